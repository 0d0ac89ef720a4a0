package com.peldevik.client.model.impl.call.yuuvox;

import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxAction;
import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxMessageExtension;
import com.peldevik.client.comms.yuuvox.IYuuvoxCallStatusCallback;
import com.peldevik.client.comms.yuuvox.IYuuvoxCommsManager;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.IConferenceCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManagerApiToCall;
import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.NullPerson;
import com.peldevik.client.model.impl.call.ConferenceCall;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One call in a conversation, driven by the call manager and by status callbacks from the comms
 * layer; every state change is broadcast through the listener notifier.
 */
public class YuuvoxCall implements IYuuvoxCall, IYuuvoxCallStatusCallback {
	private static final Logger kLogger = PeldevikLogger.getLogger();

	//
	// Configuration Items
	//
	private IApplication itsApplication;
	private ILocalPreferences itsLocalPreferences;
	private IUserProfile itsUserProfile;
	private ICurrentUser itsCurrentUser;
	private IResources itsResources;
	private IYuuvoxCallManagerApiToCall itsCallManager;
	private IConversation itsConversation;

	//
	// Internal State
	//
	private boolean itsInProgress;
	private YuuvoxCallDetails itsCallDetails;
	private ConferenceCall itsVoiceConference;
	private MeetingVoiceConferencing itsMvc;
	private IPerson itsHost = new NullPerson();
	private String itsSessionId;
	private boolean itsJoinUsingVoip;
	private long itsCallDuration;
	/**
	 * Includes the current user while joined; personJoinedCall never adds the local user, so only
	 * joinCall does.
	 */
	private Set<IPerson> itsCallParticipants = new HashSet<IPerson>();
	private IMeetingInfoManager itsMeetingInfoManager;
	private ContactStore itsContactStore;
	/**
	 * Set when the object is built, not when details arrive or the call starts.
	 */
	private Date itsStartTime = new Date();
	
	//
	// Properties
	//

	/**
	 * Gets the conversation associated with this call
	 */
	public IConversation getConversation() {
		return this.itsConversation;
	}
	/**
	 * Sets the conversation associated with this call
	 */
	public void setConversation(IConversation conversation) {
		this.itsConversation = conversation;
	}
	/**
	 * Sets the call manager
	 */
	public void setCallManager(IYuuvoxCallManagerApiToCall callManager) {
		this.itsCallManager = callManager;
	}
	/**
	 * Sets the current user
	 */
	public void setCurrentUser(ICurrentUser currentUser) {
		this.itsCurrentUser = currentUser;
	}
	/**
	 * Sets the local preferences
	 */
	public void setLocalPreferences(ILocalPreferences localPreferences) {
		this.itsLocalPreferences = localPreferences;
	}
	/**
	 * Sets the resources
	 */
	public void setResources(IResources resources) {
		this.itsResources = resources;
	}
	/**
	 * Sets the user profile
	 */
	public void setUserProfile(IUserProfile userProfile) {
		this.itsUserProfile = userProfile;
	}
	/**
	 * Sets the meeting info manager
	 */
	public void setMeetingInfoManager(IMeetingInfoManager value) {
		this.itsMeetingInfoManager = value;
	}
	/**
	 * Sets the contact store
	 */
	public void setContactStore(ContactStore value) {
		this.itsContactStore = value;
	}
	/**
	 * Sets the application
	 */
	public void setApplication(IApplication value) {
		this.itsApplication = value;
	}
	/**
	 * Gets the details/information for the call
	 */
	public YuuvoxCallDetails getCallDetails() {
		return this.itsCallDetails;
	}
	/**
	 * Sets the details/information for the call
	 */
	public void setCallDetails(YuuvoxCallDetails callDetails) {
		this.itsCallDetails = callDetails;
	}
	/**
	 * Gets the details/information for the voice conference
	 */
	public MeetingVoiceConferencing getVoiceConferenceDetails() {
		return this.itsMvc;
	}
	/**
	 * Sets the details/information for the voice conference
	 */
	public void setVoiceConferenceDetails(MeetingVoiceConferencing mvc) {
		this.itsMvc = mvc;
	}
	/**
	 * Gets the session id used to identify the call
	 */
	public String getSessionId() {
		return itsSessionId;
	}
	/**
	 * Sets the session id used to identify the call
	 */
	public void setSessionId(String value) {
		this.itsSessionId = value;
	}


