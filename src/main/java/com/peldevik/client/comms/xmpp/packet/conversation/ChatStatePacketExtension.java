package com.peldevik.client.comms.xmpp.packet.conversation;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A chat state notification (XEP-0085), such as "active", written as an empty element in the
 * chat states namespace.
 */
public class ChatStatePacketExtension implements PacketExtension
{
    public static final ChatStatePacketExtension kActive = new ChatStatePacketExtension("active");

    private final String itsState;

    private ChatStatePacketExtension(String aState)
    {
        itsState = aState;
    }

    public String getElementName()
    {
        return itsState;
    }

    public String getNamespace()
    {
        return "http://jabber.org/protocol/chatstates";
    }

    public String toXML()
    {
        return "<" + itsState + " xmlns=\"" + getNamespace() + "\"/>";
    }
}
