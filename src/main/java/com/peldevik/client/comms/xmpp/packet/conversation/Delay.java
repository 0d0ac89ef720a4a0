/*
 * Reads the jabber:x:delay extension of a message: a message carrying it counts as a replay, and
 * getDelay returns that extension's timestamp, or null when the message has none.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.DelayInformation;

public class Delay {
	public static boolean isMessageReplay(Message message) {
		return extractDelayInfo(message) != null;
	}
	
	public static Date getDelay(Message message) {
		DelayInformation info = extractDelayInfo(message);
		if (info == null) {
			return null;
		}
		return info.getStamp();
	}

	private static DelayInformation extractDelayInfo(
			Message message)
	{
		DelayInformation info = (DelayInformation)message.getExtension("x", "jabber:x:delay");
		return info;
	}
}
