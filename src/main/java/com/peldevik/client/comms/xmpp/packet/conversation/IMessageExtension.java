package com.peldevik.client.comms.xmpp.packet.conversation;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Marker interface for Message Extensions
 */
public interface IMessageExtension extends PacketExtension
{
}
