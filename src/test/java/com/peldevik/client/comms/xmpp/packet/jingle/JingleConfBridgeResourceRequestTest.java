package com.peldevik.client.comms.xmpp.packet.jingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;

import java.io.StringReader;
import java.math.BigDecimal;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class JingleConfBridgeResourceRequestTest {

    @Test
    public void theBridgeParametersOfTheReplyFillTheDetailsAndABadCostIsLeftUnset() throws Exception {
        MXParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader("<jingle xmlns=\"http://jabber.org/protocol/jingle\" action=\"resource-request\">"
                + "<resource type=\"conf-bridge-details\">"
                + "<parameter name=\"bridge-number\" value=\"+44 20 7946 0000\"/>"
                + "<parameter name=\"bridge-pin-yours\" value=\"1234\"/>"
                + "<parameter name=\"bridge-cost-landline\" value=\"0.05\"/>"
                + "<parameter name=\"bridge-cost-mobile\" value=\"cheap\"/>"
                + "<parameter name=\"bridge-mobile-allowed\" value=\"true\"/>"
                + "</resource></jingle>"));
        parser.next();

        ConferenceBridgeDetails details = ((JingleConfBridgeResourceRequest) JingleConfBridgeResourceRequest
                .parseResponse(parser)).getConferenceBridgeDetails();

        assertEquals("+44 20 7946 0000", details.getNumber());
        assertEquals("1234", details.getYourPin());
        assertEquals(new BigDecimal("0.05"), details.getLandLineCost());
        assertNull(details.getMobileCost());
        assertTrue(details.isCanBeAccessedFromMobile());
    }

    @Test
    public void anIndentedReplyIsParsed() throws Exception {
        MXParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader("<jingle xmlns=\"http://jabber.org/protocol/jingle\" action=\"resource-request\">\n"
                + "  <resource type=\"conf-bridge-details\">\n"
                + "    <parameter name=\"bridge-number\" value=\"+44 20 7946 0000\"/>\n"
                + "  </resource>\n"
                + "</jingle>"));
        parser.next();

        ConferenceBridgeDetails details = ((JingleConfBridgeResourceRequest) JingleConfBridgeResourceRequest
                .parseResponse(parser)).getConferenceBridgeDetails();

        assertEquals("+44 20 7946 0000", details.getNumber());
    }
}
