/*
 * Coordinates one screen share inside a conversation, whether the local user is the sharer or a
 * sharee. On the sharer path, requestToShare gets media relay details, either already allocated or
 * requested through the manager with this object as listener. onMediaRelayDetailsReceived then
 * calls beginShare, which sends the request message and connects a SharerCommsManager. On the
 * sharee path, onShareRequest or automaticallyBeginShare records the sharer, and
 * doStartShare(false) builds a ShareeCommsManager. Comms callbacks update
 * ScreenShareParticipantsManager, and a one-shot Swing timer or the YG3 protocol level decides
 * when shareeJoined starts sharing. The setters, above all
 * setScreenSharingUserProfileAndInitProtocolLevel and setApplication, must run before these flows,
 * and makeMessage snapshots the sharer, controller and relay fields.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionSuccessfulListener;
import com.peldevik.client.comms.mediarelay.IScreenShareParticipantsSource;
import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharee.NullRemoteControlSender;
import com.peldevik.client.comms.mediarelay.sharee.ShareeCommsManager;
import com.peldevik.client.comms.mediarelay.sharer.MouseCoordinateHandler;
import com.peldevik.client.comms.mediarelay.sharer.SharerCommsManager;
import com.peldevik.client.comms.xmpp.PersonLookupStrategyFactory;
import com.peldevik.client.gui.screen.IGlobalMousePositionFinder;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.screen.mediarelay.InBandMessageHandler;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.ScreenSharingQuality;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Represents screen sharing activity during a conversation.
 * 
 * The sharer uses SharerCommsManager to send messages to the screen share
 * mediarelay, and the sharees use ShareeCommsManager to receive messages
 * 
 */
