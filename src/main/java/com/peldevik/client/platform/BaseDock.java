package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.presence.NormalPresenceSet;
import com.peldevik.client.gui.presence.OnACallPresenceSet;
import com.peldevik.client.gui.presence.OnAVideoCallPresenceSet;
import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.gui.presence.ScreenSharingPresenceSet;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.IUnreadMessageListener;
import com.peldevik.client.model.IWebSessionListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallStatusListener;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.IConnectionListener;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.jivesoftware.smack.packet.Presence;

/**
 * Platform-neutral dock/tray controller that turns presence, connection, unread-message,
 * screen-share and video-call events into a dock icon, badge count and menu state. Subclasses
 * supply the drawing and attention requests; setters must be called before init() and init()
 * before registerListeners().
 */
public abstract class BaseDock {
	public enum DockIconType {
		Offline, Normal, Away, Busy, ScreenShareNormal, ScreenShareWarning, ScreenShareError, OnACall, ScreenSharePaused
	}

	protected IApplication itsApplication;
	protected IResources itsResources;
	protected Gui itsGui;
	protected BaseDockMenu itsDockMenu;

	protected NormalPresenceSet itsNormalPresenceSet;
	protected ScreenSharingPresenceSet itsScreenSharingPresenceSet;
	protected OnACallPresenceSet itsOnACallPresenceSet;
	protected OnAVideoCallPresenceSet itsOnAVideoCallPresenceSet;

	protected PresenceSet itsCurrentPresenceSet;

	protected ConversationStore itsConversationStore;

	/**
	 * Last share-health icon from receiverFeedback; kept while paused so shareRestarted can show
	 * it again without waiting for new feedback.
	 */
	private DockIconType itsCurrentScreenSharingStatusIcon = DockIconType.ScreenShareNormal;

	/**
	 * Badge number passed to every icon update; refreshed from the conversation store by the
	 * message listeners.
	 */
	private int itsUnreadConversationsCount = 0;
	/**
	 * When false, changePresence always yields the Offline icon whatever presence it is given.
	 */
	private boolean itsLoggedIn = false;

	private DockChangeIdentifer itsDockChangeIdentifer = new DockChangeIdentifer();

	public BaseDock() {
	}

	public void setApplication(IApplication anApplication) {
		itsApplication = anApplication;
	}

