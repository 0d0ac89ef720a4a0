/*
 * Coordinates screen sharing per conversation. It keeps a map from conversation to screen share,
 * builds and wires a ScreenShare when the local user asks to share or a remote share request
 * arrives, and routes incoming signalling events to the share of the matching conversation.
 * Pending "show me" requests sit in a list. Each one is resolved when it is accepted (which starts
 * a share), when it is declined, or when a matching incoming share request is auto-accepted.
 * Lookups return a NullScreenShare instead of null, so handlers check isValid before casting to
 * ScreenShare. Collaborators come in through setters and must be set before requests or messages
 * arrive, because the creation paths use them directly.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.gui.screen.IGlobalMousePositionFinder;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.WebSession;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.IShowScreenShareStatusListener;
import com.peldevik.client.model.impl.notifiers.ScreenShareStatusListenerNotifier;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsFactory;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsReleaser;
import com.peldevik.client.model.impl.screen.mediarelay.MediaRelayDetailsRequestor;
import com.peldevik.client.model.screen.IControlRequestedListener;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareConnectionLostListener;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.model.screen.IShowMeRequestListener;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.Presence;

/**
 * Entry point for screen share management.
 * <p>
 * Mapping between conversations and screen shares is managed by the single
 * ScreenShares in here.
 * <p>
 */
