/*
 * Sends a resource-release IQ for a screen share session. The web and external flags and the
 * recipients come from the share's conversation, and the sharer, cast to Contact, is the
 * initiator. No result handler is passed with the send.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.jingle.JingleMediaRelayResourceIq;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.screen.ScreenShare;

public class MediaRelayDetailsReleaser
{
	public static void release(String aSessionId, ScreenShare aScreenShare, XmppCommsManager aXmppCommsManager)
	{
		IConversation icon = aScreenShare.getConversation();
		JingleMediaRelayResourceIq mediaRelayRelease = MediaRelayDetailsIqFactory.create(icon.isWebConversation(), icon.isExternalConversation(), aSessionId, (Contact)aScreenShare.getSharer(), icon.getRecipients(), false);
		aXmppCommsManager.sendIqCommandOnly(mediaRelayRelease);
	}
}
