/*
 * Registers a Smack provider so that incoming addresses elements in the XEP-0033 namespace are
 * parsed into ExtendedStanzaAddressingPacketExtension, and fetches that extension back from a
 * message.
 */
package com.peldevik.client.comms.xmpp.packet.esa;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class ExtendedStanzaAddressingPacketExtensionProvider implements PacketExtensionProvider {
    /**
     * This must run before messages with addresses are parsed for extract's cast to receive this
     * type.
     */
    public static void register() {
        ProviderManager.addExtensionProvider("addresses", "http://jabber.org/protocol/address", new ExtendedStanzaAddressingPacketExtensionProvider());
    }

    public static ExtendedStanzaAddressingPacketExtension extract(Message message) {
        // Returns null when the message has no addresses extension.
        return (ExtendedStanzaAddressingPacketExtension)message.getExtension("addresses", "http://jabber.org/protocol/address");
    }


    public PacketExtension parseExtension(XmlPullParser xpp) throws Exception {
        return ExtendedStanzaAddressingPacketExtension.parse(xpp);
    }
}
