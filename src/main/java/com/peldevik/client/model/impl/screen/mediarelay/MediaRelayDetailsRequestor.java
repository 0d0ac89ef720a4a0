/*
 * Asks the server to allocate a relay for a screen share as soon as it is constructed. A
 * successful reply becomes a MediaRelayDetails object that is handed to the ScreenShare with any
 * user notification. On error or timeout it logs a warning and tells the ScreenShareManager the
 * share has finished. The constructor sends the request only after every final field is set, since
 * the result callbacks read them.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.jingle.JingleMediaRelayResourceIq;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.usernotification.UserNotification;

import org.jivesoftware.smack.packet.IQ;

public class MediaRelayDetailsRequestor implements IIqResultHandler
{
	private final ScreenShare itsScreenShare;
	private final String itsGuid;
	private final ScreenShareManager itsManager;

	public MediaRelayDetailsRequestor(XmppCommsManager aCommsManager, ScreenShareManager aManager, boolean aIsWebSession, boolean aIsExternalShare, int aSessionVersion, ScreenShare aScreenShare, 
			String aGuid, Contact aInitiatorContact, IParticipantList aViewerParticipantList)
	{	
		itsManager = aManager;
		itsScreenShare = aScreenShare;
		itsGuid = aGuid;
		// Passing true as the last argument makes this an allocate ("resource-request") packet.
		JingleMediaRelayResourceIq bytestreamRequest = MediaRelayDetailsIqFactory.create(aIsWebSession, aIsExternalShare, aSessionVersion, aGuid, aInitiatorContact, aViewerParticipantList, true);
		aCommsManager.sendIq(bytestreamRequest, this);
	}
	
	@Override
	public void onResult(IQ aResultIq)
	{
		JingleMediaRelayResourceIq resource = (JingleMediaRelayResourceIq)aResultIq;
		String address = resource.getAddress();
		int port = resource.getPort();
		int secondaryPort = resource.getSecondaryPort();
		int sessionVersion = resource.getSessionVersion();
		String externalUrl = resource.getExternalUrl();
		UserNotification notification = resource.getUserNotification();
		String sessionToken = resource.getSessionToken();
		
		// By default the session guid identifies the session on the relay.
		MediaRelayDetails mediaRelayDetails = new MediaRelayDetails(address, port, itsGuid, externalUrl);
		
		// The server's session token replaces the guid only when signed guids are enabled in the
		// configuration and the token is neither null nor empty. For example, a token of "" keeps
		// the guid.
		if(ApplicationConfiguration.isUseCryptographicallySignedGuid())
		{
			if(sessionToken != null && !sessionToken.contentEquals(""))
			{
				mediaRelayDetails = new MediaRelayDetails(address, port, sessionToken, externalUrl);
			}
		}
		
		// Set after the instance is chosen, so the secondary port and version apply whichever
		// identifier was picked.
		mediaRelayDetails.setSecondaryPort(secondaryPort);
		mediaRelayDetails.setSessionVersion(sessionVersion);
		// The notification is passed as received and may be null.
		itsScreenShare.onMediaRelayDetailsReceived(mediaRelayDetails, notification);
	}

	@Override
	public void onError(final IQ aResultIq)
	{
		log(aResultIq.getError().toXML());
		// A failed allocation ends the share through the manager instead of leaving it waiting for
		// relay details.
		itsManager.shareFinished(itsScreenShare);
	}
	
	@Override
	public void onTimeout()
	{
		log("timeout");
		// A timeout is handled the same way as an error reply.
		itsManager.shareFinished(itsScreenShare);
	}

	private void log(String aString)
	{
		PeldevikLogger.getLogger().warning("Media Relay Allocate failed for: "+itsGuid+" "+aString);
		
	}

}
