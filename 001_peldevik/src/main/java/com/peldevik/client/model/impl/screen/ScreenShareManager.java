/*
 * Routes incoming screen share signals and local API calls to one ScreenShare object per
 * conversation, held in a map keyed by conversation, and queues incoming "show me" requests in a
 * list until the user answers them. Every lookup goes through getScreenShareFor, which returns a
 * NullScreenShare on a miss, so handlers test isValid before casting to ScreenShare. The setters
 * must be called before any handler runs, because new shares and outgoing messages read those
 * collaborators. Each ScreenShare calls back through the IScreenShareManagerApiToScreenShare
 * methods to get collaborators, request or release a media relay, and remove itself through
 * shareFinished. Busy checks scan every share, so while any conversation is sharing or waiting for
 * acceptance, new offers and requests elsewhere are declined or ignored.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.IShowScreenShareStatusListener;
import com.peldevik.client.model.impl.notifiers.ScreenShareStatusListenerNotifier;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsFactory;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsReleaser;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsRequestor;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.model.screen.IShowMeRequestListener;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.Presence;

/**
 * Responds to incoming screen share packets.
 * Tracks the stats of each screen share (eg one screen share per conversation).
 * <p>
 * Maintains a 1 <--> 1 mapping between conversations and screen shares. I.e. all participants
 * on a conversation must share the same screen.
 */
