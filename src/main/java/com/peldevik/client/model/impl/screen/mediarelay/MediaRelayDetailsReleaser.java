/*
 * Asks the server to release a screen-share relay resource as soon as it is constructed, and
 * handles the reply. A user notification in a successful reply is passed to the ScreenShare.
 * Errors and timeouts are only logged, with the session guid.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.jingle.JingleMediaRelayResourceIq;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.usernotification.UserNotification;

import org.jivesoftware.smack.packet.IQ;

public class MediaRelayDetailsReleaser implements IIqResultHandler
{
	private ScreenShare itsScreenShare;
	private String itsGuid;

	/**
	 * The fields are set before sendIq because the reply calls back into this object. The packet
	 * uses session version 0 and the release query. The sharer is cast to Contact, so a sharer of
	 * any other type throws ClassCastException.
	 */
	public MediaRelayDetailsReleaser(String aGuid, ScreenShare aScreenShare, XmppCommsManager aCommsManager)
	{
		itsGuid = aGuid;
		itsScreenShare = aScreenShare;
		
		IConversation conversation = aScreenShare.getConversation();
		JingleMediaRelayResourceIq iq = MediaRelayDetailsIqFactory.create(conversation.isWebConversation(), conversation.isExternalConversation(), 0, 
				aGuid, (Contact)aScreenShare.getSharer(), conversation.getRecipients(), false);
		aCommsManager.sendIq(iq, this);
	}

	
	@Override
	public void onResult(IQ aResultIq)
	{
		// Assumes the reply is the same relay packet type that was sent.
		JingleMediaRelayResourceIq relay = (JingleMediaRelayResourceIq)aResultIq;
		
		UserNotification notification = relay.getUserNotification();
		// A reply with no notification causes no action.
		if(notification != null)
		{
			itsScreenShare.onScreenShareEndNotificationReceived(notification);
		}
	}

	@Override
	public void onError(final IQ aResultIq)
	{
		// Logs the error element as XML; the share is not ended here.
		log(aResultIq.getError().toXML());
	}

	@Override
	public void onTimeout()
	{
		log("timeout");
	}

	private void log(String aString)
	{
		PeldevikLogger.getLogger().warning("Media Relay Release failed for: "+itsGuid+" "+aString);
		
	}


}