	//
	// Public methods
	//
	public boolean isValid() {
		return true;
	}
	public boolean isInProgress() {
		return itsInProgress;
	}
	public boolean isVoipSupported() {
		// Call details are cleared to null when the call ends, so voip support also reads false
		// afterwards.
		return itsCallDetails != null;
	}
	public boolean isTelephonySupported() {
		return itsMvc != null;
	}
	public boolean isParticipating() {
		// Depends on itsCurrentUser being the same object, by equals, as the one added in joinCall
		// and removed in leaveCall.
		return itsCallParticipants.contains(itsCurrentUser);
	}
	public boolean isUsingVoip() {
		return isParticipating() && itsJoinUsingVoip;
	}
	public boolean isUsingTelephony() {
		return isParticipating() && !itsJoinUsingVoip;
	}

	//
	// Get/Set
	//
	public void setHost(IPerson host) {
		this.itsHost = host;
	}
	public IPerson getHost() {
		return itsHost;
	}
	public Date getCallStartTime() {
		return itsStartTime;
	}
	public long getCallDuration() {
		// The duration is stored as reported in callDurationUpdated and returned divided by 1000,
		// e.g. 65000 becomes 65.
		return itsCallDuration /1000;
	}

	/**
	 * Joining again the same way is a no-op; switching from voip first ends the media call, and
	 * the join message is then sent again with the new device type.
	 */
	public void joinCall(boolean joinAsVoip) {
		// Already in the call
		if(isParticipating()) {
			// Already joined the same way, just ignore it
			if(itsJoinUsingVoip == joinAsVoip) {
				return;
			}
			// We were using voip, with a (media) call in progress.. so leave that first
			if(itsJoinUsingVoip) {
				itsCallManager.getCommsManager().endCall(itsCallDetails);
			}
		}

		itsJoinUsingVoip = joinAsVoip;

		sendYuuvoxMessage(YuuvoxAction.JoinCall);
		// Added before the notification so listeners see the current user among the participants.
		itsCallParticipants.add(itsCurrentUser);
		itsCallManager.getListenerNotifier().fireCallParticipantsChanged(itsConversation, Collections.unmodifiableSet(itsCallParticipants));

		itsCallManager.getCurrentUserPresence().setIsOnACall(true);

		if(joinAsVoip) {
			joinCallUsingVoip();
		}
		else {
			joinCallUsingTelephony();
		}
	}
	public void leaveCall() {
		leaveCall(false, false);
	}
	public void endCall() {
		leaveCall(true, false);
	}
	public void reject() {
		// Sends LeaveCall without touching participants, presence or the media call, because the
		// user never joined.
		sendYuuvoxMessage(YuuvoxAction.LeaveCall);
	}
	public boolean isVoipMuted() {
		return itsCallManager.getCommsManager().isMuted();
	}
	public void setVoipMuted(boolean muted) {
		itsCallManager.getCommsManager().setMuted(muted);
		itsCallManager.getListenerNotifier().fireCallUpdated(itsConversation);
	}
	public IConferenceCall getVoiceConference() {
		return itsVoiceConference;
	}
	
	//
	// Functions called by call manager
	//
	