public class ScreenShareManager implements IScreenShareIncomingMessageHandler, IScreenShareManager
									, IScreenShareManagerApiToScreenShare, IUserStateHolder
									, IPersonChangeListener, IScreenShareShowMeRequestHandler {

	/**
	 * Keys are conversation objects and values are ScreenShare instances; an entry can hold an
	 * incoming offer, an outgoing request or a running share. Entries leave the map through
	 * shareFinished, endAllSharing, currentUserLoggedOut or re-keying in onSwitchConversation.
	 */
	private final Map itsScreenShares = new HashMap();	// <IConversation, ScreenShare>
	private final ScreenShareStatusListenerNotifier itsScreenShareStatusListenerNotifier = new ScreenShareStatusListenerNotifier();
	private XmppCommsManager itsXmppCommsManager;
	private CurrentUserPresence itsCurrentUserPresence;
	private CurrentUser itsCurrentUser;
	private MediaRelayDetailsFactory itsMediaRelayDetailsFactory;
	private IImageGrabber itsImageGrabber;
	private IRemoteControl itsRemoteControlListener;
	private SignalMessageBodyReformatter itsSignalMessageBodyReformatter;
	private IResources itsResources;
	private final Logger itsLogger = PeldevikLogger.getLogger();
	/**
	 * Pending incoming "show me" requests in arrival order; the same conversation can appear more
	 * than once, and lookups return the first entry whose conversation is equal.
	 */
	private List itsShowMeRequests = new ArrayList();
	private IApplication itsApplication;
	
	/**
	 * Ends each share, then clears the map after the loop, so the map ends up empty whether or not
	 * end() removes the entry. Pending show-me requests are not touched here.
	 */
	public void currentUserLoggedOut() {
		Iterator screenShareIter = itsScreenShares.values().iterator();
		while (screenShareIter.hasNext()) {
			IScreenShare screenShare = (IScreenShare)screenShareIter.next();
			if (screenShare != null) {
				screenShare.end();
			}
		}		
		itsScreenShares.clear();
	}

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;
	}
	
	public void setSignalMessageBodyReformatter(
			SignalMessageBodyReformatter theMessageBodyReformatter) {
		itsSignalMessageBodyReformatter = theMessageBodyReformatter;
	}

	public void setMediaRelayDetailsFactory(MediaRelayDetailsFactory mediaRelayDetailsFactory) {
		itsMediaRelayDetailsFactory = mediaRelayDetailsFactory;
	}

	public void setCurrentUser(CurrentUser theCurrentUser) {
		itsCurrentUser = theCurrentUser;
	}

	public void setCurrentUserPresence(CurrentUserPresence theCurrentUserPresence) {
		itsCurrentUserPresence = theCurrentUserPresence;
	}

	public void setXmppCommsManager(XmppCommsManager theXmppCommsManager) {
		itsXmppCommsManager = theXmppCommsManager;
	}
	
	public void setImageGrabber(IImageGrabber theImageGrabber) {
		itsImageGrabber = theImageGrabber;
	}

	public void setRemoteControlListener(IRemoteControl theRemoteControlListener) {
		itsRemoteControlListener = theRemoteControlListener;
	}
	
	public void setResources(IResources theResources) {
		itsResources = theResources;
	}
	
	// Share requested message came in
	public void onShareRequest(Conversation theConversation, IPerson theSharer,
							   IPerson theController, Jid theShareeJid,
							   MediaRelayDetails theMediaRelayDetails) {
		// Never null: with no entry for this conversation this is a NullScreenShare.
		IScreenShare screenShare = getScreenShareFor(theConversation);

		// While busy, no new ScreenShare is created for any incoming offer; both paths inside this
		// branch return.
		if (isSharingOrWaitingForOthersToAccept()) {
			// only decline when there's no screen share for this conversation
			if (!screenShare.isValid()) {
				// we are already sharing or waiting for someone to accept
				new ScreenShareMessageMaker(theMediaRelayDetails, theShareeJid, theController, theConversation, itsSignalMessageBodyReformatter).declined();
			}
			// every other screenshare offer is ignored
			return;
		} else {
			// The decline is sent and execution then continues, so the ScreenShare built below
			// still replaces the map entry for this conversation.
			if (screenShare.getPendingRequest() != null) {
				new ScreenShareMessageMaker(theMediaRelayDetails, theShareeJid, theController, theConversation, itsSignalMessageBodyReformatter).declined();
				// There's already a pending request for this conversation
			}
		}
		
		// An incoming offer always starts with canControl false; resources and application are set
		// before the put and before onShareRequest so the share has them when it handles the
		// request. The put replaces any earlier entry for this conversation.
		ScreenShare aScreenShare = new ScreenShare(this, theConversation, false);
		aScreenShare.setResources(itsResources);
		aScreenShare.setApplication(itsApplication);
		itsScreenShares.put(theConversation, aScreenShare);
		aScreenShare.onShareRequest(theSharer, theController, theShareeJid, theMediaRelayDetails);
	}

	public void onShowMeRequest(IConversation conversation, IPerson sharer) {
		// While busy the requester gets an immediate decline signal and no request is queued or
		// reported to listeners.
		if (isSharingOrWaitingForOthersToAccept()) {
			// we are already sharing or waiting for someone to accept
			sendShowMeDecline(conversation);
			return;
		}
		// The request stays queued until acceptPendingShowMeRequest or declinePendingShowMeRequest
		// is called, or until requestToShare declines every pending request.
		PendingShowMeRequest request = new PendingShowMeRequest(conversation, sharer, this);
		itsShowMeRequests.add(request);
		itsScreenShareStatusListenerNotifier.fireShowMeRequested(request);
	}
	
	// We send a show me request, someone else declined
	public void onShowMeRequestDeclined(IConversation theConversation, IPerson sharer) {
		// we don't do anything
	}
	
	public void onShareRequestResponse(IConversation theConversation, IPerson theShareeJid,
									   boolean accepted) {
		// A response for a conversation with no real share hits the NullScreenShare and is
		// dropped; the third argument passed on is always null here.
		IScreenShare screenShare = getScreenShareFor(theConversation);
		if (screenShare.isValid()) {
			((ScreenShare)screenShare).onShareRequestResponse(theShareeJid, accepted, null);
		}
	}

	public void onControlRequest(IConversation theConversation, IPerson theController) {
		IScreenShare screenShare = getScreenShareFor(theConversation);
		if (screenShare.isValid()) {
			((ScreenShare)screenShare).onControlRequest(theController);
		}
	}

	public void onControlRequestResponse(IConversation theConversation, IPerson theController,
			IPerson theShareeJid, boolean theResponse) {
		IScreenShare screenShare = getScreenShareFor(theConversation);
		if (screenShare.isValid()) {
			((ScreenShare)screenShare).onControlRequestResponse(theController, theShareeJid, theResponse);
		}
	}

	/**
	 * Re-keys the map so later lookups made with the new conversation object find the same share;
	 * the old key is removed before the new one is put.
	 */
	public void onSwitchConversation(IConversation theOldConversation, IConversation theNewConversation) {
		IScreenShare screenShare = getScreenShareFor(theOldConversation);
		if (screenShare.isValid()) {
			// Ensure we use the current conversation, and not some out-of-date version
			itsScreenShares.remove(theOldConversation);
			itsScreenShares.put(theNewConversation, screenShare);
			((ScreenShare)screenShare).onSwitchConversation(theNewConversation);
		}
		
		// Only the first pending show-me request for the old conversation is moved over to the new
		// one.
		PendingShowMeRequest request = getShowMeRequestFor(theOldConversation);
		if (request != null) {
			request.switchConversation(theNewConversation);
		}
	}

	public void onPersonJoinedConversation(IConversation theConversation,
			IPerson theParticipant) {
		IScreenShare screenShare = getScreenShareFor(theConversation);
		if (screenShare.isValid()) {
			((ScreenShare)screenShare).onPersonJoinedConversation(theParticipant);
		}
	}

	public void onPersonLeftConversation(IConversation theConversation,
			IPerson theParticipant) {
		IScreenShare screenShare = getScreenShareFor(theConversation);
		if (screenShare.isValid()) {
			((ScreenShare)screenShare).onPersonLeftConversation(theParticipant);
		}
	}

	
	//-----------------------------------------------------------------------------------
	// API methods
	//-----------------------------------------------------------------------------------
	
	public void addShareStatusListener(IScreenShareStatusListener theListener) {
		itsScreenShareStatusListenerNotifier.addShareStatusListener(theListener);
	}
	
	public void addShowMeRequestListener(IShowMeRequestListener theListener) {
		itsScreenShareStatusListenerNotifier.addShowMeRequestListener(theListener);
	}
	
	public void addShowScreenShareStatusListener(IShowScreenShareStatusListener theListener) {
		itsScreenShareStatusListenerNotifier.addShowScreenShareStatusListener(theListener);
	}
	
	public void addShareStartStopListener(IScreenShareStartStopListener theListener) {
		itsScreenShareStatusListenerNotifier.addShareStartStopListener(theListener);
	}

	public void removeShareStatusListener(IScreenShareStatusListener theListener) {
		itsScreenShareStatusListenerNotifier.removeShareStatusListener(theListener);
	}

	/**
	 * Returns the HashMap's live key set, not a copy: it changes as shares are added or removed,
	 * and it includes conversations that only hold a pending offer or request.
	 */
	public Collection getSharingConversations() {
		return itsScreenShares.keySet();
	}

	/**
	 * Unlike onShareRequest, a request while busy is dropped silently with no signal sent.
	 */
	public void requestToShare(IConversation conversation, boolean canControl) {
		if (isSharingOrWaitingForOthersToAccept()) {
			// we are already sharing or waiting for someone to accept
			return;
		} else {
			if (getScreenShareFor(conversation).getPendingRequest() != null) {
				// There's already a pending request for this conversation, ignoring
				return;
			}
		}
		// Example: with pending requests for conversations A and B, requestToShare(A) calls
		// acceptPendingShowMeRequest, which removes A, declines B and calls back here; on that
		// second pass no request matches A, declineAllPendingShowMeRequests finds an empty list,
		// and the share for A is created.
		PendingShowMeRequest request = getShowMeRequestFor(conversation);
		if (request != null) {
			// this it the same conversation we've previously received show me 
			// we can just acknowledge
			acceptPendingShowMeRequest(request, canControl);
			return;
		} else {
			declineAllPendingShowMeRequests();
		}
		// The cast requires the concrete Conversation class; media relay details come fresh from
		// the factory and the share is offered to every recipient of the conversation.
		ScreenShare aScreenShare = new ScreenShare(this, (Conversation)conversation, canControl);
		aScreenShare.setResources(itsResources);
		aScreenShare.setApplication(itsApplication);
		itsScreenShares.put(conversation, aScreenShare);
		MediaRelayDetails mediaRelayDetails =
				itsMediaRelayDetailsFactory.create();
		aScreenShare.requestToShare(mediaRelayDetails, conversation.getRecipients());
	}

	public void showMe(IConversation theConversation, Contact theRequestor) {
		// Sends only the request signal, with the requestor's jid and no media relay; no local
		// state is kept for outgoing show-me requests.
		new ScreenShareMessageMaker(theRequestor.getJid(), theConversation, itsSignalMessageBodyReformatter).showMeRequest();
	}

	public void endAllSharing() {
		// Each share is ended, then the map is cleared after the loop; pending show-me requests
		// are left in place.
		Iterator screenShareIter = itsScreenShares.values().iterator();
		while (screenShareIter.hasNext()) {
			ScreenShare screenShare = (ScreenShare)screenShareIter.next();
			screenShare.end();
		}
		itsScreenShares.clear();
	}

	public boolean isSharing() {
		// Returns true as soon as any share reports sharing; with an empty map it returns false.
		Iterator screenShareIter = itsScreenShares.values().iterator();
		while (screenShareIter.hasNext()) {
			ScreenShare screenShare = (ScreenShare)screenShareIter.next();
			if (screenShare.isSharing()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isSharingOrWaitingForOthersToAccept() {
		Iterator screenShareIter = itsScreenShares.values().iterator();
		while (screenShareIter.hasNext()) {
			ScreenShare screenShare = (ScreenShare)screenShareIter.next();
			if (screenShare.isSharingOrWaitingForOthersToAccept()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each miss creates a new NullScreenShare, so callers get a non-null object but must not
	 * compare or keep it by identity.
	 */
	public IScreenShare getScreenShareFor(IConversation conversation) {
		ScreenShare shareable = (ScreenShare)itsScreenShares.get(conversation);
		if (shareable != null) {
			return shareable;
		}
		return new NullScreenShare();
	}

	//-----------------------------------------------------------------------------------
	// IScreenShareManagerApiToScreenShare methods
	//-----------------------------------------------------------------------------------
	
	public CurrentUserPresence getCurrentUserPresence() {
		return itsCurrentUserPresence;
	}

	public ScreenShareStatusListenerNotifier getStatusNotifier() {
		return itsScreenShareStatusListenerNotifier;
	}

	public IImageGrabber getImageGrabber() {
		return itsImageGrabber;
	}

	public IRemoteControl getRemoteControlListener() {
		return itsRemoteControlListener;
	}

	public void requestMediaRelay(String theGuid, boolean theAcceptingSharer, boolean theCanUserControlSharer,
			ScreenShare theScreenShare, IParticipantList theParticipantList) {
		// Passes this manager, the share, the current user and the participant list to the
		// requestor; no reference to the requestor is kept here.
		new MediaRelayDetailsRequestor(itsXmppCommsManager, this, theAcceptingSharer,
				theCanUserControlSharer, theScreenShare, theGuid, itsCurrentUser, theParticipantList);
	}
	
	public void releaseMediaRelay(String theGuid, ScreenShare theScreenShare) {
		MediaRelayDetailsReleaser.release(theGuid, theScreenShare, itsXmppCommsManager);
	}

	// Removes the screen share registered for its conversation
	public void shareFinished(IScreenShare theScreenShare) {
		// Removes by the conversation the share reports now; removing a key that is absent leaves
		// the map unchanged.
		IConversation conversation = theScreenShare.getConversation();
		itsScreenShares.remove(conversation);
	}

	public CurrentUser getCurrentUser() {
		return itsCurrentUser;
	}
	
	public SignalMessageBodyReformatter getMessageBodyReformatter() {
		return itsSignalMessageBodyReformatter;
	}
	
	public IResources getResources() {
		return itsResources;
	}

	//-----------------------------------------------------------------------------------
	// IPersonChangeListener methods
	//-----------------------------------------------------------------------------------
	
	public void nicknameChanged(IPerson theParticipant) {
		// No problem if nickname changed while in conversation
	}

	/**
	 * A null presence is treated the same as an UNAVAILABLE one.
	 */
	public void presenceChanged(IPerson theParticipant) {
		// Someone went offline
		if (theParticipant.getPresence() == null ||
				theParticipant.getPresence().getType() == Presence.Type.UNAVAILABLE) {
			// Respond as if they declined on any screen share that has this participant in it,
			// either as the sharer or as a recipient
			Iterator iter = getSharingConversations().iterator();
			while (iter.hasNext()) {
				IConversation conversation = (IConversation) iter.next();
				// The sharer is matched by reference (==), while recipients are matched with
				// contains; in both cases the person is handled as if they had declined, through
				// onShareRequestResponse.
				if (getScreenShareFor(conversation).getSharer() == theParticipant) {
					itsLogger.info("Presence triggered end: " + theParticipant + " " + theParticipant.getPresence());
					onShareRequestResponse(conversation, theParticipant, false);
				} else if (conversation.getRecipients().contains(theParticipant)) {
					itsLogger.info("Presence triggered leave: " + theParticipant + " " + theParticipant.getPresence());
					onShareRequestResponse(conversation, theParticipant, false);
				}
			}
		}
	}

	/**
	 * Matching uses equals on the conversation; returns null when no request matches.
	 */
	private PendingShowMeRequest getShowMeRequestFor(IConversation conversation) {
		for (Iterator iter = itsShowMeRequests.iterator(); iter.hasNext();) {
			PendingShowMeRequest request = (PendingShowMeRequest) iter.next();
			if (request.getConversation().equals(conversation)) {
				return request;
			}
		}
		return null;
	}
	
	/**
	 * Matches by reference, so an equal but distinct request for the same conversation stays
	 * queued.
	 */
	private void removePendingShowMeRequest(PendingShowMeRequest request) {
		for (Iterator iter = itsShowMeRequests.iterator(); iter.hasNext();) {
			PendingShowMeRequest r = (PendingShowMeRequest) iter.next();
			if (r == request) {
				iter.remove();
			}
		}
	}
	
	/**
	 * Each entry is removed before its decline is sent, so after the loop the list is empty; an
	 * empty list sends nothing and fires no events.
	 */
	private void declineAllPendingShowMeRequests() {
		for (Iterator iter = itsShowMeRequests.iterator(); iter.hasNext();) {
			PendingShowMeRequest request = (PendingShowMeRequest) iter.next();
			iter.remove();
			sendShowMeDeclineAndNotifyListeners(request);
		}
	}
	
	private void sendShowMeDecline(IConversation conversation) {
		// The decline carries the current user's jid as sharer and no media relay details.
		new ScreenShareMessageMaker(itsCurrentUser.getJid(),
				conversation, itsSignalMessageBodyReformatter)
				.showMeRequestDeclined();
	}

	private void sendShowMeDeclineAndNotifyListeners(PendingShowMeRequest request) {
		sendShowMeDecline(request.getConversation());
		itsScreenShareStatusListenerNotifier.fireShowMeDeclined(request);
	}

	public void acceptPendingShowMeRequest(PendingShowMeRequest request, boolean canControl) {
		// The chosen request is removed first so the decline-all step below does not decline it,
		// and so requestToShare does not find it again and loop back here.
		removePendingShowMeRequest(request);
		declineAllPendingShowMeRequests();
		requestToShare(request.getConversation(), canControl);
	}
	
	public void declinePendingShowMeRequest(PendingShowMeRequest request) {
		removePendingShowMeRequest(request);
		sendShowMeDeclineAndNotifyListeners(request);
	}

	public void showScreenShareStatus(String theStatus, String theDetail,
			IScreenShare screenShare, IConversation conversation) {
		// The status is compared ignoring case; on a block, shareFinished drops the share's
		// conversation entry, so later lookups yield a NullScreenShare and a new request can
		// create a fresh share.
		if (theStatus.equalsIgnoreCase("block")) {
		    // If screen share block signal is sent will not share for the conversation.
			itsScreenShares.remove(screenShare);
			shareFinished(screenShare);
		}
		// Listeners are notified for every status, including a block.
		itsScreenShareStatusListenerNotifier.fireShowScreenShareStatus(
				theStatus, theDetail, conversation, screenShare);
	}
	
}