	public void setGui(Gui aGui) {
		itsGui = aGui;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setDockMenu(BaseDockMenu aDockMenu) {
		itsDockMenu = aDockMenu;
	}

	public void setConversationStore(final ConversationStore aConversationStore) {
		itsConversationStore = aConversationStore;
	}

	/**
	 * Needs resources, application and dock menu set first. The normal set becomes current so a
	 * presence change before any share or call uses the normal options.
	 */
	public void init() {
		itsNormalPresenceSet = new NormalPresenceSet(itsResources);
		itsNormalPresenceSet.loadCustomPresenceOptionsFromServer();
		itsScreenSharingPresenceSet = new ScreenSharingPresenceSet(itsResources, itsApplication);
		itsOnACallPresenceSet = new OnACallPresenceSet(itsResources, itsApplication);
		itsOnAVideoCallPresenceSet = new OnAVideoCallPresenceSet(itsResources, itsApplication);
		itsCurrentPresenceSet = itsNormalPresenceSet;

		itsDockMenu.initialise();

		initDock();
	}

	/**
	 * Goes through the change filter, so a later Offline with badge 0 draws nothing new.
	 */
	public void initOfflineState() {
		final DockIconType dockIconType = DockIconType.Offline;
		updateDockIconIfChanged(dockIconType, 0);
	}

	protected abstract void initDock();

	public abstract boolean isRequestAttentionSupported();
	public abstract boolean isChangingDockAppearanceSupported();
	public abstract boolean isDockMenusSupported();

	public void registerListeners() {
		itsApplication.addCurrentUserChangeListener(new DockCurrentUserListener());
		itsApplication.addConnectionListener(new DockConnectionListener());
		itsApplication.addUnreadMessageListener(new DockUnreadMessageListener());
		itsApplication.addNewMessageListener(new DockNewMessageListener());
		itsApplication.addWebSessionListener(new DockWebSessionListener());
		itsApplication.getScreenShareManager().addShareStatusListener(new DockScreenShareListener());
		itsApplication.addVideoCallStatusListener(new DockVideoCallStatusListener());
	}

	public abstract void requestAttention(JFrame aFrame, boolean isCritical);

	/**
	 * Order matters: the presence set is chosen first because both the menu and the icon depend on
	 * which set is current. A null presence clears the set, so the menu receives a null set.
	 */
	protected void changePresence(final Presence aPresence) {
		updatePresenceSetIfNeeded(aPresence);

		if (itsCurrentPresenceSet != null) {
			itsCurrentPresenceSet.setSelectedPresence(aPresence);
		}

		updatePresenceMenu(itsCurrentPresenceSet, aPresence);

		DockIconType dockIconType = DockIconType.Offline;
		if (itsLoggedIn) {
			// Call and share states take priority over the presence mode; in those sets the mode
			// of aPresence is ignored.
			if (itsCurrentPresenceSet == itsOnACallPresenceSet || itsCurrentPresenceSet == itsOnAVideoCallPresenceSet) {
				dockIconType = DockIconType.OnACall;
			} else if (itsCurrentPresenceSet == itsScreenSharingPresenceSet) {
				dockIconType = itsCurrentScreenSharingStatusIcon;
			} else {
				// A mode other than available, away or do-not-disturb leaves the icon at Offline.
				if (aPresence == null) {
					dockIconType = DockIconType.Offline;
				} else if (aPresence.getMode() == Presence.Mode.AVAILABLE) {
					dockIconType = DockIconType.Normal;
				} else if (aPresence.getMode() == Presence.Mode.AWAY) {
					dockIconType = DockIconType.Away;
				} else if (aPresence.getMode() == Presence.Mode.DO_NOT_DISTURB) {
					dockIconType = DockIconType.Busy;
				}
			}
		}

		updateDockIconIfChanged(dockIconType, itsUnreadConversationsCount);
	}

	protected abstract void updateDockIcon(DockIconType aDockIconType, int aBadgeCount);

	protected void updatePresenceMenu(final PresenceSet aPresenceSet, final Presence aPresence) {
		itsDockMenu.updatePresenceMenu(aPresenceSet, aPresence);
	}

	/**
	 * Null means offline and clears the set. Otherwise sharing wins, then a status text equal to
	 * the video-call magic word, then the call magic word, else the normal set. The sharing branch
	 * is skipped when its set is already current, and a sharing presence then keeps that set.
	 */
	private void updatePresenceSetIfNeeded(Presence aCurrentPresence) {
		if (aCurrentPresence == null) { // Offline so clear the presence set
			itsCurrentPresenceSet = null;

		} else { // User is online
			final boolean isSharing = itsApplication.getScreenShareManager().isSharingOrWaitingForOthersToAccept();
			if (isSharing && itsCurrentPresenceSet != itsScreenSharingPresenceSet) { // Sharing screen so switch to sharing set of presences
				itsCurrentPresenceSet = itsScreenSharingPresenceSet;

			} else if (!isSharing && aCurrentPresence.getStatus() != null && aCurrentPresence.getStatus().equals(itsResources.getString("presence.magic.word.on.a.video.call"))) {
				// in a video call, switch to (or stay in) the "on a video call" set
				itsCurrentPresenceSet = itsOnAVideoCallPresenceSet;

			} else if (!isSharing && aCurrentPresence.getStatus() != null && aCurrentPresence.getStatus().equals(itsResources.getString("presence.magic.word.on.a.call"))) {
				// on a call, switch to (or stay in) the "on a call" set
				itsCurrentPresenceSet = itsOnACallPresenceSet;

			} else if (!isSharing && itsCurrentPresenceSet != itsNormalPresenceSet) { // Not sharing screen so make sure that the normal presence set is selected
				itsCurrentPresenceSet = itsNormalPresenceSet;
			}
		}
	}

	protected void setVideoConversation(final IConversation aConversation) {
		itsDockMenu.setVideoConversation(aConversation);
	}

	public void quit() {
		// Do nothing by default
	}
	
	/**
	 * hasChanged is true when the values equal the stored ones, so the early return skips
	 * redrawing an unchanged icon and badge. The stored pair is updated before the subclass draws.
	 */
	private void updateDockIconIfChanged(final DockIconType aDockIconType, final int aBadgeCount) {
		final boolean hasChanged = itsDockChangeIdentifer.isSameAsStored(aDockIconType, aBadgeCount);
		if (hasChanged) {
			return;
		}

		itsDockChangeIdentifer.updateValues(aDockIconType, aBadgeCount);

		updateDockIcon(aDockIconType, aBadgeCount);
	}

	private class DockCurrentUserListener implements ICurrentUserChangeListener {
		@Override
		public void emailVerified(ICurrentUser aCurrentUser) {
			// Do nothing
		}

		@Override
		public void nicknameChanged(ICurrentUser aCurrentUser) {
			// Do nothing
		}

		@Override
		public void presenceChanged(ICurrentUser aCurrentUser) {
			changePresence(aCurrentUser.getPresence());
		}

		@Override
		public void updateContactsInRoster(List<Contact> aContactList) {
			// Not used here
		}

		@Override
		public void featurePackageChanged() {}
	}

	private class DockConnectionListener implements IConnectionListener {
		@Override
		public void forciblyLoggedOut() {
			// Cleared before changePresence so the icon resolves to Offline.
			itsLoggedIn = false;
			changePresence(null);
		}

		@Override
		public void connectedAndLoggedIn() {
			// Set before changePresence so the current presence can select a non-offline icon.
			itsLoggedIn = true;
			changePresence(itsApplication.getCurrentUser().getPresence());
		}

		@Override
		public void connectionFailed() {
			itsLoggedIn = false;
			// Passes an unavailable presence rather than null, so a presence set stays selected
			// and the menu still gets one, while the icon is Offline.
			changePresence(new Presence(Presence.Type.UNAVAILABLE));
		}

		@Override
		public void loginFailed(int errorCode) {
			itsLoggedIn = false;
			changePresence(null);
		}
	}

	private class DockNewMessageListener implements INewMessageListener {
		@Override
		public void newMessage(IConversation aConversation, Message aMessage) {
			// Presence and icon are only recomputed when the unread count actually moves, so
			// messages to already unread conversations do not redraw.
			final int unreadConversations = itsConversationStore.countUnreadConversations();
			final Logger logger = PeldevikLogger.getLogger();
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("BaseDock.DockNewMessageListener.newMessage() " + "Conversation: " + aConversation.getRecipients().toString() + " Message: " + aMessage.toString() + " - Unread Conversations Count Old: " + itsUnreadConversationsCount
						+ " New: " + unreadConversations);
			}
			if (unreadConversations != itsUnreadConversationsCount) {
				itsUnreadConversationsCount = unreadConversations;
				changePresence(itsApplication.getCurrentUser().getPresence());
			}
		}
	}
	
