/*
 * Handles signal elements in the signal namespace as packet extensions rather than whole IQs, so
 * they are read when found inside a stanza. register() maps them here, and parseExtension leaves
 * all the work to the static XmppSignalPacket.parse.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Registers for XMPP signal events and parses them into XmppSignalPacket objects.
 */
public class XmppSignalEventProvider implements PacketExtensionProvider {

    public static void register() {
        ProviderManager.addExtensionProvider("signal"
                , "http://peldevik.com/xmpp/extension/signal", new XmppSignalEventProvider());
    }

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        return XmppSignalPacket.parse(parser);
    }
}