	void yuuvoxDetailsReceived(YuuvoxCallDetails ydd, MeetingVoiceConferencing mvc, String sessionId) {
		itsInProgress = true;

		itsCallDetails = ydd;
		itsMvc = mvc;
		itsSessionId = sessionId;
		itsVoiceConference = new ConferenceCall(itsUserProfile, itsMeetingInfoManager, itsContactStore);
		itsVoiceConference.setDetails(mvc);
		itsCallManager.receivedSessionIdForCall(itsSessionId, this);
		
		// If the received details don't support voip, then default to telephony for the call
		if(itsJoinUsingVoip && !isVoipSupported()) {
			itsJoinUsingVoip = false;
		}
		
		// Send the yuuvox start call
		sendYuuvoxMessage(YuuvoxAction.StartCall);

		// If a participant doesn't support the conference call features we need to send an invite message too.
		// If the client doesn't implement the yuuvox message (old code) using an invite is better than nothing
		if(isLegacyCallRequired()) {
			itsApplication.sendConfCallInvite(itsMvc, itsConversation);
		}

		// Join the call!
		joinCall(itsJoinUsingVoip);
	}
	/**
	 * Only requests details; the call starts later, when yuuvoxDetailsReceived is called with the
	 * answer.
	 */
	void requestToCall(boolean joinAsVoip) {
		itsJoinUsingVoip = joinAsVoip;
		itsCallDetails = new YuuvoxCallDetails();
		itsMvc = new MeetingVoiceConferencing();
		itsMvc.setPackage(itsUserProfile.getVoiceConferencingPackage());
		itsCallManager.requestCallDetails(this);
	}
	void incomingCallRequest() {
		itsInProgress = true;
		if(itsMvc != null) {
			itsVoiceConference = new ConferenceCall(itsUserProfile, itsMeetingInfoManager, itsContactStore);
			itsVoiceConference.setDetails(itsMvc);
		}
		itsCallManager.getListenerNotifier().fireCallRequested(itsConversation);
	}
	/**
	 * Listeners on the old conversation see the call end before the call moves; startCall takes
	 * precedence over an existing join.
	 */
	void switchToConversation(IConversation newConv, boolean startCall) {
		// End the call in the existing conversation object
		itsCallManager.getListenerNotifier().fireCallEnded(itsConversation);
		// Change to use the new conversation
		itsConversation = newConv;
		// Start or mark this call if already joined
		if (startCall) {
			sendYuuvoxMessage(YuuvoxAction.StartCall);
			itsCallManager.getListenerNotifier().fireCallStarted(itsConversation);
		}
		else if(isParticipating()) {
			sendYuuvoxMessage(YuuvoxAction.JoinCall);
			itsCallManager.getListenerNotifier().fireCallStarted(itsConversation);
		}
		else {
			itsCallManager.getListenerNotifier().fireCallRequested(itsConversation);
		}
	}
	void personJoinedCall(IPerson person) {
		// The local user joins only through joinCall, so echoes of our own join are ignored.
		if(person.isMe()) {
			return;
		}
		itsCallParticipants.add(person);
		itsCallManager.getListenerNotifier().fireCallParticipantsChanged(itsConversation, Collections.unmodifiableSet(itsCallParticipants));
	}
	void personLeftCall(IPerson person) {
		itsCallParticipants.remove(person);
		itsCallManager.getListenerNotifier().fireCallParticipantsChanged(itsConversation, Collections.unmodifiableSet(itsCallParticipants));
	}
	/**
	 * Clears the in-progress flag first; remoteEnd then skips sending EndCall back to the other
	 * clients.
	 */
	void callEnded() {
		itsInProgress = false;
		leaveCall(false, true);
	}