	private class DockScreenShareListener implements IScreenShareStatusListener {
		private boolean itsScreenSharePaused;
		
		/**
		 * Resets the health icon and pause state for the new share. It changes no presence itself;
		 * the icon follows on the next presence change or feedback.
		 */
		@Override
		public void shareStarted(IConversation aConversation, boolean aIsRemoteShare) {
			itsCurrentScreenSharingStatusIcon = DockIconType.ScreenShareNormal;
			itsDockMenu.setSomeoneElseInControl(false);
			itsDockMenu.setScreenSharePaused(false);
			itsScreenSharePaused = false;
			itsDockMenu.setIsMeSharing(aIsRemoteShare);
		}

		@Override
		public void shareEnded(IConversation aConversation) {
			changePresence(itsApplication.getCurrentUser().getPresence());
		}

		@Override
		public void showMeRequested(IPendingShowMeRequest aRequest) {
		// Nothing to do
		}

		@Override
		public void showMeDeclined(IPendingShowMeRequest aRequest) {
		// Nothing to do
		}

		@Override
		public void shareRequested(IConversation aConversationRequestedFrom, IPendingShareRequest aRequest) {
		// Nothing to do
		}

		@Override
		public void controllerChanged(IConversation aConversation, IPerson aNewController) {
			itsDockMenu.setSomeoneElseInControl(!aNewController.isMe());
		}

		@Override
		public void imageReceiveProgress(IConversation aConversation, int aPercentage) {
		// Nothing to do
		}

		@Override
		public void imageReceived(IConversation aConversation, BufferedImage anImage) {
		// Nothing to do
		}

		@Override
		public void receiverFeedback(IConversation aConversation, IScreenSharePersonStatus aPersonStatus) {
			// Slow viewers take priority over the seen-what-host-sees check: one slow viewer shows
			// the error icon even if the view is in step.
			if (aPersonStatus.getNumberOfSlowViewers() > 0) {
				itsCurrentScreenSharingStatusIcon = DockIconType.ScreenShareError;
			} else if (aPersonStatus.getScreenShareStatus().isViewerSeeingWhatHostSees()) {
				itsCurrentScreenSharingStatusIcon = DockIconType.ScreenShareNormal;
			} else {
				itsCurrentScreenSharingStatusIcon = DockIconType.ScreenShareWarning;
			}

			// While paused, feedback still records the health icon but shows the paused icon, so
			// restart can restore the latest health.
			if (!itsScreenSharePaused) {
				updateDockIconIfChanged(itsCurrentScreenSharingStatusIcon, itsUnreadConversationsCount);
			} else {
				updateDockIconIfChanged(DockIconType.ScreenSharePaused, itsUnreadConversationsCount);
			}

		}

