package com.peldevik.client.comms.xmpp.packet.conversation;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Extension that decides which user-facing message template describes the signal.
 */
public interface ISignalPacketExtension extends PacketExtension {
	/** gets the key of the message template that should be shown to the user, based on
	 * the information in the signal
	 */
	public String getMessageResourceKey();
}
