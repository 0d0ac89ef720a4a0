/*
 * Requests a media relay allocation for one screen share and routes the answer back. The
 * constructor sends the resource-request IQ immediately and registers itself as the result
 * handler, so creating the object starts the request. A result becomes a MediaRelayDetails handed
 * to the ScreenShare. An error or timeout is logged with the guid and ends the share through the
 * manager.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.jingle.JingleMediaRelayResourceIq;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.common.StringUtils;
import com.peldevik.common.logging.PeldevikLogger;

import org.jivesoftware.smack.packet.IQ;

public class MediaRelayDetailsRequestor implements IIqResultHandler
{
	private ScreenShareManager itsManager;
	private ScreenShare itsScreenShare;
	private String itsGuid;

	public MediaRelayDetailsRequestor(XmppCommsManager aXmppCommsManager, ScreenShareManager aManager, boolean aWebSession, boolean aExternalShare,
			ScreenShare aScreenShare, String aGuid, Contact aContact, IParticipantList aParticipantList)
	{
		itsManager = aManager;
		itsScreenShare = aScreenShare;
		// The guid is used both as the IQ session id and as the id on the resulting details, which
		// ties the reply to this share.
		itsGuid = aGuid;
		aXmppCommsManager.sendIq(MediaRelayDetailsIqFactory.create(aWebSession, aExternalShare, aGuid, aContact, aParticipantList, true), this);
	}

	public void onResult(IQ anIq)
	{
		// The cast requires that the reply was parsed as a JingleMediaRelayResourceIq; any other
		// IQ type throws ClassCastException.
		JingleMediaRelayResourceIq mediaRelayDetails = (JingleMediaRelayResourceIq) anIq;
		String address = mediaRelayDetails.getAddress();
		int primaryPort = mediaRelayDetails.getPort();
		int secondaryPort = mediaRelayDetails.getSecondaryPort();
		String externalUrl = mediaRelayDetails.getExternalUrl();
		String featureLimitStatus = mediaRelayDetails.getFeatureLimitStatus();
		String featureLimitMessage = mediaRelayDetails.getFeatureLimitMessage();
		// A present limit message is unescaped from XML and a missing one becomes the empty
		// string, so MediaRelayDetails never receives null text.
		if(featureLimitMessage!=null){
			featureLimitMessage=StringUtils.unescapeFromXML(featureLimitMessage);
		}
		else{
			featureLimitMessage="";
		}

		// A reply without a feature limit status is treated as "ok".
		if (featureLimitStatus == null)
		{
			featureLimitStatus = "ok";
		}

		MediaRelayDetails relayDetails = new MediaRelayDetails(address, primaryPort, itsGuid, externalUrl,featureLimitStatus, featureLimitMessage);
		relayDetails.setSecondaryPort(secondaryPort);
		itsScreenShare.onMediaRelayDetailsReceived(relayDetails);
	}

	public void onError(IQ anIq)
	{
		log(anIq.getError().toXML());
		itsManager.shareFinished(itsScreenShare);
	}

	public void onTimeout()
	{
		log("timeout");
		itsManager.shareFinished(itsScreenShare);
	}

	private void log(String aMessage)
	{
		PeldevikLogger.getLogger().warning("Media Relay Allocate failed for: " + itsGuid + " " + aMessage);
	}
}