		@Override
		public void connected(IConversation aConversation) {
		// Nothing to do
		}

		@Override
		public void mousePositionReceived(IConversation aConversation, Point aLocation) {
		// Nothing to do
		}

		@Override
		public void sharePaused(IConversation aConversation) {
			itsScreenSharePaused = true;
			itsDockMenu.setScreenSharePaused(true);

			updateDockIconIfChanged(DockIconType.ScreenSharePaused, itsUnreadConversationsCount);
		}

		@Override
		public void shareRestarted(IConversation aConversation) {
			itsScreenSharePaused = false;
			itsDockMenu.setScreenSharePaused(false);

			updateDockIconIfChanged(itsCurrentScreenSharingStatusIcon, itsUnreadConversationsCount);
		}
	}

	private class DockUnreadMessageListener implements IUnreadMessageListener {
		@Override
		public void hasUnreadMessages() {
			itsUnreadConversationsCount = itsConversationStore.countUnreadConversations();
			changePresence(itsApplication.getCurrentUser().getPresence());
			if (!PlatformInfo.isMac()) {
				requestAttention(itsGui.getMainFrame(), true);
			}
		}

		@Override
		public void hasNoUnreadMessages() {
			itsUnreadConversationsCount = 0;
			changePresence(itsApplication.getCurrentUser().getPresence());
		}
	}

	/**
	 * Joining or starting a call sets the OnACall icon directly. Ending, leaving or a failed start
	 * recomputes it from presence. A start timeout leaves the icon as it is.
	 */
	private class DockVideoCallStatusListener implements IVideoCallStatusListener {
		@Override
		public void videoCallStarting(IConversation aConversation, IVideoCall aCall) {
			// nothing to do
		}

		@Override
		public void videoCallStarted(IConversation aConversation, IVideoCall aCall) {
			// Looks the call up through the manager rather than using aCall; only a call in
			// progress hosted by this user marks the menu active.
			IVideoCall videoCall = itsApplication.getVideoCallManager().getCallForConversation(aConversation);
			if (videoCall.isInProgress() && videoCall.getHost().isMe()) {
				itsDockMenu.setActiveVideoCall(true);
				setVideoConversation(aConversation);
			}
			updateDockIconIfChanged(DockIconType.OnACall, itsUnreadConversationsCount);

		}

		@Override
		public void videoCallRequested(IConversation aConversation, IVideoCall aCall) {
			// Nothing to do
		}

		@Override
		public void videoCallEnded(IConversation aConversation, IVideoCall aCall) {
			itsDockMenu.setActiveVideoCall(false);
			setVideoConversation(null);
			changePresence(itsApplication.getCurrentUser().getPresence());
		}

		@Override
		public void videoStartCallFailed(IConversation aConversation, IVideoCall aCall) {
			itsDockMenu.setActiveVideoCall(false);
			setVideoConversation(null);
			changePresence(itsApplication.getCurrentUser().getPresence());
		}

		@Override
		public void videoStartCallTimeout(IConversation aConversation, IVideoCall aCall) {
			itsDockMenu.setActiveVideoCall(false);
			setVideoConversation(null);
		}

		@Override
		public void videoCallJoined(IConversation aConversation, IVideoCall aCall) {
			updateDockIconIfChanged(DockIconType.OnACall, itsUnreadConversationsCount);
		}

		@Override
		public void videoCallLeft(IConversation aConversation, IVideoCall aCall) {
			changePresence(itsApplication.getCurrentUser().getPresence());
		}

		@Override
		public void videoCallUpdated(IConversation aConversation, IVideoCall aCall) {
			// Nothing to do
		}

		@Override
		public void videoCallRecordingStarted(IConversation aConversation, IVideoCall aCall) {
			itsDockMenu.setRecordingVideoCall(true);
			setVideoConversation(aConversation);
		}

		@Override
		public void videoCallRecordingStartFailed(IConversation aConversation, IVideoCall aCall) {
			itsDockMenu.setRecordingVideoCall(false);
			setVideoConversation(null);
		}

		@Override
		public void videoCallRecordingStopped(IConversation aConversation, IVideoCall aCall) {
			itsDockMenu.setRecordingVideoCall(false);
			setVideoConversation(null);
		}

		@Override
		public void videoCallRecordingStopFailed(IConversation aConversation, IVideoCall aCall) {
			// Nothing to do
		}

	}

	private class DockWebSessionListener implements IWebSessionListener {
		@Override
		public void webSessionStarted(IConversation aConversation) {
			itsDockMenu.setWebSessionActive(true);
		}

		@Override
		public void webSessionEnded(IConversation aConversation) {
			itsDockMenu.setWebSessionActive(false);
		}
	}


}
