package com.peldevik.client.comms.xmpp.packet;

import static org.junit.Assert.assertEquals;

import com.peldevik.client.comms.xmpp.provider.LastActivityIqProvider;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class LastActivityIQTest {

    private static LastActivityIQ parse(String aXml) throws Exception {
        MXParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(aXml));
        parser.next();
        return (LastActivityIQ) new LastActivityIqProvider().parseIQ(parser);
    }

    @Test
    public void theReplyGivesTheSecondsSinceLastActivityOrMinusOneWithoutThem() throws Exception {
        assertEquals(903, parse("<query xmlns=\"jabber:iq:last\" seconds=\"903\"/>").getSecondsSinceLastActivity());
        assertEquals(-1, parse("<query xmlns=\"jabber:iq:last\"/>").getSecondsSinceLastActivity());
        assertEquals(-1, parse("<query xmlns=\"jabber:iq:last\" seconds=\"soon\"/>").getSecondsSinceLastActivity());
    }
}