	//
	// Other Call manager functions
	//
	public void callStarted(String sessionId) {
		kLogger.log(Level.FINE, "Call started for conv [" + itsConversation + "]");
		itsCallManager.callStarted(this);
		itsCallManager.getListenerNotifier().fireCallStarted(itsConversation);
	}
	/**
	 * Ending is handled through callEnded() from the call manager, so this comms callback does
	 * nothing.
	 */
	public void callEnded(String sessionId) {
	}
	public void callFailed(String sessionId) {
		leaveCall();
		itsCallManager.getListenerNotifier().fireCallFailed(itsConversation);
	}
	public void callFailedAudioDeviceNotFound(String sessionId) {
		// Read before leaveCall, which can end the call and change state.
		boolean isHost = itsHost.isMe();
		leaveCall();
		itsCallManager.getListenerNotifier().fireCallDeviceNotFound(itsConversation, isHost);
	}
	public void callFailedAudioRateMismatch(String sessionId) {
		boolean isHost = itsHost.isMe();
		leaveCall();
		itsCallManager.getListenerNotifier().fireCallAudioRateMismatchError(itsConversation, isHost);
	}
	public void callFailedAudioExclusiveMode(String sessionId) {
		boolean isHost = itsHost.isMe();
		leaveCall();
		itsCallManager.getListenerNotifier().fireCallAudioExclusiveModeError(itsConversation, isHost);
	}
	public void callDurationUpdated(String sessionId, long dur) {
		itsCallDuration = dur;
		itsCallManager.getListenerNotifier().fireCallDurationUpdated(itsConversation, dur);
	}
	
	
	//
	// Utilities
	//
	private void sendYuuvoxMessage(YuuvoxAction action) {
		YuuvoxMessageExtension ext = new YuuvoxMessageExtension();
		ext.setAction(action);
		ext.setSessionId(itsSessionId);
		if(action == YuuvoxAction.StartCall) {
			boolean bridged = itsUserProfile.isVoipBridgeEnabled();
			// Details required for the right way to make a call
			if(bridged || itsJoinUsingVoip) {
				ext.setYuuvoxCallDetails(itsCallDetails);
			}
			if(bridged || !itsJoinUsingVoip) {
				ext.setVoiceConferenceDetails(itsMvc);
			}
		}
		else if(action == YuuvoxAction.JoinCall) {
			if(itsJoinUsingVoip) {
				ext.setDeviceType("voip");
			}
			else {
				ext.setDeviceType("tel");
			}
		}
		// Every message sent is also recorded as a local history entry.
		itsConversation.sendMessage(ext);
		
		addMessageToHistory(action);
	}
	private void joinCallUsingVoip() {
		IYuuvoxCommsManager commsManager = itsCallManager.getCommsManager();
		// Without client voip support the join silently becomes telephony; the JoinCall already
		// sent still says voip.
		if(!commsManager.isYuuvoxSupported()) {
			itsJoinUsingVoip = false;
			joinCallUsingTelephony();
			return;
		}
		commsManager.setAudioLevels(itsLocalPreferences.getAudioInputLevel(),
									itsLocalPreferences.getAudioOutputLevel());
		commsManager.setAutoGainControlEnabled(itsLocalPreferences.isAudioAgcEnabled());
		commsManager.startCall(itsCallDetails,
								this,
								itsLocalPreferences.getPreferredAudioInputDeviceKey(),
								itsLocalPreferences.getPreferredAudioOutputDeviceKey());
	}
	private void joinCallUsingTelephony() {
		itsCallManager.getListenerNotifier().fireCallStarted(itsConversation);
	}
	/**
	 * endRequested means the user ends the call for everyone; remoteEnd means another client ended
	 * it. A plain leave with others remaining keeps the call tracked.
	 */
	private void leaveCall(boolean endRequested, boolean remoteEnd) {
		sendYuuvoxMessage(YuuvoxAction.LeaveCall);
		personLeftCall(itsCurrentUser);
		if(itsJoinUsingVoip) {
			itsCallManager.getCommsManager().endCall(itsCallDetails);
		}
		itsCallManager.getCurrentUserPresence().setIsOnACall(false);

		// Leave the call, keep the tracking in place, only the participants have changed
		if(!endRequested && !remoteEnd && !itsCallParticipants.isEmpty()) {
			itsCallManager.getListenerNotifier().fireCallLeft(itsConversation);
		}
		else {
			// If this is a local end call, then tell the other clients, otherwise it was ended
			// remotely, so they shouldn't be told
			if(!remoteEnd) {
				// End the legacy call, if required
				if(isLegacyCallRequired()) {
					itsApplication.sendConfCallInviteEnd(itsConversation);
				}

				// Send endCall command, all clients should remove any remaining participants
				// and handle this call as finished, forgetting about it
				sendYuuvoxMessage(YuuvoxAction.EndCall);
			}

			// Clean up record of the call
			itsCallDetails = null;
			// Cleared after EndCall is sent, because that message still reads the session id.
			itsMvc = null;
			itsSessionId = null;
			itsCallManager.callEnded(this);
			itsCallManager.getListenerNotifier().fireCallEnded(itsConversation);
		}
	}
	private void addMessageToHistory(YuuvoxAction action) {
		String text = null;
		Message.MessageType type = null;
		switch(action) {
			case StartCall: text = "messages.info.yuuvox.call.started"; type = Message.MessageType.YuuvoxCallStarted; break;
			case EndCall: text = "messages.info.yuuvox.call.ended"; type = Message.MessageType.YuuvoxCallEnded; break;
			case JoinCall: text = "messages.info.yuuvox.call.joined"; type = Message.MessageType.YuuvoxCallJoined; break;
			case LeaveCall: text = "messages.info.yuuvox.call.left"; type = Message.MessageType.YuuvoxCallLeft; break;
		}
		// Actions outside the four handled ones leave no history entry.
		if(text == null) {
			return;
		}
		
		Message msg = new Message(itsCurrentUser, itsResources.getString(text), new Date(),
							true, // Read
							type);
		itsConversation.addMessage(msg);
	}
	/**
	 * True if any participant supports neither conference call telephony nor voip; such clients
	 * get the older invite messages as well.
	 */
	private boolean isLegacyCallRequired() {
		for (IPerson p : itsConversation.getRecipients().getParticipants()) {
			IClientFeatures features = p.getClientFeatures();
			if (!features.isFeatureSupported(ClientFeature.ConfCallTelephony)
				&& !features.isFeatureSupported(ClientFeature.ConfCallVoip)) {
				return true;
			}
		}
		return false;
	}
}
