/*
 * Parses the reply to a pending-invite request. register() maps query elements in the invite
 * namespace here, and parseIQ wraps the parser in EndTagConsumingParser before a new
 * InviteItemsResultIq reads its own items from it. SearchInvitesResultIqProvider builds the same
 * packet type for a different namespace.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.invite.InviteItemsResultIq;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Enables the parsing of the XML response to a pending invite request.
 */
public class PendingInvitesResultIqProvider implements IQProvider {

    public static void register() {
        ProviderManager.addIQProvider("query"
                , "http://peldevik.com/xmpp/extension/invite"
                , new PendingInvitesResultIqProvider());
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        InviteItemsResultIq iq = new InviteItemsResultIq();
        iq.parse(new EndTagConsumingParser(parser));
        return iq;
    }

}