public class ScreenShareManager implements IScreenShareIncomingMessageHandler,
		IScreenShareManager, IScreenShareManagerApiToScreenShare,
		IUserStateHolder, IPersonChangeListener,
		IScreenShareShowMeRequestHandler, IScreenShareConnectionLostListener {

	/**
	 * Holds one entry per conversation with a share. An entry is added on creation, moved by
	 * onSwitchConversation, and removed by shareFinished, endAllSharing or logout. Key matching
	 * follows IConversation's equals and hashCode.
	 */
	private final Map<IConversation, IScreenShare> itsScreenShares;
	private XmppCommsManager itsXmppCommsManager;
	private CurrentUserPresence itsCurrentUserPresence;
	private CurrentUser itsCurrentUser;
	private MediaRelayDetailsFactory itsMediaRelayDetailsFactory;
	private final ScreenShareStatusListenerNotifier itsScreenShareStatusListenerNotifier;
	private IImageGrabber itsImageGrabber;
	private IRemoteControl itsRemoteControlListener;
	private SignalMessageBodyReformatter itsSignalMessageBodyReformatter;
	private IResources itsResources;
	private final Logger itsLogger = PeldevikLogger.getLogger();
	/**
	 * Holds "show me" requests sent by this user (showMe) and received ones (onShowMeRequest).
	 * Nothing stops two requests for the same conversation, and getShowMeRequestFor returns the
	 * first match.
	 */
	private final List<IPendingShowMeRequest> itsShowMeRequests = new ArrayList<IPendingShowMeRequest>();
	private IApplication itsApplication;
	private IGlobalMousePositionFinder itsMousePositionFinder;
	private PersonLookupStrategyFactory itsPersonLookupStrategyFactory;
	private ILocalPreferences itsLocalPreferences;
	private ProxyAwareConnectionManager itsConnectionManager;

	/**
	 * Only the map and the notifier are created here; every other collaborator stays null until
	 * its setter runs.
	 */
	public ScreenShareManager() {
		itsScreenShares = new HashMap<IConversation, IScreenShare>();
		itsScreenShareStatusListenerNotifier = new ScreenShareStatusListenerNotifier();
	}

	/**
	 * Ends each share with a notice to the user. The map is cleared after the loop, so it ends up
	 * empty whatever each share does when it ends.
	 */
	public void currentUserLoggedOut() {
		for (IScreenShare aScreenShare : itsScreenShares.values()) {
			if (aScreenShare != null) {
				aScreenShare.informUserThenEnd();
			}
		}
		itsScreenShares.clear();
	}

	public void setMousePositionFinder(
			final IGlobalMousePositionFinder aMousePositionFinder) {
		itsMousePositionFinder = aMousePositionFinder;
	}

	public void setProxyAwareConnectionManager(
			ProxyAwareConnectionManager aConnectionManager) {
		itsConnectionManager = aConnectionManager;
	}

	public void setApplication(final IApplication aApplication) {
		itsApplication = aApplication;
	}

	public void setPersonLookupStrategyFactory(
			PersonLookupStrategyFactory aPersonLookupStrategyFactory) {
		itsPersonLookupStrategyFactory = aPersonLookupStrategyFactory;
	}

	public void setSignalMessageBodyReformatter(
			final SignalMessageBodyReformatter aSignalMessageBodyReformatter) {
		itsSignalMessageBodyReformatter = aSignalMessageBodyReformatter;
	}

	public void setMediaRelayDetailsFactory(
			final MediaRelayDetailsFactory aMediaRelayDetailsFactory) {
		itsMediaRelayDetailsFactory = aMediaRelayDetailsFactory;
	}

	public void setCurrentUser(final CurrentUser aCurrentUser) {
		itsCurrentUser = aCurrentUser;
	}

	public void setCurrentUserPresence(
			final CurrentUserPresence aCurrentUserPresenceListener) {
		itsCurrentUserPresence = aCurrentUserPresenceListener;
	}

	public void setXmppCommsManager(
			final XmppCommsManager aXmppConnectionManager) {
		itsXmppCommsManager = aXmppConnectionManager;
	}

	public void setImageGrabber(IImageGrabber aImageGrabber) {
		itsImageGrabber = aImageGrabber;
	}

	public void setRemoteControlListener(IRemoteControl aRemoteControlListener) {
		itsRemoteControlListener = aRemoteControlListener;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setLocalPreferences(
			final ILocalPreferences aLocalPreferences) {
		itsLocalPreferences = aLocalPreferences;
	}

	/*
	 * IScreenShareIncomingMessageHandler interface.
	 */
	@Override
	public void onShareRequest(final Conversation aConversation,
			final IPerson aMessageSender,
			final IPerson aShareSender,
			final Jid aFromJid,
			final MediaRelayDetails aMediaRelayDetails) {
		// With no mapped share this is a fresh NullScreenShare, so it can be used below without a
		// null check.
		IScreenShare aScreenShare = getScreenShareFor(aConversation);
		// While any share is busy, the request is not taken up. An explicit decline is sent only
		// when this conversation's own entry is not valid.
		if (isSharingOrWaitingForOthersToAccept()) {
			// Not accepting share request while in a share or attempting to
			// start one.
			// but we need to clean up...
			if (!aScreenShare.isValid()) {
				// The decline is built from the incoming request's relay details, sender JID and
				// share sender.
				ScreenShareMessageMaker aMessageMaker = new ScreenShareMessageMaker(
						aMediaRelayDetails, aFromJid, aShareSender,
						aConversation, itsSignalMessageBodyReformatter);
				aMessageMaker.declined();
			}
			return;
		} else {
			// check for previous share request in this conversation.
			if (aScreenShare.getPendingRequest() != null) {
				ScreenShareMessageMaker aMessageMaker = new ScreenShareMessageMaker(
						aMediaRelayDetails, aFromJid, aShareSender,
						aConversation, itsSignalMessageBodyReformatter);
				aMessageMaker.declined();
			}
			// make new screen share.
			ScreenShare aNewScreenShare = new ScreenShare(this, aConversation);
			aNewScreenShare.setResources(itsResources);
			aNewScreenShare.setApplication(itsApplication);
			aNewScreenShare
					.setScreenSharingUserProfileAndInitProtocolLevel(itsCurrentUser
							.getScreenSharingProfile());
			aNewScreenShare.setMousePositionFinder(itsMousePositionFinder);
			aNewScreenShare
					.setPersonLookupStrategyFactory(itsPersonLookupStrategyFactory);
			aNewScreenShare.setProxyAwareConnectionManager(itsConnectionManager);
			// The put overwrites any share already stored for this conversation.
			itsScreenShares.put(aConversation, aNewScreenShare);
			
			// Check if the incoming request corresponds to a showMe request. If so
			// automatically accept the screen share - without showing the modal dialog as
			// the user has already confirmed the intention to screen share.
			if (isThisScreenShareRequestCorrespondingToAShowMeRequest(aConversation, aMessageSender)) {
				itsLogger.fine("Automatically accepting screen share request due to corresponding show me request. From : " + aMessageSender);
				aNewScreenShare.automaticallyBeginShare(aMessageSender, aFromJid, aMediaRelayDetails);
				// The whole list is cleared, not only the matching request, and no declines or
				// listener notifications go out for the others.
				itsShowMeRequests.clear();
			} 
			else {
				// check to see if this is a screen share request for one of our own web shares
				// if so, automatically accept the share
				WebSession currentSession = aConversation.getWebSession();
				// The share is also accepted automatically when the conversation's web session was
				// joined by the current user.
				if (currentSession != null && currentSession.wasJoinRequestedByMe()) {
					itsLogger.fine("Automatically accepting screen share request for web share we joined. From : " + aMessageSender);
					aNewScreenShare.automaticallyBeginShare(aMessageSender, aFromJid, aMediaRelayDetails);
					itsShowMeRequests.clear();
				}
				else {
					// In every other case the new share handles the request itself.
					aNewScreenShare.onShareRequest(aMessageSender, aShareSender,
							aFromJid, aMediaRelayDetails);
				}
			}
		}
	}
	
	/**
	 * Scans the list in order. A request matches only when both the conversation and the
	 * sharer-to-be equal the arguments, so a request from a different sender in the same
	 * conversation does not match.
	 */
	private boolean isThisScreenShareRequestCorrespondingToAShowMeRequest(
			final Conversation aConversation, final IPerson aMessageSender) {
		for (final IPendingShowMeRequest aPendingShowMeRequest : itsShowMeRequests) {
			if (aPendingShowMeRequest.getConversation().equals(aConversation) && 
			    aPendingShowMeRequest.getSharerToBe().equals(aMessageSender)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onShowMeRequest(final IConversation aConversation,
			final IPerson aMessageSender, final IPerson aShareSender) {
		// While busy, the decline goes to the whole conversation and nothing is recorded.
		if (isSharingOrWaitingForOthersToAccept()) {
			sendShowMeDecline(aConversation);
		} else {
			PendingShowMeRequest aShowMeRequest = new PendingShowMeRequest(
					aConversation, aMessageSender, aShareSender, this);
			itsShowMeRequests.add(aShowMeRequest);
			// The request is always stored, but listeners hear of it only when the current user is
			// the one asked to share.
			if (aShareSender.isMe()) {
				itsScreenShareStatusListenerNotifier
						.fireShowMeRequested(aShowMeRequest);
			}
		}
	}

	/**
	 * Incoming declines are ignored, so a request recorded by showMe stays in the list until a
	 * later accept, decline, auto-accept or decline-all removes it.
	 */
	@Override
	public void onShowMeRequestDeclined(final IConversation aConversation,
			final IPerson aIsntInterestedInSharingDudePerson) {

	}

	@Override
	public void onShareRequestResponse(final IConversation aConversation,
			final IPerson aMessageSender, final boolean aYesNo) {
		IScreenShare aScreenShare = getScreenShareFor(aConversation);
		// The cast holds because every share put into the map here is a ScreenShare. Invalid
		// lookups are dropped without error.
		if (aScreenShare.isValid()) {
			final ScreenShare aConcreteShare = (ScreenShare) aScreenShare;
			aConcreteShare.onShareRequestResponse(aMessageSender, aYesNo, null);
		}
	}

	@Override
	public void onControlRequest(final IConversation aConversation,
			final IPerson aMessageSender) {
		IScreenShare aScreenShare = getScreenShareFor(aConversation);
		if (aScreenShare.isValid()) {
			ScreenShare aConcreteShare = (ScreenShare) aScreenShare;
			aConcreteShare.onControlRequest(aMessageSender);
		}
	}

	@Override
	public void onControlRequestResponse(final IConversation aConversation,
			final IPerson aMessageSender, final IPerson aShareSender,
			final boolean aYesNo) {
		IScreenShare aScreenShare = getScreenShareFor(aConversation);
		if (aScreenShare.isValid()) {
			ScreenShare aConcreteShare = (ScreenShare) aScreenShare;
			aConcreteShare.onControlRequestResponse(aMessageSender,
					aShareSender, aYesNo);
		}
	}

	@Override
	public void onSwitchConversation(final IConversation aSourceConversation,
			final IConversation aDestinationConversation) {
		// The entry moves to the destination key and overwrites any share already stored there.
		// The share is then told about its new conversation.
		IScreenShare aScreenShare = getScreenShareFor(aSourceConversation);
		if (aScreenShare.isValid()) {
			itsScreenShares.remove(aSourceConversation);
			itsScreenShares.put(aDestinationConversation, aScreenShare);
			ScreenShare aConcreteShare = (ScreenShare) aScreenShare;
			aConcreteShare.onSwitchConversation(aDestinationConversation);
		}
		// Only the first pending "show me" request for the source conversation is moved.
		IPendingShowMeRequest aShowMeRequest = getShowMeRequestFor(aSourceConversation);
		if (aShowMeRequest != null) {
			aShowMeRequest.switchConversation(aDestinationConversation);
		}
	}

	@Override
	public void onPersonJoinedConversation(final IConversation aConversation,
			final IPerson aJoinPerson) {
		// Join and leave events reach only a valid share; a conversation with no share ignores
		// them.
		IScreenShare aScreenShare = getScreenShareFor(aConversation);
		if (aScreenShare.isValid()) {
			ScreenShare aConcreteShare = (ScreenShare) aScreenShare;
			aConcreteShare.onPersonJoinedConversation(aJoinPerson);
		}
	}

	@Override
	public void onPersonLeftConversation(final IConversation aConversation,
			final IPerson aLeavePerson) {
		IScreenShare aScreenShare = getScreenShareFor(aConversation);
		if (aScreenShare.isValid()) {
			ScreenShare aConcreteShare = (ScreenShare) aScreenShare;
			aConcreteShare.onPersonLeftConversation(aLeavePerson);
		}
	}

	/*
	 * IScreenShareManager interface.
	 */

	@Override
	public void addShareStatusListener(
			final IScreenShareStatusListener aListener) {
		itsScreenShareStatusListenerNotifier.addShareStatusListener(aListener);
	}

	@Override
	public void addShowMeRequestListener(
			final IShowMeRequestListener aListener) {
		itsScreenShareStatusListenerNotifier.addShowMeRequestListener(aListener);
	}

	@Override
	public void addControlRequestedListener(
			final IControlRequestedListener aListener) {
		itsScreenShareStatusListenerNotifier
				.addControlRequestedListener(aListener);
	}

	/**
	 * Adds a listener for GUI feedback shown via show screen share status.
	 */
	@Override
	public void addShowScreenShareStatusListener(
			final IShowScreenShareStatusListener aListener) {
		itsScreenShareStatusListenerNotifier
				.addShowScreenShareStatusListener(aListener);
	}

	@Override
	public void addShareStartStopListener(
			final IScreenShareStartStopListener aListener) {
		itsScreenShareStatusListenerNotifier.addShareStartStopListener(aListener);
	}

	@Override
	public void removeShareStatusListener(
			final IScreenShareStatusListener aStatusListener) {
		itsScreenShareStatusListenerNotifier
				.removeShareStatusListener(aStatusListener);
	}

	@Override
	public void addScreenShareConnectionLostListener(
			final IScreenShareConnectionLostListener aListener) {
		itsScreenShareStatusListenerNotifier
				.addScreenShareConnectionLostListener(aListener);
	}

	@Override
	public Set<IConversation> getSharingConversations() {
		// Returns the map's live key view, not a copy. It changes as shares are added or removed,
		// and removing a key from it also removes that share.
		return itsScreenShares.keySet();
	}

	@Override
	public void requestToShare(final IConversation aConversation) {
		// The order of checks matters. A busy manager or an existing pending request stops here. A
		// pending "show me" for this conversation is accepted, which calls back into this method
		// once that request has been removed.
		if (isSharingOrWaitingForOthersToAccept()) {
			return;
		}

		// check for previous share request in this conversation.
		IScreenShare aScreenShare = getScreenShareFor(aConversation);
		if (aScreenShare.getPendingRequest() != null) {
			return;
		}
		IPendingShowMeRequest aShowMeRequest = getShowMeRequestFor(aConversation);
		if (aShowMeRequest != null) {
			acceptPendingShowMeRequest(aShowMeRequest);
			return;
		}
		// Every remaining "show me" request, including ones this user sent, is removed with a
		// decline message and a listener notification before the share starts.
		declineAllPendingShowMeRequests();
		// make new screen share.
		ScreenShare aNewScreenShare = new ScreenShare(this,
				(Conversation) aConversation);
		aNewScreenShare.setResources(itsResources);
		aNewScreenShare.setApplication(itsApplication);
		aNewScreenShare.setScreenSharingUserProfileAndInitProtocolLevel(itsCurrentUser
				.getScreenSharingProfile());
		aNewScreenShare.setMousePositionFinder(itsMousePositionFinder);
		aNewScreenShare
				.setPersonLookupStrategyFactory(itsPersonLookupStrategyFactory);
		aNewScreenShare.setLocalPreferences(itsLocalPreferences);
		aNewScreenShare.setProxyAwareConnectionManager(itsConnectionManager);
		itsScreenShares.put(aConversation, aNewScreenShare);
		// Fresh relay details come from the factory, and the source defaults to the display
		// manager's valid default monitor. The request then goes to the conversation's current
		// recipients.
		MediaRelayDetails aMediaRelayDetails = itsMediaRelayDetailsFactory
				.create();
		ScreenShareSource aModel = new ScreenShareSource();
		aModel.setDisplay(itsApplication.getDisplayManager()
				.getValidDefaultMonitor());
		aNewScreenShare.setScreenShareSource(aModel);
		aNewScreenShare.requestToShare(aMediaRelayDetails,
				aConversation.getRecipients());
	}

	@Override
	public void showMe(final IConversation aConversation,
			final IXmppAddressablePerson aPerson) {
		// The current user is recorded as the requester in the same list that onShareRequest
		// checks for auto-acceptance.
		PendingShowMeRequest aShowMeRequest = new PendingShowMeRequest(
				aConversation, itsCurrentUser, aPerson, this);
		itsShowMeRequests.add(aShowMeRequest);
		// The "show me" message is addressed using the target person's JID.
		ScreenShareMessageMaker aMessageMaker = new ScreenShareMessageMaker(
				aPerson.getJid(), aConversation,
				itsSignalMessageBodyReformatter);
		aMessageMaker.showMeRequest();
	}

	@Override
	public void endAllSharing() {
		// Unlike currentUserLoggedOut, this uses end rather than informUserThenEnd and has no null
		// guard. The map is cleared afterwards.
		for (IScreenShare aScreenShare : itsScreenShares.values()) {
			aScreenShare.end();
		}
		itsScreenShares.clear();
	}

	@Override
	public boolean isSharing() {
		// Returns true as soon as any share reports sharing; an empty map gives false.
		for (IScreenShare aShare : itsScreenShares.values()) {
			if (aShare.isSharing())
				return true;
		}
		return false;
	}

	@Override
	public boolean isSharingOrWaitingForOthersToAccept() {
		// This is the busy gate used by onShareRequest, onShowMeRequest and requestToShare. One
		// busy share anywhere blocks new shares in every conversation.
		for (IScreenShare aShare : itsScreenShares.values()) {
			if (aShare.isSharingOrWaitingForOthersToAccept()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IScreenShare getScreenShareFor(final IConversation aConversation) {
		IScreenShare aScreenShare = itsScreenShares.get(aConversation);
		if (aScreenShare != null) {
			return aScreenShare;
		}
		// A new NullScreenShare is made on each miss and never stored, so nothing set on it
		// persists.
		return new NullScreenShare();
	}

	@Override
	public IScreenShare getActiveScreenShare() {
		// Returns the share of the first conversation, in HashMap iteration order, that reports
		// isScreenSharing. Unlike getScreenShareFor, it returns null when none does.
		IScreenShare aScreenShare = null;
		for (IConversation aConversation : getSharingConversations()) {
			if (aConversation.isScreenSharing()) {
				aScreenShare = getScreenShareFor(aConversation);
				break;
			}
		}
		return aScreenShare;
	}

	public CurrentUserPresence getCurrentUserPresence() {
		return itsCurrentUserPresence;
	}

	public ScreenShareStatusListenerNotifier getStatusNotifier() {
		return itsScreenShareStatusListenerNotifier;
	}

	@Override
	public IImageGrabber getImageGrabber() {
		return itsImageGrabber;
	}

	@Override
	public IRemoteControl getRemoteControlListener() {
		return itsRemoteControlListener;
	}

	public void requestMediaRelay(final String aMediaRelayHostName,
			final boolean aTcp, final boolean aNotSecure, final int aPort,
			final ScreenShare aScreenShare,
			final IParticipantList aPresenterParticipantList) {
		// The requestor is built from the comms manager, this manager, the connection options and
		// the current user; the instance is not kept here.
		new MediaRelayDetailsRequestor(itsXmppCommsManager, this, aTcp,
				aNotSecure, aPort, aScreenShare, aMediaRelayHostName,
				itsCurrentUser, aPresenterParticipantList);
	}

	public void releaseMediaRelay(final String aMediaRelayRef,
			final ScreenShare aScreenShare) {
		// The releaser is built from the relay reference, the share and the comms manager; the
		// instance is not kept.
		new MediaRelayDetailsReleaser(aMediaRelayRef, aScreenShare,
				itsXmppCommsManager);
	}

	/**
	 * Removal goes by the conversation key, so whatever share is currently mapped to that
	 * conversation is the one removed.
	 */
	public void shareFinished(final IScreenShare aScreenShare) {
		IConversation aConversation = aScreenShare.getConversation();
		itsScreenShares.remove(aConversation);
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

	@Override
	public void nicknameChanged(final IPerson aPerson) {
		// Not an area of great concern for us.
	}

	/**
	 * If a person's presence is lost or goes UNAVAILABLE, anything shared with
	 * them should end.
	 */
	@Override
	public void presenceChanged(final IPerson aPerson) {
		// Only a lost presence (null) or an UNAVAILABLE presence acts. Every share whose sharer is
		// that person, or whose conversation's recipients include them, gets a "no" response as if
		// the person had sent it.
		if (aPerson.getPresence() == null
				|| aPerson.getPresence().getType() == Presence.Type.UNAVAILABLE) {
			for (Map.Entry<IConversation, IScreenShare> aEntry : itsScreenShares
					.entrySet()) {
				IConversation aConversation = aEntry.getKey();
				// The sharer is compared by reference, not equals. Both branches make the same
				// call and differ only in the log text.
				if (aEntry.getValue().getSharer() == aPerson) {
					// End of any ongoing sharing of anything.
					itsLogger
							.info("Presence triggered end: " + aPerson + " "
									+ aPerson.getPresence());
					onShareRequestResponse(aConversation, aPerson, false);
				} else {
					if (aConversation.getRecipients().contains(aPerson)) {
						// Leave of any ongoing sharing of anything.
						itsLogger.info("Presence triggered leave: " + aPerson
								+ " " + aPerson.getPresence());
						onShareRequestResponse(aConversation, aPerson, false);
					}
				}
			}
		}
	}

	@Override
	public void clientFeaturesChanged(IPerson aPerson) {
		// Nothing to look at.
	}

	/**
	 * @param aConversation
	 * @return the pending 'show me' request for the specified conversation, or
	 *         null if there is none.
	 */
	private IPendingShowMeRequest getShowMeRequestFor(
			final IConversation aConversation) {
		// Returns the first request whose conversation equals the argument, or null when the list
		// has none.
		for (IPendingShowMeRequest aRequest : itsShowMeRequests) {
			if (aRequest.getConversation().equals(aConversation)) {
				return aRequest;
			}
		}
		return null;
	}

	private void removePendingShowMeRequest(
			final IPendingShowMeRequest aShowMeRequest) {
		// Entries are compared by identity, and each removed entry fires a declined notification.
		// When nothing matches, nothing is sent.
		Iterator<IPendingShowMeRequest> aIterator = itsShowMeRequests.iterator();
		while (aIterator.hasNext()) {
			IPendingShowMeRequest aRequest = aIterator.next();
			if (aRequest == aShowMeRequest) {
				aIterator.remove();
				notifyShowMeListeners(aRequest);
			}
		}
	}

	private void declineAllPendingShowMeRequests() {
		// The iterator's remove keeps the list consistent while it is emptied in place. Each
		// request gets a decline sent to its conversation and then a notification.
		Iterator<IPendingShowMeRequest> aIterator = itsShowMeRequests
				.iterator();
		while (aIterator.hasNext()) {
			IPendingShowMeRequest aRequest = aIterator.next();
			aIterator.remove();
			sendShowMeDecline(aRequest);
			notifyShowMeListeners(aRequest);
		}
	}

	/**
	 * Sends a 'show me' decline to the conversation.
	 */
	private void sendShowMeDecline(final IConversation aConversation) {
		// The decline is built with the current user's JID and the target conversation.
		ScreenShareMessageMaker aMessageMaker = new ScreenShareMessageMaker(
				itsCurrentUser.getJid(), aConversation,
				itsSignalMessageBodyReformatter);
		aMessageMaker.showMeRequestDeclined();
	}

	private void sendShowMeDecline(
			final IPendingShowMeRequest aShowMeRequest) {
		sendShowMeDecline(aShowMeRequest.getConversation());
	}

	/**
	 * Notifies the listeners that the 'show me' request is no longer pending.
	 */
	private void notifyShowMeListeners(
			final IPendingShowMeRequest aShowMeRequest) {
		itsScreenShareStatusListenerNotifier.fireShowMeDeclined(aShowMeRequest);
	}

	/**
	 * Accepts the 'show me' request.
	 */
	@Override
	public void acceptPendingShowMeRequest(
			final IPendingShowMeRequest aShowMeRequest) {
		// Removing the accepted request first keeps declineAllPendingShowMeRequests from sending
		// it a decline. requestToShare then finds no request for this conversation and creates the
		// share.
		removePendingShowMeRequest(aShowMeRequest);
		declineAllPendingShowMeRequests();
		requestToShare(aShowMeRequest.getConversation());
	}

	@Override
	public void declinePendingShowMeRequest(
			final IPendingShowMeRequest aShowMeRequest) {
		// The order is: remove from the list, send a decline to the request's conversation, then
		// notify listeners.
		removePendingShowMeRequest(aShowMeRequest);
		sendShowMeDecline(aShowMeRequest);
		notifyShowMeListeners(aShowMeRequest);
	}

	@Override
	public void showScreenShareNotification(final IScreenShare aScreenShare,
			final IConversation aConversation) {
		// Forwards the status to the notifier's show-screen-share-status listeners.
		itsScreenShareStatusListenerNotifier.fireShowScreenShareStatus(
				aConversation, aScreenShare);
	}

	@Override
	public void connectionLost(final IConversation aConversation) {
		// With no mapped share, the call goes to a fresh NullScreenShare.
		getScreenShareFor(aConversation).informUserThenEnd();
	}

}
