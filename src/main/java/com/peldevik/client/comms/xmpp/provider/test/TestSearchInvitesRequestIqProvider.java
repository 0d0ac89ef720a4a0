/*
 * Tests for user-search parsing. testRegister checks that SearchInvitesResultIqProvider is stored
 * for query in the usersearch namespace. That namespace differs from the invite namespace only in
 * its URI, so both registrations can exist together. testCorrectSortOfIqReturned parses a result
 * with two email-only items through InviteItemsResultIqProvider and asserts only the packet type.
 */
package com.peldevik.client.comms.xmpp.provider.test;

import com.peldevik.client.comms.xmpp.packet.registation.invite.InviteItemsResultIq;
import com.peldevik.client.comms.xmpp.provider.InviteItemsResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.SearchInvitesResultIqProvider;

import java.io.StringReader;

import junit.framework.TestCase;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class TestSearchInvitesRequestIqProvider extends TestCase {

    public void testRegister() {
        SearchInvitesResultIqProvider.register();

        assertTrue(ProviderManager.getIQProvider("query"
                , "http://peldevik.com/xmpp/extension/usersearch")
                instanceof SearchInvitesResultIqProvider);
    }

    public void testCorrectSortOfIqReturned() throws Exception {
        String actualDoc =
                "<iq to=\"registration.service.example\" type=\"result\">\n" +
                        " <query xmlns=\"http://peldevik.com/xmpp/extension/usersearch\">\n" +
                        "     <item email=\"alex.roe@mail.example\"/>\n" +
                        "     <item email=\"jane.doe@mail.example\"/>\n" +
                        " </query>" +
                        "</iq>";

        XmlPullParser parser = new MXParser();
        parser.setInput(new StringReader(actualDoc));

        IQ iq = (new InviteItemsResultIqProvider()).parseIQ(parser);
        assertTrue(iq instanceof InviteItemsResultIq);
    }

}
