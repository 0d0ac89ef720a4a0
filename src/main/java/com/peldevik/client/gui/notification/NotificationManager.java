/*
 * Turns events from the chat, contact, screen-share, call, team-invite and connection models into
 * pop-up notifications with optional sound, and cancels pending ones when the situation they
 * announce changes. Creation runs from a listener method through NotificationFactory, which builds
 * a model, to startAudioVisualNotification, which wraps the model in a Notification, starts it in
 * the shared Notifications collection and plays its sound. Cancellation builds a match criterion
 * per case and passes it to Notifications.cancel, which tests queued models against it. The active
 * conversation is the one piece of mutable state, read both when deciding to display and when
 * cancelling. All collaborators except itsNotifications are injected through setters and must be
 * set before any event arrives.
 */
package com.peldevik.client.gui.notification;

import com.peldevik.client.gui.FocusManager;
import com.peldevik.client.gui.components.notifications.IConversationNotificationModel;
import com.peldevik.client.gui.components.notifications.INotificationMatchCritera;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notification;
import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.notification.models.BaseConversationNotificationModel;
import com.peldevik.client.gui.notification.models.ControlRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ScreenShareFeedbackWarningModel;
import com.peldevik.client.gui.notification.models.ScreenShareRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ShowMeRequestNotificationModel;
import com.peldevik.client.gui.notification.models.SkypeCallRequestNotificationModel;
import com.peldevik.client.gui.notification.models.VideoCallStartNotificationModel;
import com.peldevik.client.gui.notification.models.YuuvoxCallStartNotificationModel;
import com.peldevik.client.gui.sound.ISoundPlayer;
import com.peldevik.client.gui.sound.SoundManager;
import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IShowScreenShareFeedbackAdviceCallback;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallStatusListener;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallStatusListener;
import com.peldevik.client.model.externalaccounts.IExternalRequestToBeContact;
import com.peldevik.client.model.externalaccounts.IRequestToBeExternalContactListener;
import com.peldevik.client.model.impl.IConfCallInviteStatusListener;
import com.peldevik.client.model.impl.IConnectionLostListener;
import com.peldevik.client.model.screen.IControlRequestedListener;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareFeedbackWarningListener;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.model.screen.IShowMeRequestListener;
import com.peldevik.client.model.teaminvite.IInviteToTeam;
import com.peldevik.client.model.teaminvite.ITeamInviteListener;
import com.peldevik.client.model.usernetwork.IRequestToBeContact;
import com.peldevik.client.model.usernetwork.IRequestToBeContactListener;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.usernotification.UserNotification;

import java.io.InputStream;
import java.util.Set;

/**
 * Several listener methods below have empty bodies, so those events change no notification.
 */
public class NotificationManager implements INewMessageListener, IActiveConversationListener, IRequestToBeContactListener, IRequestToBeExternalContactListener, IScreenShareStartStopListener, IConfCallInviteStatusListener, IShowMeRequestListener, IConversationCallListener, ITeamInviteListener, IScreenShareFeedbackWarningListener, IControlRequestedListener, IConnectionLostListener, IYuuvoxCallStatusListener, IVideoCallStatusListener {

	private IResources itsResources;
	private IPlatform itsPlatform;
	private ILocalPreferences itsLocalPreferences;
	/**
	 * The only collaborator with a default instance; setNotifications replaces it, and every later
	 * start and cancel goes to the replacement.
	 */
	private Notifications itsNotifications = new Notifications();
	private NotificationFactory itsNotificationFactory;
	private FocusManager itsFocusManager;
	/**
	 * Set by conversationActive and may be null; displayNotification and the active-conversation
	 * cancel criterion both read it at the moment they run.
	 */
	private IConversation itsActiveConversation;
	private IYuuvoxCallManager itsYuuvoxCallManager;
	private SoundManager itsSoundManager;

	public void setNotificationFactory(NotificationFactory itsNotificationFactory) {
		this.itsNotificationFactory = itsNotificationFactory;
	}

	public void setNotifications(Notifications itsNotifications) {
		this.itsNotifications = itsNotifications;
	}

	public void setFocusManager(FocusManager itsFocusManager) {
		this.itsFocusManager = itsFocusManager;
	}

	public void setLocalPreferences(ILocalPreferences itsLocalPreferences) {
		this.itsLocalPreferences = itsLocalPreferences;
	}

	public void setResources(IResources itsResources) {
		this.itsResources = itsResources;
	}

	public void setPlatform(IPlatform itsPlatform) {
		this.itsPlatform = itsPlatform;
	}

	public void setYuuvoxCallManager(IYuuvoxCallManager itsYuuvoxCallManager) {
		this.itsYuuvoxCallManager = itsYuuvoxCallManager;
	}

