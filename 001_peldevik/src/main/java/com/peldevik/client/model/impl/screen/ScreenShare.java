/*
 * Runs one screen share for a conversation, with the local user either as sharer or as sharee. As
 * sharer, requestToShare gets relay details, onMediaRelayDetailsReceived checks their status, and
 * beginShare sends the request. Sharee answers reach onShareRequestResponse, where a
 * roster-complete check or a one-shot Swing timer leads to shareeJoined, which builds the sharer
 * comms. As sharee, onShareRequest stores a pending request, and accepting it starts the sharee
 * comms. itsController records who holds remote control and changes only through updateController;
 * doEndShare stops the timer, clears presence and ends whichever comms side exists.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionSuccessfulListener;
import com.peldevik.client.comms.mediarelay.IScreenShareParticipantsSource;
import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharee.NullRemoteControlSender;
import com.peldevik.client.comms.mediarelay.sharee.ShareeCommsManager;
import com.peldevik.client.comms.mediarelay.sharer.SharerCommsManager;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.screen.mediarelay.InBandMessageHandler;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * This inbound controller changes state on releasing/taking control, ending the share,
 * and grant/denial messages.
 *
 */
public class ScreenShare implements IScreenShare, IScreenShareConversationSource, IScreenShareParticipantsSource, IMediaRelayConnectionSuccessfulListener {
	/**
	 * Created only by connectAsSharer and null until then, so every optional use is guarded by a
	 * null check.
	 */
	private       SharerCommsManager itsSharerCommsManager;
	/**
	 * Created only when a share request is accepted on the sharee side; null for the sharer.
	 */
	private      ShareeCommsManager itsShareeCommsManager;
	private final IScreenShareManagerApiToScreenShare       itsManager;
	private       IConversation        itsConversation;
	private       MediaRelayDetails    itsMediaRelayDetails;
	private       IPerson              itsSharer;
	private       Jid                  itsSharerJid;
	private       IPerson              itsController;
	private       PendingShareRequest  itsPendingShareRequest;
	/**
	 * Holds PendingControlRequest objects; onControlRequest adds them and accept or decline
	 * removes them. The getter hands out this same list.
	 */
	private final List                 itsPendingControlRequests = new ArrayList();
	/**
	 * Records which people accepted, declined or left, which drives the start and end decisions.
	 */
	private final ScreenShareParticipantsManager itsScreenShareParticipantsManager = new ScreenShareParticipantsManager();
	/**
	 * Set true by doStartShare and false by doEndShare or by a "block" relay status; shareeJoined
	 * uses it to avoid starting twice.
	 */
	private              boolean          itsIsSharing          = false;
	private final        boolean          itsRequestedIsFasterMode;
	/**
	 * One-shot timer whose initial delay handleScreenShareJoining resets before each start.
	 */
	private       final        Timer            itsShareeJoinedTimer;
	private					IResources itsResources;
	private					IApplication itsApplication;

	private IApplicationSharingSupport.RunningApplicationData itsApplicationToShare = null;

	/**
	 * Static and shared by all instances; returned whenever the local user does not hold control.
	 */
	private static IRemoteControl kTheirNonControllingRemoteControlSender = new NullRemoteControlSender();
	/**
	 * Status and message copied from the last relay details; doEndShare compares itsStatus again
	 * to re-show a warning.
	 */
	private	String			itsStatus;
	private	String			itsMessage;
	/**
	 * Set true by doEndShare and reset to false when new relay details arrive.
	 */
	private	boolean			itsShareClosing;

