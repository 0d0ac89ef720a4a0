/*
 * Binds query elements in the websession namespace to this provider, so Smack yields
 * WebSessionInboundIQ objects for them. Each parseIQ call creates a new packet and lets it read
 * the rest of the XML from the parser. The provider keeps no fields, so one shared instance is
 * enough.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Enables the Smack API to identify uploaded XML as web session actual response objects.
 */
public class WebSessionIqProvider implements IQProvider {

    public static void register() {
        ProviderManager.addIQProvider("query"
                , "http://peldevik.com/xmpp/extension/websession"
                , new WebSessionIqProvider());
    }

    public IQ parseIQ(XmlPullParser xmlPullParser) throws Exception {
        WebSessionInboundIQ webSessionInboundIQ = new WebSessionInboundIQ();
        webSessionInboundIQ.parse(xmlPullParser);

        return webSessionInboundIQ;

    }
}