	public void setSoundManager(SoundManager itsSoundManager) {
		this.itsSoundManager = itsSoundManager;
	}

	@Override
	public void newMessage(IConversation conversation, Message message) {
		// Historical messages, blank chat messages and messages sent by the local user all stop
		// here, before the factory is called.
		if( message.isHistorical() ) return;
		if( message.getType() == Message.MessageType.ChatMessage && message.isBlank() ) return;
		if( message.getFrom().isMe() ) return; // no notifications for my own messages
		// The factory result may be null, which displayNotification ignores.
		displayNotification( itsNotificationFactory.create( conversation, message ) );
	}

	@Override
	public void conversationActive(IConversation aConversation) {
		// Stored even when null, so later display checks run against no active conversation; only
		// a non-null value triggers the cancel sweep.
		itsActiveConversation = aConversation;
		// The cancel criterion reads the field just assigned, so the assignment must come first.
		if( itsActiveConversation != null )
			cancelAllNotificationsForActiveConversation();
	}

	@Override
	public void requestToBeContact(IRequestToBeContact itsRequest) {
		startAudioVisualNotification( itsNotificationFactory.create( itsRequest ) );
	}

	@Override
	public void requestToBeExternalContact(final IExternalRequestToBeContact itsRequest) {
		startAudioVisualNotification( itsNotificationFactory.create( itsRequest ) );
	}

	@Override
	public void shareStarted(IConversation talkWindowConfiguration, boolean weAreSharing) {
		// Only screen-share request notifications are removed here, whichever side is sharing;
		// control requests stay until shareEnded.
		removeAllScreenShareRequestsFor( talkWindowConfiguration );
	}
	