	public ScreenShare(IScreenShareManagerApiToScreenShare eventSource,
					   Conversation conversation,
					   boolean isFastestScreenSharingMode) {
		itsConversation          = conversation;
		itsManager               = eventSource;
		itsRequestedIsFasterMode = isFastestScreenSharingMode;
		// The javax.swing.Timer action runs on the Swing event thread, not on the thread that
		// started it.
		itsShareeJoinedTimer = new Timer(10000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shareeJoined();
			}
		});
		// Fires only once per start, so each wait for sharees gives at most one shareeJoined call.
		itsShareeJoinedTimer.setRepeats(false);
	}

	public void setResources(IResources resources)
	{
		itsResources = resources;
	}
	public IPerson getSharer() {
		return itsSharer;
	}

	public IPerson getController() {
		return itsController;
	}

	public List getPendingControlRequests() {
		return itsPendingControlRequests;
	}

	public IPendingShareRequest getPendingRequest() {
		return itsPendingShareRequest;
	}

	public boolean isSharing() {
		return itsIsSharing;
	}

	public boolean isClosing()
	{
		return itsShareClosing;
	}

	/**
	 * True for the sharer even before any sharee has joined, while isSharing is still false.
	 */
	public boolean isSharingOrWaitingForOthersToAccept() {
		return isSharing() || isMeSharing();
	}

	/**
	 * Needs itsSharer to be set, either by requestToShare or by onShareRequest, before it is
	 * called.
	 */
	public boolean isMeSharing() {
		return itsSharer.isMe();
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * The current user becomes both sharer and first controller. Relay details that are already
	 * allocated skip the relay request and go straight to the status check.
	 */
	public void requestToShare(MediaRelayDetails mediaRelayDetails, IParticipantList participants) {
		itsSharer     = itsManager.getCurrentUser();
		itsController = itsManager.getCurrentUser();
		itsSharerJid  = itsManager.getCurrentUser().getJid();

		if (mediaRelayDetails.isAllocated()) {
			onMediaRelayDetailsReceived(mediaRelayDetails);
			return;
		}

		itsManager.requestMediaRelay(mediaRelayDetails.getGuid(), itsConversation.isWebConversation(), itsConversation.isExternalConversation(), this, participants);
	}

	/**
	 * A sharee who holds control gives it back before sending the left message, so the sharer sees
	 * the control release first.
	 */
	public void end() {
        if (!isMeSharing()) {
			if (getController().isMe())
				releaseControl();
			makeMessage().left();
		}
		doEndShare();
	}

	public void releaseControl() {
		updateController(itsSharer);
		makeMessage().controlReleased();
	}

	public void requestControl() {
		makeMessage().controlRequest();
	}

	/**
	 * Remote input is disabled before control goes back to the sharer. External conversations send
	 * the release over the comms link instead of as a conversation message.
	 */
	public void retakeControl() {
		doPreventControl();
		updateController(itsSharer);

		if (!itsConversation.isExternalConversation())
			makeMessage().controlReleased();
		else
			itsSharerCommsManager.sendControlReleased();
	}

	public void pause() {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.pause();
		}
	}

	public void resume() {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.resume();
		}
	}

	public void setScreenMode(boolean lowBandwidth) {
		if (itsSharerCommsManager != null) {
			itsSharerCommsManager.imageModeChangeRequested(lowBandwidth);
		}
	}

	/**
	 * The real sender is returned only when this user controls and sharee comms exist; in every
	 * other case the static null sender is returned.
	 */
	public IRemoteControl getRemoteControlSender() {
		if (itsController.isMe() && itsShareeCommsManager != null) {
			return itsShareeCommsManager.getRemoteControlSender();
		}
		else {
			return kTheirNonControllingRemoteControlSender;
		}
	}

	/**
	 * The request is marked read before the guards, so it is cleared even when it is then ignored
	 * because this user is the sharer or is already sharing.
	 */
	public void acceptPendingShareRequest(PendingShareRequest pendingRequest) {
		PendingRequestMessageUpdater.markAsRead(pendingRequest);
		if (isMeSharing()) {
			return;
		}
		if (isSharing()) {
			return;
		}

		clearPendingRequestIfNotGroup();

        doStartShare(false);
	}

    /**
     * The accepted message goes out only once the sharee relay connection has succeeded, not at
     * the moment of acceptance.
     */
    public void mediaRelayShareeConnectionSuccessful() {
        makeMessage().accepted();
    }


    /**
     * Only a one-to-one, non-web conversation drops the pending request; group and web
     * conversations keep it.
     */
    private void clearPendingRequestIfNotGroup() {
		if (!itsConversation.isWebConversation() && itsConversation.getRecipients().isOneToOne()) {
			itsPendingShareRequest = null;
		}
	}

	public void declinePendingShareRequest(PendingShareRequest req) {
		PendingRequestMessageUpdater.markAsRead(req);
		if (isMeSharing()) {
			return;
		}
		clearPendingRequestIfNotGroup();
		makeMessage().declined();
	}

	/**
	 * The request is removed and marked read before the checks, so a stale request is discarded
	 * even after the share has stopped. Remote control is enabled before the controller changes,
	 * so the message built afterwards names the requester.
	 */
	public void acceptPendingControlRequest(PendingControlRequest controlRequest) {
        itsPendingControlRequests.remove(controlRequest);
		PendingRequestMessageUpdater.markAsRead(controlRequest);

		if (!isMeSharing()) {
			return;
		}
		if (!isSharing()) {
			return;
		}

		doAllowControl();
		updateController(controlRequest.getRequester());

		if (!itsConversation.isExternalConversation())
			makeMessage().controlAccepted();
		else
			itsSharerCommsManager.sendControlAccepted();
	}

	public void declinePendingControlRequest(PendingControlRequest controlRequest) {
        itsPendingControlRequests.remove(controlRequest);
		PendingRequestMessageUpdater.markAsRead(controlRequest);

		if (!isMeSharing()) {
			return;
		}
		if (!isSharing()) {
			return;
		}

		if (!itsConversation.isExternalConversation())
			makeMessage().controlDeclined();
		else
			itsSharerCommsManager.sendControlDeclined();

	}

	public IConversation getConversation() {
		return itsConversation;
	}

	/**
	 * Stores who shares, who controls, the sender's Jid and the relay details, so that a later
	 * accept can start the sharee comms.
	 */
	public void onShareRequest(IPerson sharer, IPerson controller, Jid from, MediaRelayDetails mediaRelayDetails) {
		itsSharer     = sharer;
		itsController = controller;
		itsSharerJid  = from;
		itsMediaRelayDetails = mediaRelayDetails;

		itsPendingShareRequest = new PendingShareRequest(sharer, this);
		itsManager.getStatusNotifier().fireShareRequested(itsConversation, itsPendingShareRequest);
	}

	/**
	 * On a sharee only a decline from the sharer matters, and it ends the share. On the sharer an
	 * acceptance records the participant and may start the share, while a decline ends the share
	 * once no sharees are left.
	 */
	public void onShareRequestResponse(IPerson from, boolean shareAccepted, InBandMessageConnectionId shareeInBandMessageConnectionId) {
		if (!isMeSharing()) {
			if (isSharer(from) && !shareAccepted) {
				doEndShare();
			}
							
			return;
		}
		if (shareAccepted) {
			itsScreenShareParticipantsManager.participantAcceptedScreenShare(from, shareeInBandMessageConnectionId);
			handleScreenShareJoining();
		}
		else {
			itsScreenShareParticipantsManager.participantDeclinedScreenShare(from, shareeInBandMessageConnectionId);

			if (itsScreenShareParticipantsManager.isNoShareesLeft(itsConversation)) {
				doEndShare();
			}
		}
	}

	/**
	 * For example, with three recipients and three responses, the timer stops and the share starts
	 * at once. Otherwise an idle timer is started: 3000 ms before the share has begun, 10000 ms
	 * after it has begun, when shareeJoined returns early anyway.
	 */
	private void handleScreenShareJoining() {
		if (isScreenShareFull()) {
			itsShareeJoinedTimer.stop();
			shareeJoined(); // start screen share now. We don't need to wait the timer time
		} else if (!itsShareeJoinedTimer.isRunning()) {
			if (isSharing()) {
				itsShareeJoinedTimer.setInitialDelay(10000);
			}
			else {
				itsShareeJoinedTimer.setInitialDelay(3000); // wait 3 seconds starting the screen share
			}
			itsShareeJoinedTimer.start();
		}
	}

	/**
	 * Web conversations never count as full, so they always wait for the timer. Declines count as
	 * responses too.
	 */
	private boolean isScreenShareFull() {
		if (itsConversation.isWebConversation()) {
			return false;
		}
		if (itsConversation.getRecipients().size() == itsScreenShareParticipantsManager.getTotalNumberOfResponses()) {
			return true;
		}
		return false;
	}

    /**
     * Only the sharer queues control requests and raises a notification; any other user ignores
     * them.
     */
    public void onControlRequest(IPerson from) {
		if (!isMeSharing()) {
			return;
		}
		PendingControlRequest controlRequest = new PendingControlRequest(from, this);
		itsPendingControlRequests.add(controlRequest);
		itsManager.getStatusNotifier().fireControlRequested(itsConversation, controlRequest);
	}

	/**
	 * accepted means the sharer granted control, declined means the current controller gave it up,
	 * and disallowed means the sharer refused. The last two send control back to the sharer. The
	 * sharer reacts only to declined, by disabling remote input, because its own grant already set
	 * the controller.
	 */
	public void onControlRequestResponse(IPerson from, IPerson to, boolean controlAccepted) {
		boolean accepted   = isSharer(from) && controlAccepted;
		boolean declined   = isController(from) && !controlAccepted;
		boolean disallowed = isSharer(from) && !controlAccepted;

		if (declined || disallowed) {
			to = itsSharer;
		}

		if (isMeSharing()) {
			if (declined) {
				doPreventControl();
				updateController(to);
			}
		}
		else {
			if (accepted || declined || disallowed) {
				updateController(to);
			}
		}
	}

	/**
	 * The sharer re-sends the invitation into the new conversation unless it has more recipients
	 * than the profile limit; for example, with a limit of 5, six recipients means nothing is
	 * sent. Relies on setApplication having been called.
	 */
	public void onSwitchConversation(IConversation newConversation) {
		itsConversation = newConversation;

		if (isMeSharing()) {
			IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();
			if (userProfile.hasScreenShareLimit() && itsConversation.getRecipients().size() > userProfile.getScreenShareLimit()) {
				return;
			}

			if (itsConversation.isExternalConversation())
				sendScreenShareUrlMessage(itsMediaRelayDetails);
			else
				makeMessage().request();
		}
	}

	/**
	 * Invites a newcomer only after relay details exist, using the same recipient-limit check as
	 * onSwitchConversation.
	 */
	public void onPersonJoinedConversation(IPerson person) {
		if (isMeSharing() && itsMediaRelayDetails != null) {

			IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();
			if (userProfile.hasScreenShareLimit() && itsConversation.getRecipients().size() > userProfile.getScreenShareLimit()) {
				return;
			}

			makeMessage().request();
		}
	}

	/**
	 * A leaver ends the share when no sharees remain; otherwise, if the leaver held control, the
	 * sharer takes it back.
	 */
	public void onPersonLeftConversation(IPerson person) {
		if (!isMeSharing()) {
			return;
		}

		itsScreenShareParticipantsManager.participantLeftConversation(person);

		if (itsScreenShareParticipantsManager.isNoShareesLeft(itsConversation)) {
			doEndShare();
		}
		else if (isController(person)) {
			retakeControl();
		}
	}

	/**
	 * itsStatus must be non-null. Statuses are compared ignoring case: "warning" only shows the
	 * status, "block" shows it and marks not sharing, and any other value starts the share.
	 */
	public void onMediaRelayDetailsReceived(MediaRelayDetails mediaRelayDetails) {
		itsMediaRelayDetails = mediaRelayDetails;
		itsStatus = mediaRelayDetails.getStatus();
		itsMessage = mediaRelayDetails.getMessage();
		itsShareClosing = false;

		if (itsStatus.equalsIgnoreCase("warning")) {
			itsManager.showScreenShareStatus(itsStatus, itsMessage, this, itsConversation);
		} else if (itsStatus.equalsIgnoreCase("block")) {
			itsManager.showScreenShareStatus(itsStatus, itsMessage, this, itsConversation);
			itsIsSharing = false;
		} else {
			beginShare();
		}
	}

	/**
	 * External conversations connect and post the share URL at once; other conversations wait for
	 * sharee responses through handleScreenShareJoining.
	 */
	public void beginShare() {
		makeMessage().request();
		itsManager.getCurrentUserPresence().setIsScreenSharing(true);

		if (itsConversation.isExternalConversation()) {
			connectAsSharer();
			sendScreenShareUrlMessage(itsMediaRelayDetails);
		}
	}

	private void sendScreenShareUrlMessage(MediaRelayDetails mediaRelayDetails) {
		String message = itsManager.getResources().formatString("federation.share.message", mediaRelayDetails.getUrl());
		itsConversation.sendMessage(message);
	}

	public int getNumberOfParticipants() {
		return itsScreenShareParticipantsManager.getNumberOfAcceptedSharees();
	}

	public void sendRequestToJoinShareIfPersonNotInIt(IPerson person) {
		if( !itsScreenShareParticipantsManager.isInShare(person)) {
			onPersonJoinedConversation(person);
			System.out.println(person.getNickname() + " HIT ScreenShare.sendRequestToJoinShareIfPersonNotInIt()");
		}
	}

	/**
	 * The timer stops first, because isSharing is now false and a later shareeJoined would
	 * otherwise start the share again. The sharer also announces the end, releases the relay and
	 * re-shows any warning. Sharer comms end with false for external conversations and true
	 * otherwise.
	 */
	private void doEndShare() {
		itsShareeJoinedTimer.stop();
		itsIsSharing = false;
		itsShareClosing = true;
        itsManager.getStatusNotifier().fireShareEnded(itsConversation);
		itsManager.getCurrentUserPresence().setIsScreenSharing(false);
		itsManager.shareFinished(this);
        
		if (isMeSharing()) {
			makeMessage().ended();
			itsManager.releaseMediaRelay(itsMediaRelayDetails.getGuid(), this);

			if (itsConversation.isExternalConversation() && itsSharerCommsManager != null)
				itsSharerCommsManager.sendEndScreenShare();

			if (itsStatus.equalsIgnoreCase("warning")) {
				itsManager.showScreenShareStatus(itsStatus, itsMessage, this, itsConversation);
			}
		}

		if (isMeSharing() && itsSharerCommsManager != null) {
			if (itsConversation.isExternalConversation()) {
                itsSharerCommsManager.end(false);
            } else {
                itsSharerCommsManager.end(true);
            }
        }
		else if (!isMeSharing() && itsShareeCommsManager != null) {
			itsShareeCommsManager.end();
		}
	}

	/**
	 * For external conversations the sharer path does not connect here, because beginShare has
	 * already connected. The sharee path registers this object so that a successful relay
	 * connection sends the accepted message.
	 */
	private void doStartShare(boolean asSharer) {
		if (asSharer) {
			if (!itsConversation.isExternalConversation())
				connectAsSharer();
        }
		else {
			ShareeEventHandler shareeEventHandler = new ShareeEventHandler(this, itsManager.getStatusNotifier());
			itsShareeCommsManager = new ShareeCommsManager();
			itsShareeCommsManager.setScreenShareProtocolLevel(new ScreenShareProtocolLevel(this));
			itsShareeCommsManager.setRelayDetails(itsMediaRelayDetails);
			itsShareeCommsManager.setEventHandler(shareeEventHandler);
            itsShareeCommsManager.addMediaRelayConnectionSuccessfulListener(this);
			itsShareeCommsManager.start();
		}
		itsIsSharing = true;
		itsManager.getCurrentUserPresence().setIsScreenSharing(true);
        itsManager.getStatusNotifier().fireShareStarted(itsConversation);
	}

	/**
	 * The application to grab and the requested image mode are applied before start, so
	 * setApplicationSharing must come before this call to take effect.
	 */
	private void connectAsSharer() {
		SharerEventHandler sharerEventHandler = new SharerEventHandler(this, itsManager.getStatusNotifier());

		InBandMessageHandler inBandMessageHandler = new InBandMessageHandler();
		inBandMessageHandler.setScreenShareConversationSource(this);
		inBandMessageHandler.setScreenShare(this);
		inBandMessageHandler.setResources(itsResources);

		IImageGrabber imageGrabber = itsManager.getImageGrabber();
		imageGrabber.setApplicationToGrab(itsApplicationToShare);

		itsSharerCommsManager = new SharerCommsManager();
		itsSharerCommsManager.setScreenShareProtocolLevel(new ScreenShareProtocolLevel(this));
		itsSharerCommsManager.setParticipantsSource(this);
		itsSharerCommsManager.setEventHandler(sharerEventHandler);
		itsSharerCommsManager.setImageGrabber(imageGrabber);
		itsSharerCommsManager.setRemoteControlListener(itsManager.getRemoteControlListener());
		itsSharerCommsManager.setRelayDetails(itsMediaRelayDetails);
		itsSharerCommsManager.setInBandMessageHandler(inBandMessageHandler);

		itsSharerCommsManager.imageModeChangeRequested(itsRequestedIsFasterMode);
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

	/**
	 * A new maker is built on every call from the current fields, so changing the controller first
	 * makes the next message carry the new controller.
	 */
	private ScreenShareMessageMaker makeMessage() {
		return new ScreenShareMessageMaker(itsMediaRelayDetails, itsSharerJid, itsController, itsConversation, itsManager.getMessageBodyReformatter());
	}

	private void updateController(IPerson newController) {
		itsController = newController;
        itsManager.getStatusNotifier().fireControllerChanged(itsConversation, newController);
	}

	private boolean isSharer(IPerson who) {
		return itsSharer.equals(who);
	}

	private boolean isController(IPerson who) {
		return itsController.equals(who);
	}

	/**
	 * Returns the mode requested at construction until sharer comms exist, then the live mode.
	 */
	public boolean isFastestScreenSharingMode() {
		if( itsSharerCommsManager != null) {
			return itsSharerCommsManager.isFastestScreenSharingMode();
		}
		return itsRequestedIsFasterMode;
	}

	public boolean isScreenSharingPaused() {
		if( itsSharerCommsManager != null) {
			return itsSharerCommsManager.isScreenSharingPaused();
		}
		return false;
	}

	/**
	 * Synchronized on this so the timer path and the full-roster path cannot both start the share;
	 * whichever comes second sees isSharing true.
	 */
	private void shareeJoined() {
		synchronized( this) {
			if( isSharing()) return; // already started
			doStartShare(true);
		}
	}

	public void setApplicationSharing(IApplicationSharingSupport.RunningApplicationData applicationToShare) {
        itsApplicationToShare = applicationToShare;
    }

	public void setApplication(IApplication application)
	{
		itsApplication = application;
	}

	public String getFeatureLimitMessage() {
		return itsMessage;
	}

	public String getFeatureLimitStatus() {
		return itsStatus;
	}
}
