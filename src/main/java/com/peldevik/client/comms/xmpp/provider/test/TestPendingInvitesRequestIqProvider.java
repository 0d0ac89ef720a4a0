/*
 * Tests for pending-invite parsing. testRegister checks that PendingInvitesResultIqProvider is the
 * provider stored for query in the invite namespace. testCorrectSortOfIqReturned parses a result
 * IQ with one item that has name, email and time attributes, and checks that the packet is an
 * InviteItemsResultIq. That parse goes through InviteItemsResultIqProvider, not through the
 * provider registered above.
 */
package com.peldevik.client.comms.xmpp.provider.test;

import com.peldevik.client.comms.xmpp.packet.registation.invite.InviteItemsResultIq;
import com.peldevik.client.comms.xmpp.provider.InviteItemsResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.PendingInvitesResultIqProvider;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestPendingInvitesRequestIqProvider extends TestCase {

    public void testRegister() {
        PendingInvitesResultIqProvider.register();

        assertTrue(ProviderManager.getIQProvider("query"
                , "http://peldevik.com/xmpp/extension/invite")
                instanceof PendingInvitesResultIqProvider);
    }

    public void testCorrectSortOfIqReturned() throws Exception {
        String actualDoc =
                "<iq to=\"registration.service.example\" type=\"result\">\n" +
                        "  <query xmlns=\"http://peldevik.com/xmpp/extension/invite\">\n" +
                        "     <item name=\"Jane Doe\"\n" +
                        "           email=\"jane.doe@mail.example\"\n" +
                        "           time=\"2008-08-08T10:00:00Z\"/>" +
                        "  </query>" +
                        "</iq>";

        XmlPullParser parser = new MXParser();
        parser.setInput(new StringReader(actualDoc));

        // Only the packet type is asserted, so the item's name, email and time are not checked.
        IQ iq = (new InviteItemsResultIqProvider()).parseIQ(parser);
        assertTrue(iq instanceof InviteItemsResultIq);
    }

}