	@Override
	public void shareEnded(final IConversation aConversation) {
		// Matches both screen-share and control-request models for the conversation; the cast
		// relies on both types being BaseConversationNotificationModel subclasses.
		INotificationMatchCritera criteria = new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				
				if ( !(model instanceof ScreenShareRequestNotificationModel || model instanceof ControlRequestNotificationModel) )
					return false;
				
				BaseConversationNotificationModel shareModel = (BaseConversationNotificationModel)model;
				return shareModel.isForConversation( aConversation );
			};
		};
		itsNotifications.cancel( criteria );		
	}
	
	/**
	 * Goes straight to startAudioVisualNotification, so no active-conversation check is applied to
	 * user notifications.
	 */
	public void showBackgroundUserNotification(UserNotification note) {
		startAudioVisualNotification( itsNotificationFactory.create( note ) );
	}

	/**
	 * Also called from shareStarted; matches only ScreenShareRequestNotificationModel instances
	 * belonging to the given conversation.
	 */
	public void removeAllScreenShareRequestsFor(final IConversation aConversation) {
		INotificationMatchCritera criteria = new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				
				if ( !(model instanceof ScreenShareRequestNotificationModel) )
					return false;
				
				ScreenShareRequestNotificationModel shareModel = (ScreenShareRequestNotificationModel)model;
				return shareModel.isForConversation( aConversation );
			};
		};
		itsNotifications.cancel( criteria );		
	}

	/**
	 * Used only for chat messages; the model itself decides, given the current active
	 * conversation, whether it is shown at all.
	 */
	private void displayNotification( BaseConversationNotificationModel paModel ) {
		if( paModel == null ) return;
		if( paModel.isToDisplay( itsActiveConversation )) {
			startAudioVisualNotification( paModel );
		}
	}
	
	private void cancelAllNotificationsForActiveConversation() {
		INotificationMatchCritera criteria = new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				// Non-conversation notifications such as contact requests are never cancelled by
				// this sweep.
				if( !( model instanceof IConversationNotificationModel ) ) return false;
				// Inverse of the display test: a conversation notification is cancelled exactly
				// when it would no longer be displayed now that this conversation is active, and
				// kept when it still would be.
				if( ((IConversationNotificationModel)model).isToDisplay( itsActiveConversation ) ) return false;
				return true;
			};
		};
		itsNotifications.cancel( criteria );
	}

	private void startAudioVisualNotification( INotificationModel paModel ) {
		// Animation settings come from the platform layer, so each Notification is built with that
		// platform's parameters.
		NotificationAnimationParameters proParams = itsPlatform.getNotificationAnimationParameters();
		boolean mbUseHiddenWindowOnly = false;
		// When the application has focus the second argument to start becomes false: focused gives
		// mbUseHiddenWindowOnly true, then start(note, false); unfocused gives start(note, true).
		if( itsFocusManager.isApplicationInFocus() ) {
			mbUseHiddenWindowOnly = true;
		}
		// The Notification receives the same Notifications instance that later cancel calls use,
		// plus the sound manager.
		Notification note = new Notification( paModel, proParams, itsNotifications, itsPlatform, itsSoundManager );
		itsNotifications.start( note, !mbUseHiddenWindowOnly );
		// Sound needs both the preference enabled and a non-null sound name; either missing leaves
		// the notification silent but still shown.
		if (itsLocalPreferences.isSoundEnabled()) {
			String soundName = paModel.getSoundName();
			if (soundName != null) {
				ISoundPlayer soundPlayer = itsSoundManager.getSoundPlayer();
				// The sound name is resolved to a stream through IResources before being handed to
				// the player.
				InputStream sound = itsResources.getSound(soundName);
				// Continuous models start a looping sound and others play once; nothing in this
				// method stops the loop.
				if (paModel.isSoundContinuous()) {
					soundPlayer.startLoopingSound(sound);
				}
				else {
					soundPlayer.playSound(sound);
				}
			}
		}
	}

	@Override
	public void onConfCallInvite(IConversation aConversation) {
		// No invite notification is raised when the Yuuvox call for that conversation is already
		// in progress.
		if (itsYuuvoxCallManager.getCallForConversation(aConversation).isInProgress()) {
			return;
		}
		
		startAudioVisualNotification(itsNotificationFactory.create(aConversation));
	}

	/**
	 * Invite end and sent events leave existing notifications untouched.
	 */
	@Override
	public void onConfCallInviteEnd(IConversation aConversation, IPerson itsPerson) {
	}

	@Override
	public void onConfCallInviteSent(IConversation aConversation) {
	}

	@Override
	public void onConfCallInviteEndSent(IConversation conversation) {
	}

	@Override
	public void showMeDeclined(IPendingShowMeRequest request) {
		// The criterion comes from removeAllShowMeRequests and is only applied here, by the cancel
		// call.
		INotificationMatchCritera criteria = removeAllShowMeRequests(request.getConversation());
		itsNotifications.cancel( criteria );		
	}

	/**
	 * Despite its name this builds and returns a criterion and cancels nothing itself; a caller
	 * must pass the result to Notifications.cancel.
	 */
	public INotificationMatchCritera removeAllShowMeRequests(final IConversation aConversation) {
		return new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				
				if ( !(model instanceof ShowMeRequestNotificationModel ) )
					return false;
				
				ShowMeRequestNotificationModel showMeModel = (ShowMeRequestNotificationModel)model;
				return showMeModel.isForConversation( aConversation );
			};
		};
	}

	/**
	 * Public, and also reached from conversationCallUpdated whenever a call leaves the ringing
	 * state.
	 */
	public void removeSkypeCallRequest(final IConversation aConversation) {
		INotificationMatchCritera criteria = new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				
				if ( !(model instanceof SkypeCallRequestNotificationModel ) )
					return false;
				
				SkypeCallRequestNotificationModel callModel = (SkypeCallRequestNotificationModel)model;
				return callModel.isForConversation( aConversation );
			};
		};
		itsNotifications.cancel( criteria );		
	}
	
	public void showMeRequested(final IPendingShowMeRequest pendingRequest) {
		startAudioVisualNotification( itsNotificationFactory.create(pendingRequest) );
	}

	@Override
	public void conversationCallUpdated(IConversation aConversation) {
		// Any status other than kIncomingRinging removes the Skype call request for the
		// conversation; while it still rings the request stays, so the same ringing update may
		// arrive many times without effect.
		if ( aConversation.getConversationCall().getCallStatus() != IConversationCall.CallStatus.kIncomingRinging ) {
			removeSkypeCallRequest(aConversation);
		}
	}

	@Override
	public void conversationCallDurationUpdated(IConversation aConversation) {
	}

	@Override
	public void teamInviteReceived(IInviteToTeam team) {
		startAudioVisualNotification(itsNotificationFactory.create( team ) );
	}

	@Override
	public void showScreenShareFeedbackWarning(IShowScreenShareFeedbackAdviceCallback callback) {
		startAudioVisualNotification( itsNotificationFactory.create(callback) );
	}

	@Override
	public void controlRequested(IConversation conversation, IPendingControlRequest pendingRequest) {
		// Only the requester from the pending request is passed on, together with the
		// conversation.
		startAudioVisualNotification( itsNotificationFactory.createControlRequestModel(conversation, pendingRequest.getRequester()));
	}
	
	@Override
	public void showConnectionLostMessage() {
		 // The connection-lost model takes no arguments and goes through the same focus and sound
		 // handling as every other notification.
		 startAudioVisualNotification(itsNotificationFactory.createConnectionLostMessage());	
	}

	@Override
	public void hideScreenShareFeedbackWarning() {
		// Matches every feedback warning regardless of conversation, so one hide call clears all
		// of them.
		INotificationMatchCritera criteria = new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				return model instanceof ScreenShareFeedbackWarningModel;
			};
		};
		itsNotifications.cancel(criteria);
	}

	@Override
	public void yuuvoxCallRequested(IConversation aConversation) {
		// The call is looked up first so the notification model is created with it.
		IYuuvoxCall call = itsYuuvoxCallManager.getCallForConversation(aConversation);
		startAudioVisualNotification( itsNotificationFactory.createYuuvoxCallStartNotification(aConversation, call) );
	}
	
	@Override
	public void yuuvoxCallStarted(IConversation aConversation) {
		// Both starting and ending the call cancel the pending start notification, so an answered
		// or abandoned request does not linger.
		cancelYuuvoxNotificationsForConv(aConversation);
	}

	@Override
	public void yuuvoxCallEnded(IConversation aConversation) {
		cancelYuuvoxNotificationsForConv(aConversation);
	}
	
	@Override
	public void yuuvoxCallFailed(IConversation aConversation) {
	}
	
	@Override
	public void yuuvoxCallDeviceNotFound(IConversation aConversation, boolean fromAdapter) {
	}
	
	@Override
	public void yuuvoxCallAudioRateMismatchError(IConversation aConversation, boolean fromAdapter) {
	}
	
	@Override
	public void yuuvoxCallAudioExclusiveModeError(IConversation aConversation, boolean fromAdapter) {
	}
	
	@Override
	public void yuuvoxCallDurationUpdated(IConversation aConversation, long duration) {
	}
	
	@Override
	public void yuuvoxCallParticipantsChanged(IConversation aConversation, Set<IPerson> currentParticipants) {
	}
	
	@Override
	public void yuuvoxCallLeft(IConversation aConversation) {
	}

	@Override
	public void yuuvoxCallUpdated(IConversation aConversation) {
	}

	/**
	 * Video requests are shown without any in-progress check, unlike conference invites.
	 */
	@Override
	public void videoCallRequested(IConversation aConversation, IVideoCall aVideoCall) {
		startAudioVisualNotification( itsNotificationFactory.createVideoCallStartNotification(aConversation, aVideoCall));
	}
	
	@Override
	public void videoCallStarting(IConversation aConversation, IVideoCall aVideoCall) {
	}

	@Override
	public void videoCallStarted(IConversation aConversation, IVideoCall aVideoCall) {
		// Start and end both clear the video request notification for the conversation, mirroring
		// the Yuuvox handlers.
		cancelVideoNotificationsForConv(aConversation);
	}
	
	@Override
	public void videoCallEnded(IConversation aConversation, IVideoCall aCall) {
		cancelVideoNotificationsForConv(aConversation);
	}
	
	@Override
	public void videoStartCallFailed(IConversation aConversation, IVideoCall aCall) {
	}

	@Override
	public void videoStartCallTimeout(IConversation aConversation, IVideoCall aCall) {
	}
	
	@Override
	public void videoCallJoined(IConversation aConversation, IVideoCall aCall) {
	}
	
	@Override
	public void videoCallLeft(IConversation aConversation, IVideoCall aCall) {
	}
	
	@Override
	public void videoCallUpdated(IConversation aConversation, IVideoCall aCall) {
	}
	
	@Override
	public void videoCallRecordingStarted(IConversation aConversation, IVideoCall aCall) {
	}
	
	@Override
	public void videoCallRecordingStartFailed(IConversation aConversation, IVideoCall aCall) {
	}
	
	@Override
	public void videoCallRecordingStopped(IConversation aConversation, IVideoCall aCall) {
	}
	
	@Override
	public void videoCallRecordingStopFailed(IConversation aConversation, IVideoCall aCall) {
	}
	
	private void cancelYuuvoxNotificationsForConv(final IConversation aConversation) {
		INotificationMatchCritera criteria = new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				// Compares conversations with equals on the model's conversation rather than
				// through isForConversation as the share and show-me criteria do.
				if (model instanceof YuuvoxCallStartNotificationModel == false) {
					return false;
				}

				YuuvoxCallStartNotificationModel notif = (YuuvoxCallStartNotificationModel)model;
				return notif.getConversation().equals(aConversation);
			};
		};
		
		itsNotifications.cancel(criteria);
	}
	
	/**
	 * Same matching scheme as the Yuuvox cancel, but for VideoCallStartNotificationModel only, so
	 * one call type never cancels the other's notifications.
	 */
	private void cancelVideoNotificationsForConv(final IConversation aConversation) {
		INotificationMatchCritera criteria = new INotificationMatchCritera() {
			@Override
			public boolean match(INotificationModel model) {
				if (model instanceof VideoCallStartNotificationModel == false) {
					return false;
				}

				VideoCallStartNotificationModel notif = (VideoCallStartNotificationModel)model;
				return notif.getConversation().equals(aConversation);
			};
		};
		
		itsNotifications.cancel(criteria);
	}
	
}
