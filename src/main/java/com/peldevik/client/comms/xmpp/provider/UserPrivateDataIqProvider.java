/*
 * Parses jabber:iq:private query responses into PrivateDataIq packets tied to a
 * UserPrivateDataManager. The manager passed to register() is held by the single provider instance
 * and handed to every packet it creates. To use a different manager, register() must be called
 * again with it.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.userprivatedata.PrivateDataIq;
import com.peldevik.client.comms.xmpp.packet.userprivatedata.UserPrivateDataManager;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class UserPrivateDataIqProvider implements IQProvider {

    /**
     * The same manager goes to every PrivateDataIq this provider produces and is fixed for the
     * provider's lifetime.
     */
    private final UserPrivateDataManager itsDataManager;

    public UserPrivateDataIqProvider(UserPrivateDataManager dataManager) {
        itsDataManager = dataManager;
    }

    public static void register(UserPrivateDataManager dataManager) {
        ProviderManager.addIQProvider("query"
                , "jabber:iq:private"
                , new UserPrivateDataIqProvider(dataManager));
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        PrivateDataIq userprivate = new PrivateDataIq(itsDataManager);
        userprivate.parseResponse(parser);
        return userprivate;
    }

}
