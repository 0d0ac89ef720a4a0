/*
 * Parses the reply to a user-search request into an InviteItemsResultIq. register() binds query
 * elements in the usersearch namespace, so this provider sits beside other query providers that
 * differ only by namespace. The parser is wrapped in EndTagConsumingParser before the packet reads
 * it, the same way PendingInvitesResultIqProvider does it.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.invite.InviteItemsResultIq;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Enables the parsing of the XML response to a user search request.
 */
public class SearchInvitesResultIqProvider implements IQProvider {

    public static void register() {
        ProviderManager.addIQProvider("query"
                , "http://peldevik.com/xmpp/extension/usersearch"
                , new SearchInvitesResultIqProvider());
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        InviteItemsResultIq iq = new InviteItemsResultIq();
        iq.parse(new EndTagConsumingParser(parser));
        return iq;
    }

}