public class ScreenShare implements IScreenShare,
		IScreenShareConversationSource, IScreenShareParticipantsSource,
		IMediaRelayConnectionSuccessfulListener {

	/**
	 * Null until connectAsSharer runs, so pause, resume, setScreenMode and the mode queries check
	 * it before use.
	 */
	private SharerCommsManager itsSharerCommsManager;
	/**
	 * Null until doStartShare(false) builds it on the sharee side; getRemoteControlSender and
	 * doEndShare check it before use.
	 */
	private ShareeCommsManager itsShareeCommsManager;
	private final IScreenShareManagerApiToScreenShare itsManager;
	private IConversation itsConversation;
	private MediaRelayDetails itsMediaRelayDetails;
	private IPerson itsSharer;
	/**
	 * Copied into every ScreenShareMessageMaker, so it must be set, by requestToShare,
	 * onShareRequest or automaticallyBeginShare, before any message is made.
	 */
	private Jid itsSharerJid;
	/**
	 * Starts as the sharer and changes only through updateController, which also fires the
	 * controller-changed notification.
	 */
	private IPerson itsController;
	/**
	 * Cleared only for one-to-one non-web conversations; group and web conversations keep the last
	 * request.
	 */
	private PendingShareRequest itsPendingShareRequest;
	/**
	 * Filled by onControlRequest and emptied by accepting or declining; the UI gets this same
	 * list, not a copy.
	 */
	private final List<IPendingControlRequest> itsPendingControlRequests = new ArrayList<IPendingControlRequest>();
	private final ScreenShareParticipantsManager itsScreenShareParticipantsManager = new ScreenShareParticipantsManager();
	/**
	 * Set true by doStartShare and false by doEndShare or by receiving unallocated relay details.
	 */
	private boolean itsIsSharing = false;
	/**
	 * Derived in setLocalPreferences and passed to the sharer comms manager when it is connected.
	 */
	private boolean itsRequestedIsFasterMode;
	/**
	 * One-shot timer that calls shareeJoined; yg2waitForFurtherResponsesIfNeeded sets its delay
	 * before each start.
	 */
	private final Timer itsShareeJoinedTimer;
	private IResources itsResources;
	private IApplication itsApplication;

	/**
	 * A single static sender, shared by all instances, handed to anyone who is not the controller
	 * or has no sharee comms manager.
	 */
	private static IRemoteControl kTheirNonControllingRemoteControlSender = new NullRemoteControlSender();

	/**
	 * Set by doEndShare and reset when new relay details arrive, so a share can be reopened.
	 */
	private boolean itsShareClosing;

	private boolean itsIsPresentMode = false;

	private boolean itsHasShownSlowViewerWarning = false;

	/**
	 * True from automaticallyBeginShare until the next beginShare clears it.
	 */
	private boolean itsAutomaticallyBeginShare;

	private IUserScreenSharingProfile itsScreenSharingUserProfile;
	private IGlobalMousePositionFinder itsMousePositionFinder;
	/**
	 * Created only in setScreenSharingUserProfileAndInitProtocolLevel; requestToShare,
	 * handleScreenShareJoining and isYG3Share need it before they are called.
	 */
	private ScreenShareProtocolLevel itsScreenShareProtocolLevel;
	private PersonLookupStrategyFactory itsPersonLookupStrategyFactory;
	private ILocalPreferences itsLocalPreferences;
	private ProxyAwareConnectionManager itsConnectionManager;

	/**
	 * Defaults to a NullScreenShareSource, so connectAsSharer passes a non-null source unless a
	 * caller sets null.
	 */
	private IScreenShareSource itsScreenShareSource = new NullScreenShareSource();

	public ScreenShare(final IScreenShareManagerApiToScreenShare manager,
			Conversation conversation) {
		itsConversation = conversation;
		itsManager = manager;
		// The first timer argument, 10000 ms, is the default delay; the fixed 3000 ms and 10000 ms
		// initial delays set before each start are what govern the wait.
		itsShareeJoinedTimer = new Timer(
				10000,
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						shareeJoined();
					}
				});
		// Without this the timer would keep calling shareeJoined every period; shareeJoined would
		// then only be stopped from starting twice by its isSharing check.
		itsShareeJoinedTimer.setRepeats(false);
	}

	public void setMousePositionFinder(IGlobalMousePositionFinder finder) {
		itsMousePositionFinder = finder;
	}

	public void setProxyAwareConnectionManager(
			ProxyAwareConnectionManager manager) {
		itsConnectionManager = manager;
	}

	public void setResources(IResources res) {
		itsResources = res;
	}

	public void setScreenSharingUserProfileAndInitProtocolLevel(
			IUserScreenSharingProfile userProfile) {
		itsScreenSharingUserProfile = userProfile;
		// A new protocol level is built on each call, replacing any earlier one that comms
		// managers already hold.
		itsScreenShareProtocolLevel = new ScreenShareProtocolLevel(this,
				itsScreenSharingUserProfile);
	}

	public void setPersonLookupStrategyFactory(PersonLookupStrategyFactory factory) {
		itsPersonLookupStrategyFactory = factory;
	}
	
	public void setLocalPreferences(ILocalPreferences localPreferences) {
		itsLocalPreferences = localPreferences;
		// For example, a stored quality of Slowest gives false, and any other quality gives true;
		// isFastestScreenSharingMode reports this value until a sharer comms manager exists.
		if (itsLocalPreferences.getScreenSharingQuality() == ScreenSharingQuality.Slowest) {
			itsRequestedIsFasterMode = false;
		} else {
			itsRequestedIsFasterMode = true;
		}
	}

	// /////////////////////////////////////////////////////////////////////
	// Methods below this are called from UI

	@Override
	public IPerson getSharer() {
		return itsSharer;
	}

	@Override
	public IPerson getController() {
		return itsController;
	}

	/**
	 * Returns any pending control requests. The list will be empty if there are
	 * none.
	 * 
	 * @return pending list
	 */
	@Override
	public List<IPendingControlRequest> getPendingControlRequests() {
		// Live list: callers see later additions and removals made by the control request
		// callbacks.
		return itsPendingControlRequests;
	}

	@Override
	public IPendingShareRequest getPendingRequest() {
		return itsPendingShareRequest;
	}

	@Override
	public boolean isSharing() {
		return itsIsSharing;
	}

	@Override
	public boolean isClosing() {
		return itsShareClosing;
	}

	@Override
	public boolean isSharingOrWaitingForOthersToAccept() {
		// isMeSharing is true as soon as the local user is the sharer, even before anyone has
		// accepted, which covers the waiting case.
		return isSharing() || isMeSharing();
	}

	@Override
	public boolean isMeSharing() {

		// Needs itsSharer to be set first by requestToShare, onShareRequest or
		// automaticallyBeginShare; the sharer and controller checks elsewhere depend on it too.
		return itsSharer.isMe();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	public void requestToShare(MediaRelayDetails details,
			IParticipantList sharees) {
		// The local user becomes both sharer and controller before any relay work, so later
		// messages carry the right identities.
		itsSharer = itsManager.getCurrentUser();
		itsController = itsManager.getCurrentUser();
		itsSharerJid = itsManager.getCurrentUser().getJid();

		// Already-allocated details take the same path as a relay response, with no feature
		// notification; otherwise the relay is requested with the desired protocol version and
		// this object as listener.
		if (details.isAllocated()) {
			onMediaRelayDetailsReceived(details, null);
		} else {
			itsManager.requestMediaRelay(details.getGuid(), itsConversation
					.isWebConversation(), itsConversation
					.isExternalConversation(), itsScreenShareProtocolLevel
					.getDesiredMediaRelayProtocolVersion(), this, sharees);
		}
	}

	@Override
	public void end() {
		if (!isMeSharing()) {
			// i am leaving the screen share
			if (getController().isMe()) {
				// i am controller, so need to give control back to the sharer
				releaseControl();
			}
			makeMessage().left();
		}
		// Runs for both sharer and sharee; doEndShare itself branches on the role.
		doEndShare();
	}

	@Override
	public void informUserThenEnd() {
		// Needs setApplication to have been called; the message is shown before the share is torn
		// down.
		itsApplication.showConnectionLostMessage();
		end();
	}

	@Override
	public void releaseControl() {
		// The controller is updated before makeMessage, so the released message carries the sharer
		// as controller.
		updateController(itsSharer);
		makeMessage().controlReleased();
	}

	@Override
	public void requestControl() {
		makeMessage().controlRequest();
	}

	@Override
	public void retakeControl() {
		// Remote control is disabled locally first, then the sharer is made controller; external
		// conversations revoke control through the sharer comms manager instead of a chat message.
		doPreventControl();
		updateController(itsSharer);

		if (!itsConversation.isExternalConversation()) {
			makeMessage().controlReleased();
		} else {
			// have to revoke control directly
			itsSharerCommsManager.sendControlReleased();
		}
	}

	/**
	 * Pause screen sharing
	 */
	@Override
	public void pause() {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.pause();
		}
		// The paused notification fires even when no sharer comms manager exists yet.
		itsManager.getStatusNotifier().fireSharePaused(itsConversation);
	}

	/**
	 * Resume screen sharing
	 */
	@Override
	public void resume() {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.resume();
		}
		itsManager.getStatusNotifier().fireShareRestarted(itsConversation);
	}

	/**
	 * Change mode between image or text
	 * 
	 * @param b
	 *            sets image mode true/false
	 */
	@Override
	public void setScreenMode(boolean b) {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.imageModeChangeRequested(b);
		}
	}

	@Override
	public IRemoteControl getRemoteControlSender() {
		// Only the controller gets a real sender, and only once sharee comms exist; a sharer who
		// is also controller has no sharee comms manager and so gets the null sender.
		if (itsController.isMe()) {
			if (itsShareeCommsManager != null) {
				return itsShareeCommsManager.getRemoteControlSender();
			}
		}
		return kTheirNonControllingRemoteControlSender;
	}

	// /////////////////////////////////////////////////////////////////////
	// Callbacks from UI to accept or decline pending requests

	public void acceptPendingShareRequest(PendingShareRequest request) {
		// The request is marked read before the guard, so it counts as read even when it is
		// ignored.
		PendingRequestMessageUpdater.markAsRead(request);

		// (if i am sharer, can't say yes to their share request)
		boolean iAmSharerAlreadySendingDetailsSoPolitelyIgnore = isMeSharing()
				|| isSharing();
		if (iAmSharerAlreadySendingDetailsSoPolitelyIgnore) {
			return;
		}

		clearPendingRequestIfNotGroup();
		// false selects the sharee branch, which builds and starts the ShareeCommsManager.
		doStartShare(false);
	}

	@Override
	public void mediaRelayShareeConnectionSuccessful() {
		// Runs once the sharee's relay connection succeeds, since doStartShare registers this
		// object as that listener; only then is the accepted message sent.
		ScreenShareMessageMaker makeMessage = makeMessage();
		makeMessage.accepted();

	}

	private void clearPendingRequestIfNotGroup() {
		// since we are now in screen share,
		// remove pending request for one-to-ones

		if (!itsConversation.isWebConversation()) {
			// For one-to-one chats the single request is now settled; group and web conversations
			// keep it.
			if (itsConversation.getRecipients().isOneToOne()) {
				itsPendingShareRequest = null;
			}
		}
	}

	/**
	 * Used by both one-to-one and group conversations.
	 */
	public void declinePendingShareRequest(PendingShareRequest request) {
		PendingRequestMessageUpdater.markAsRead(request);

		boolean protectAgainstOtherGuyInBadState = isMeSharing();
		// A sharer never sends a decline for a share request.
		if (protectAgainstOtherGuyInBadState) {
			// If I am sharer, protect against other guy in bad state
			return;
		}
		clearPendingRequestIfNotGroup();
		makeMessage().declined();
	}

	public void acceptPendingControlRequest(PendingControlRequest request) {
		// Removing the request and marking it read happen before the guards, so the UI list
		// shrinks even when the request is ignored.
		itsPendingControlRequests.remove(request);
		PendingRequestMessageUpdater.markAsRead(request);

		if (!isMeSharing()) {
			// dont start if i am not looking after the share
			return;
		}

		if (!isSharing()) {
			// don't start if i have not yet started sharing with them
			return;
		}
		// Remote control is enabled before the controller is switched and the acceptance is
		// announced.
		doAllowControl();
		updateController(request.getRequester());
		// Non-external conversations send a chat message; external ones use the sharer comms
		// manager directly.
		if (!itsConversation.isExternalConversation()) {
			makeMessage().controlAccepted();
		} else {
			itsSharerCommsManager.sendControlAccepted();
		}
	}

	public void declinePendingControlRequest(PendingControlRequest request) {
		itsPendingControlRequests.remove(request);
		PendingRequestMessageUpdater.markAsRead(request);
		if (!isMeSharing()) {
			// dont start if i am not looking after the share
			return;
		}

		if (!isSharing()) {
			// don't start if i have not yet started sharing with them
			return;
		}

		// The same routing applies to a decline: a chat message for normal conversations, the
		// comms manager for external ones.
		if (!itsConversation.isExternalConversation()) {
			makeMessage().controlDeclined();

		} else {
			itsSharerCommsManager.sendControlDeclined();
		}
	}

	/**
	 * Called from UI
	 */
	@Override
	public IConversation getConversation() {
		return itsConversation;
	}

	// /////////////////////////////////////////////////////////////////////
	// Callbacks from comms layer when messages received
	// All the below methods can be called from separate thread to EDT

	public void onShareRequest(IPerson sharer, IPerson controller,
			Jid sharerJid, MediaRelayDetails mediaRelayDetails) {
		// The share is not started here; acceptPendingShareRequest starts it later once the user
		// accepts.
		itsSharer = sharer;
		itsController = controller;
		itsSharerJid = sharerJid;
		// Also raises the protocol level's relay maximum to the session version in the details.
		mediaRelayDetailsReceived(mediaRelayDetails);
		itsPendingShareRequest = new PendingShareRequest(sharer, this);
		itsManager.getStatusNotifier().fireShareRequested(itsConversation,
				itsPendingShareRequest);
	}

	public void onShareRequestResponse(IPerson person, boolean accepted,
			InBandMessageConnectionId connectionId) {
		// On the sharee side, only the sharer's decline matters and it ends the share; on the
		// sharer side, each sharee's response is tracked.
		if (!isMeSharing()) {

			if (isSharer(person)) {
				if (!accepted) {
					// sharer has declined
					doEndShare();
				}
			}
		} else {
			if (accepted) {

				itsScreenShareParticipantsManager
						.participantAcceptedScreenShare(person, connectionId);
				// Every acceptance re-runs the join decision, which may start sharing or arm the
				// wait timer.
				handleScreenShareJoining();
			} else {
				itsScreenShareParticipantsManager
						.participantDeclinedScreenShare(person, connectionId);
				// Declines end the share only when no sharee remains, so one decline in a group
				// leaves the others watching; web conversations keep sharing even then.
				if (itsScreenShareParticipantsManager
						.isNoShareesLeft(itsConversation)
						&& !itsConversation.isWebConversation()) {
					// if nobody is left in share, end the share
					doEndShare();
				}
			}
		}
	}

	private void handleScreenShareJoining() {
		// YG3 shares start on the first acceptance; older shares may wait for more responses.
		if (itsScreenShareProtocolLevel.isScreenShareProtocolYG3Supported()) {
			shareeJoined();
		} else {
			yg2waitForFurtherResponsesIfNeeded();
		}
	}

	private void yg2waitForFurtherResponsesIfNeeded() {
		boolean waitForFurtherResponses;
		// Example: with 3 recipients and 2 recorded responses the share is not full, so the timer
		// starts after 3000 ms, or 10000 ms if already sharing; the third response stops the timer
		// and calls shareeJoined at once.
		boolean isFullSharePossible = isScreenShareFull();
		if (isFullSharePossible) {
			waitForFurtherResponses = false;
		} else {
			waitForFurtherResponses = true;
		}
		if (waitForFurtherResponses) {
			// A running timer is not restarted, so the delay counts from the first unanswered
			// wait, not the latest response.
			if (!itsShareeJoinedTimer.isRunning()) {
				if (isSharing()) {
					itsShareeJoinedTimer
							.setInitialDelay(10000);
				} else {
					itsShareeJoinedTimer
							.setInitialDelay(3000);
				}
				itsShareeJoinedTimer.start();
			}
		} else {
			itsShareeJoinedTimer.stop();
			shareeJoined();
		}
	}

	private boolean isScreenShareFull() {
		boolean fullScreenShare = false;

		if (itsConversation.isWebConversation()) {
			// full screen share is not appropriate in web conversations
			fullScreenShare = false;
		} else {
			// Full only when the recipient count equals the total responses recorded by the
			// participants manager; web conversations are never full.
			if (itsConversation.getRecipients().size() == itsScreenShareParticipantsManager
					.getTotalNumberOfResponses()) {
				fullScreenShare = true;
			}
		}
		return fullScreenShare;
	}

	public void onControlRequest(IPerson controlRequester) {
		// Only the sharer queues control requests; a sharee ignores them.
		if (!isMeSharing()) {
			return;
		}
		PendingControlRequest pendingControlRequest = new PendingControlRequest(
				controlRequester, this);
		itsPendingControlRequests.add(pendingControlRequest);
		itsManager.getStatusNotifier().fireControlRequested(itsConversation,
				pendingControlRequest);
	}

	public void onControlRequestResponse(IPerson person, IPerson controller,
			boolean accepted) {

		// Example: the sharer answers accepted=true, so control is granted; the sharer answers
		// false, so it is denied; the current controller answers false, so it is revoked.
		boolean controlGranted = isSharer(person) && accepted;
		boolean controlRevoked = isController(person) && !accepted;
		boolean controlDenied = isSharer(person) && !accepted;

		boolean controllerHasBeenChanged = controlGranted || controlRevoked
				|| controlDenied;
		// Denial or revocation hands control back to the sharer, whatever controller was passed
		// in.
		if (controlDenied || controlRevoked) {
			// if control was revoked or request denied
			// then control back to sharer
			controller = itsSharer;
		}

		// On the sharer side only revocation changes local state; grants are applied in
		// acceptPendingControlRequest.
		if (isMeSharing()) {
			if (controlRevoked) {
				doPreventControl();
				updateController(controller);
			}
		} else if (controllerHasBeenChanged) {
			updateController(controller);
		}
	}

	public void onSwitchConversation(IConversation conversation) {
		// The new conversation is stored first, so the repeated request or URL goes to it.
		itsConversation = conversation;
		if (isMeSharing()) {
			IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();
			// Example: with a limit of 5 and 6 recipients, nothing is re-sent to the new
			// conversation.
			if (userProfile.hasScreenShareParticipantLimit()) {
				if (conversation.getRecipients().size() > userProfile.getScreenShareParticipantLimit()) {
					return;
				}
			}
			if (itsConversation.isExternalConversation()) {
				sendScreenShareUrlMessage(itsMediaRelayDetails);
			} else {
				makeMessage().request();
			}
		}
	}

	public void onPersonJoinedConversation(IPerson person) {

		// A request is sent only once relay details are known, since makeMessage embeds them.
		if (isMeSharing() && itsMediaRelayDetails != null) {
			IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();
			if (userProfile.hasScreenShareParticipantLimit()) {
				if (itsConversation.getRecipients().size() > userProfile.getScreenShareParticipantLimit()) {
					return;
				}
			}
			makeMessage().request();
		}
	}

	public void onPersonLeftConversation(IPerson person) {
		if (!isMeSharing()) {
			return;
		}

		// if sharees have all left, we can stop sharing
		itsScreenShareParticipantsManager.participantLeftConversation(person);
		if (itsScreenShareParticipantsManager
				.isNoShareesLeft(itsConversation)
				&& !itsConversation.isWebConversation()) {
			// Web conversations keep sharing even with no sharees left.
			doEndShare();
		} else {
			// if controller has resigned, must give control back to sharer
			if (isController(person)) {
				// A departing controller triggers retakeControl, so control returns to the sharer.
				retakeControl();
			}
		}

	}

	public void onMediaRelayDetailsReceived(MediaRelayDetails mediaRelayDetails,
			UserNotification featureStatusNotification) {
		// The details are stored first, so the protocol level and later messages use them.
		mediaRelayDetailsReceived(mediaRelayDetails);
		itsShareClosing = false;
		itsConversation
				.setFeatureStatusNotification(featureStatusNotification);
		// The status notification is stored on the conversation in every case, including null, but
		// shown only when present.
		if (featureStatusNotification != null) {
			// Show the status notification if it is present
			itsManager.showScreenShareNotification(this, itsConversation);
		}

		if (!mediaRelayDetails.isAllocated()) {
			// Unallocated relay details block the feature for this conversation, and the share is
			// returned to the manager without starting.
			itsIsSharing = false;
			itsConversation.setFeatureBlocked(true);
			itsManager.shareFinished(this);
		} else {
			// since mediarelay is received,
			// the sharer can now go ahead with share
			// the sharees go ahead with the share when share request is
			// accepted
			beginShare();
		}
	}

	public void onScreenShareEndNotificationReceived(UserNotification notification) {
		itsConversation.setFeatureStatusNotification(notification);
		// Show the status notification
		itsManager.showScreenShareNotification(this, itsConversation);
	}

	/**
	 * I can now go ahead with the share.
	 */
	public void beginShare() {
		// Clears the automatic flag set by automaticallyBeginShare.
		itsAutomaticallyBeginShare = false;
		// The request message is sent before any connection, so sharees can respond.
		makeMessage().request();
		itsManager.getCurrentUserPresence().setIsScreenSharing(true);

		// External conversations connect at once and post the relay URL in chat; YG3 sharers start
		// at once; other sharers wait for responses through handleScreenShareJoining.
		if (itsConversation.isExternalConversation()) {
			connectAsSharer();
			sendScreenShareUrlMessage(itsMediaRelayDetails);
		} else if (itsScreenShareProtocolLevel.isScreenShareProtocolYG3Supported() && isMeSharing()) {
			doStartShare(true);
		}
	}

	private void sendScreenShareUrlMessage(
			MediaRelayDetails mediaRelayDetails) {
		// The message text comes from the federation.share.message resource formatted with the
		// relay URL.
		String message = itsManager.getResources().formatString("federation.share.message", mediaRelayDetails.getUrl());
		itsConversation.sendMessage(message);
	}

	/**
	 * Get the number of participants viewing the screen share
	 */
	@Override
	public int getNumberOfParticipants() {
		return itsScreenShareParticipantsManager.getNumberOfAcceptedSharees();
	}

	/**
	 * If I am sharing with this user, no need to send them again a request to
	 * join.
	 * 
	 * @param user
	 */
	@Override
	public void sendRequestToJoinShareIfPersonNotInIt(IPerson user) {
		// Treated like a new arrival, so onPersonJoinedConversation's relay and limit checks still
		// apply.
		if (!itsScreenShareParticipantsManager.isInShare(user)) {
			onPersonJoinedConversation(user);
		}
	}

	// ///////////////////////////////////////////////////
	// Implementation methods

	private void doEndShare() {
		// The timer is stopped first; otherwise a later tick would find isSharing false and start
		// the share again.
		itsShareeJoinedTimer.stop();
		itsIsSharing = false;
		itsShareClosing = true;
		itsManager.getStatusNotifier().fireShareEnded(itsConversation);
		itsManager.getCurrentUserPresence().setIsScreenSharing(false);
		itsManager.shareFinished(this);
		// Only the sharer who holds relay details sends the ended message and releases the relay.
		if (isMeSharing() && itsMediaRelayDetails != null) {
			makeMessage().ended();
			itsManager.releaseMediaRelay(itsMediaRelayDetails.getGuid(), this);
			if (itsConversation.isExternalConversation() && itsSharerCommsManager != null) {
				itsSharerCommsManager.sendEndScreenShare();
			}
		}

		// Exactly one comms manager is ended, chosen by role; the sharer passes false for external
		// conversations and true otherwise.
		if (isMeSharing() && itsSharerCommsManager != null) {
			if (itsConversation.isExternalConversation()) {
				itsSharerCommsManager.end(false);
			} else {
				itsSharerCommsManager.end(true);
			}
		} else if (!isMeSharing() && itsShareeCommsManager != null) {
			itsShareeCommsManager.end();
		}
	}

	private void doStartShare(boolean startSharing) {
		// true means the local user is the sharer; false builds the sharee side.
		if (startSharing) {
			// External sharers were already connected in beginShare, so they are not connected
			// twice.
			if (!itsConversation.isExternalConversation()) {
				connectAsSharer();
			}
		} else {

			final ShareeEventHandler eventHandler = new ShareeEventHandler(this,
					itsManager.getStatusNotifier());

			itsShareeCommsManager = new ShareeCommsManager();
			itsShareeCommsManager
					.setScreenShareProtocolLevel(itsScreenShareProtocolLevel);
			itsShareeCommsManager.setRelayDetails(itsMediaRelayDetails);
			itsShareeCommsManager
					.setProxyAwareConnectionManager(itsConnectionManager);
			itsShareeCommsManager.setEventHandler(eventHandler);

			// Registering this object means mediaRelayShareeConnectionSuccessful sends the
			// accepted message after connecting.
			itsShareeCommsManager
					.addMediaRelayConnectionSuccessfulListener(this);
			itsShareeCommsManager.setCurrentUserJid(itsManager.getCurrentUser()
					.getJid());
			itsShareeCommsManager.start();
		}

		// Both roles mark the share as started and set presence; the notification's flag tells
		// listeners which role started it.
		itsIsSharing = true;
		itsManager.getCurrentUserPresence().setIsScreenSharing(true);
		itsManager.getStatusNotifier().fireShareStarted(itsConversation,
				startSharing);
	}

	private void connectAsSharer() {
		final SharerEventHandler eventHandler = new SharerEventHandler(this,
				itsManager.getStatusNotifier(), itsPersonLookupStrategyFactory);

		final InBandMessageHandler inBandMessageHandler = new InBandMessageHandler();
		inBandMessageHandler.setScreenShareConversationSource(this);
		inBandMessageHandler.setScreenShare(this);
		inBandMessageHandler.setResources(itsResources);

		// Lets the image grabber end the whole share through end().
		IEndShareCallback endShareCallback = new IEndShareCallback() {

			@Override
			public void endShare() {
				ScreenShare.this.end();

			}
		};

		MouseCoordinateHandler mouseCoordinateHandler = new MouseCoordinateHandler();
		mouseCoordinateHandler.setMousePositionFinder(itsMousePositionFinder);
		IImageGrabber imageGrabber = itsManager.getImageGrabber();
		imageGrabber.setMouseCoordinateHandler(mouseCoordinateHandler);
		imageGrabber.setEndShareCallback(endShareCallback);

		itsSharerCommsManager = new SharerCommsManager();
		itsSharerCommsManager
				.setScreenShareProtocolLevel(itsScreenShareProtocolLevel);
		itsSharerCommsManager.setParticipantsSource(this);
		itsSharerCommsManager.setEventHandler(eventHandler);
		itsSharerCommsManager.setImageGrabber(imageGrabber);
		itsSharerCommsManager.setRemoteControlListener(itsManager
				.getRemoteControlListener());
		itsSharerCommsManager.setRelayDetails(itsMediaRelayDetails);
		itsSharerCommsManager.setInBandMessageHandler(inBandMessageHandler);
		itsSharerCommsManager.setProxyAwareConnectionManager(itsConnectionManager);
		// Needs setApplication to have been called, as the sharing profile comes from the
		// application's current user.
		itsSharerCommsManager.setUserScreenSharingProfile(itsApplication.getCurrentUser().getScreenSharingProfile());
		itsSharerCommsManager.setMouseCoordinateHandler(mouseCoordinateHandler);

		// The requested quality mode is applied before start, so the first frames use it.
		itsSharerCommsManager.imageModeChangeRequested(itsRequestedIsFasterMode);
		itsSharerCommsManager.setScreenShareSource(itsScreenShareSource);

		itsSharerCommsManager.start();
	}

	private void doAllowControl() {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.enableRemoteControl();
		}
	}

	private void doPreventControl() {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.disableRemoteControl();
		}
	}

	private ScreenShareMessageMaker makeMessage() {
		// A new maker is built on each call from the current fields, so the controller and relay
		// updates must come before it.
		ScreenShareMessageMaker messageMaker = new ScreenShareMessageMaker(
				itsMediaRelayDetails, itsSharerJid, itsController,
				itsConversation,
				itsManager.getMessageBodyReformatter());
		return messageMaker;
	}

	private void updateController(IPerson controller) {
		itsController = controller;
		itsManager.getStatusNotifier().fireControllerChanged(itsConversation,
				controller);
	}

	private boolean isSharer(IPerson person) {
		// Needs itsSharer to be set, as equals is called on it.
		return itsSharer.equals(person);
	}

	private boolean isController(IPerson person) {
		return itsController.equals(person);
	}

	@Override
	public boolean isFastestScreenSharingMode() {
		if (itsSharerCommsManager != null) {
			// While sharing, the live mode wins; before that, the mode requested from preferences
			// is reported.
			return itsSharerCommsManager.isFastestScreenSharingMode();
		}
		// not currently sharing, use requested mode
		return itsRequestedIsFasterMode;
	}

	@Override
	public boolean isScreenSharingPaused() {
		if (itsSharerCommsManager != null) {
			return itsSharerCommsManager.isScreenSharingPaused();
		}
		return false;
	}

	private void shareeJoined() {
		// Timer ticks and comms callbacks can both reach here; the lock and the isSharing check
		// keep doStartShare(true) from running twice.
		synchronized (this) {
			if (!isSharing()) {
				doStartShare(true);
			}
		}
	}

	@Override
	public void setScreenShareSource(IScreenShareSource screenShareSource) {
		itsScreenShareSource = screenShareSource;
	}

	public void setApplication(IApplication application) {
		itsApplication = application;
	}

	@Override
	public void setPresentMode(boolean presentMode) {
		itsIsPresentMode = presentMode;
	}

	@Override
	public boolean isPresentMode() {
		return itsIsPresentMode;
	}

	@Override
	public IScreenShareSource getScreenShareSource() {
		return itsScreenShareSource;
	}

	@Override
	public void changeScreenShareSource(IScreenShareSource screenShareSource) {
		// Updates the stored source and, if sharing, the live comms manager.
		setScreenShareSource(screenShareSource);
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.setScreenShareSource(screenShareSource);
		}
	}

	@Override
	public boolean hasShownSlowViewerWarning() {
		return itsHasShownSlowViewerWarning;
	}

	public void setHasShownSlowViewerWarning(boolean hasShownSlowViewerWarning) {
		itsHasShownSlowViewerWarning = hasShownSlowViewerWarning;
	}

	public void automaticallyBeginShare(IPerson sharer, Jid sharerJid,
			MediaRelayDetails mediaRelayDetails) {
		itsSharer = sharer;
		// The sharee starts without a pending request; the sharer is recorded as an accepted
		// participant with no connection id, then the normal join logic runs.
		itsController = sharer;
		itsSharerJid = sharerJid;
		mediaRelayDetailsReceived(mediaRelayDetails);
		itsAutomaticallyBeginShare = true;
		doStartShare(false);
		itsScreenShareParticipantsManager
				.participantAcceptedScreenShare(sharer, null);
		handleScreenShareJoining();
	}

	@Override
	public boolean isAutomaticallyBeginShare() {
		return itsAutomaticallyBeginShare;
	}
	
	@Override
	public boolean isYG3Share() {
		// Needs the protocol level, so setScreenSharingUserProfileAndInitProtocolLevel must have
		// run first.
		return itsScreenShareProtocolLevel.isScreenShareProtocolYG3Supported();
	}

	private void mediaRelayDetailsReceived(
			MediaRelayDetails mediaRelayDetails) {
		itsMediaRelayDetails = mediaRelayDetails;
		// Null details are stored as they are, and the protocol level is then left unchanged.
		if (itsMediaRelayDetails != null) {
			itsScreenShareProtocolLevel
					.setMediaRelayMaxSupportedProtocol(itsMediaRelayDetails
							.getSessionVersion());
		}
	}
}
