/*
 * Keeps the voice calls for each conversation: it builds YuuvoxCall objects for outgoing requests
 * and for incoming start messages, and indexes them both by conversation and by server session id.
 * A single field holds the one current call. Calls report back through callStarted,
 * receivedSessionIdForCall and callEnded, which keep both maps and the current call in step.
 * Incoming end, join and leave messages reach the call found by conversation. Collaborators arrive
 * through setters and should be set before any call is created, since each new call receives the
 * values held at that moment.
 */
package com.peldevik.client.model.impl.call.yuuvox;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.yuuvox.IYuuvoxCommsManager;
import com.peldevik.client.comms.yuuvox.IYuuvoxDevicesCallback;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManagerApiToCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxIncomingMessageHandler;
import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.notifiers.YuuvoxListenerNotifier;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.util.HashMap;
import java.util.Map;

public class YuuvoxCallManager implements IYuuvoxCallManager, IYuuvoxCallManagerApiToCall, IYuuvoxIncomingMessageHandler {

	private XmppCommsManager itsXmppCommsManager;
	private ILocalPreferences itsLocalPreferences;
	private IYuuvoxCommsManager itsYuuvoxCommsManager;
	private IUserProfile itsUserProfile;
	private YuuvoxListenerNotifier itsListenerNotifier;
	private ICurrentUser itsCurrentUser;
	private ContactStore itsContactStore;
	private IMeetingInfoManager itsMeetingInfoManager;
	private IResources itsResources;
	private CurrentUserPresence itsCurrentUserPresence;
	private IApplication itsApplication;
	
	/**
	 * Calls keyed by their conversation. An entry is added when a call is created, removed on
	 * callEnded, and re-keyed when the call moves to another conversation.
	 */
	private Map<IConversation, YuuvoxCall> itsConvsToCall = new HashMap<IConversation, YuuvoxCall>();
	/**
	 * Calls keyed by session id. An outgoing call appears here only once receivedSessionIdForCall
	 * supplies its id; an incoming call is added as soon as it is built.
	 */
	private Map<String, YuuvoxCall> itsSidsToCall = new HashMap<String, YuuvoxCall>();
	
	/**
	 * Null means no call is in progress. That state is required before a new outgoing call or the
	 * test tone is allowed.
	 */
	private YuuvoxCall itsCurrentCall;

	public void setXmppCommsManager(XmppCommsManager aXmppCommsManager) {
		itsXmppCommsManager = aXmppCommsManager;
	}

	public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
		itsLocalPreferences = aLocalPreferences;
	}
	
	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setYuuvoxCommsManager(IYuuvoxCommsManager aYuuvoxCommsManager) {
		itsYuuvoxCommsManager = aYuuvoxCommsManager;
	}

	public void setUserProfile(IUserProfile aUserProfile) {
		itsUserProfile = aUserProfile;
	}
	
	public void setListenerNotifier(YuuvoxListenerNotifier aListenerNotifier) {
		itsListenerNotifier = aListenerNotifier;
	}
	
	public void setCurrentUser(ICurrentUser aCurrentUser) {
		itsCurrentUser = aCurrentUser;
	}
	
	public void setContactStore(ContactStore aContactStore) {
		itsContactStore = aContactStore;
	}
	
	public void setMeetingInfoManager(IMeetingInfoManager aMeetingInfoManager) {
		itsMeetingInfoManager = aMeetingInfoManager;
	}
	
	public void setCurrentUserPresence(CurrentUserPresence aCurrentUserPresence) {
		itsCurrentUserPresence = aCurrentUserPresence;
	}
	
	public void setApplication(IApplication aApplication) {
		itsApplication = aApplication;
		
	}
	
	/**
	 * Does nothing while a call is current. An existing call for the conversation is joined rather
	 * than replaced. Otherwise every other known call is rejected and a new one is built with the
	 * local user as host. It is made current before its own requestToCall runs, so it is already
	 * current if it reports back during that request.
	 */
	@Override
	public void requestToCall(IConversation aConversation, boolean skipAudioControlsPanel) {
		if (itsCurrentCall != null) {
			return;
		}
		if (itsConvsToCall.containsKey(aConversation)) {
			itsConvsToCall.get(aConversation).joinCall(skipAudioControlsPanel);
			return;
		}
		
		for (YuuvoxCall call : itsConvsToCall.values()) {
			call.reject();
		}
		
		YuuvoxCall call = new YuuvoxCall();
		call.setCallManager(this);
		call.setCallDetails(new YuuvoxCallDetails());
		call.setConversation(aConversation);
		call.setLocalPreferences(itsLocalPreferences);
		call.setResources(itsResources);
		call.setUserProfile(itsUserProfile);
		call.setCurrentUser(itsCurrentUser);
		call.setHost(itsCurrentUser);
		call.setMeetingInfoManager(itsMeetingInfoManager);
		call.setContactStore(itsContactStore);
		call.setApplication(itsApplication);
		
		itsConvsToCall.put(aConversation, call);
		
		itsCurrentCall = call;
		call.requestToCall(skipAudioControlsPanel);
		
	}

	@Override
	public boolean isVoipSupported() {
		return itsYuuvoxCommsManager.isYuuvoxSupported();
	}

	/**
	 * Each participant must support at least one of the three conference-call features. A single
	 * participant with none of them gives false, and an empty participant list gives true.
	 */
	@Override
	public boolean isYuuvoxSupportedForConversation(IConversation aConversation) {
		for (IPerson person : aConversation.getRecipients().getParticipants()) {
			IClientFeatures clientFeatures = person.getClientFeatures();
			if (
				(!clientFeatures.isFeatureSupported(ClientFeature.ConfCallLegacy)) &&
				(!clientFeatures.isFeatureSupported(ClientFeature.ConfCallTelephony)) &&
				(!clientFeatures.isFeatureSupported(ClientFeature.ConfCallVoip))
				) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean isCallInProgress() {
		return itsCurrentCall != null;
	}

	@Override
	public IYuuvoxCall getActiveCall() {
		return itsCurrentCall;
	}
	
	@Override
	public void endActiveCall() {
		if (!isCallInProgress()) {
			return;
		}
		itsCurrentCall.leaveCall();
	}

	@Override
	public void listAudioDevices(IYuuvoxDevicesCallback aYuuvoxDevicesCallback, boolean aReset) {
		itsYuuvoxCommsManager.listAudioDevices(aYuuvoxDevicesCallback, aReset);
	}
	
	@Override
	public void changeAudioDevices(String aInput, String aOutput) {
		itsYuuvoxCommsManager.changeAudioDevices(aInput, aOutput);
	}

	@Override
	public void setAudioLevels(float aInputLevel, float aOutputLevel) {
		itsYuuvoxCommsManager.setAudioLevels(aInputLevel, aOutputLevel);
	}
	
	@Override
	public void setAutoGainControlEnabled(boolean enabled) {
		itsYuuvoxCommsManager.setAutoGainControlEnabled(enabled);
		
	}

	/**
	 * Applies the saved input and output levels before playing, so the tone uses the stored levels
	 * and the preferred output device.
	 */
	@Override
	public void playTestTone() {
		if (isCallInProgress()) {
			return;
		}
		itsYuuvoxCommsManager.setAudioLevels(itsLocalPreferences.getAudioInputLevel(), itsLocalPreferences.getAudioOutputLevel());
		itsYuuvoxCommsManager.playTestTone(itsLocalPreferences.getPreferredAudioOutputDeviceKey());
	}
	
	@Override
	public IYuuvoxCommsManager getCommsManager() {
		return itsYuuvoxCommsManager;
	}

	@Override
	public YuuvoxListenerNotifier getListenerNotifier() {
		return itsListenerNotifier;
	}

	/**
	 * Clears the current call only when it is the one ending, so ending a rejected second call
	 * leaves the active one in place. Both map entries are removed using the call's own session id
	 * and conversation.
	 */
	@Override
	public void callEnded(YuuvoxCall aCall) {
		if (aCall == itsCurrentCall) {
			itsCurrentCall = null;
		}
		itsSidsToCall.remove(aCall.getSessionId());
		itsConvsToCall.remove(aCall.getConversation());
	}

	@Override
	public void callStarted(YuuvoxCall aCall) {
		itsCurrentCall = aCall;
	}

	/**
	 * The requestor sends its request from its constructor and passes itself as the result
	 * handler, so no reference is kept here.
	 */
	@Override
	public void requestCallDetails(YuuvoxCall aCall) {
		new YuuvoxDetailsRequestor(itsXmppCommsManager, this, aCall);
	}

	@Override
	public void receivedSessionIdForCall(String aSessionId, YuuvoxCall aCall) {
		itsSidsToCall.put(aSessionId, aCall);
	}

	@Override
	public CurrentUserPresence getCurrentUserPresence() {
		return itsCurrentUserPresence;
	}
	
	/**
	 * An unknown session id builds a new call hosted by the sender. It is rejected at once if its
	 * conversation already has a call. Otherwise it is rejected when another call is current, or
	 * offered through incomingCallRequest when none is. A known id either moves its call to a new
	 * conversation or falls through to the current-call check.
	 */
	@Override
	public void receivedCallStarted(IConversation aConversation, IPerson aSender, String aSessionId, YuuvoxCallDetails aCallDetails, MeetingVoiceConferencing aVoiceConferencing) {
		// True only when the session id already had a call; it gates the conversation-move branch
		// below.
		boolean shouldContinue = true;
		YuuvoxCall call = itsSidsToCall.get(aSessionId);
		if (call == null) {
			shouldContinue = false;
			call = new YuuvoxCall();
			call.setCallManager(this);
			call.setConversation(aConversation);
			call.setLocalPreferences(itsLocalPreferences);
			call.setResources(itsResources);
			call.setUserProfile(itsUserProfile);
			call.setSessionId(aSessionId);
			call.setCallDetails(aCallDetails);
			call.setVoiceConferenceDetails(aVoiceConferencing);
			call.setCurrentUser(itsCurrentUser);
			call.setMeetingInfoManager(itsMeetingInfoManager);
			call.setContactStore(itsContactStore);
			call.setApplication(itsApplication);
			call.setHost(aSender);
			itsSidsToCall.put(aSessionId, call);
			
			//If already have call in this conversation, reject it
			if (itsConvsToCall.containsKey(aConversation)) {
				call.reject();
				return;
			}
			itsConvsToCall.put(aConversation, call);
		}

		// For example, a call mapped to conversation A is reported under the same session id in
		// conversation B: the A entry is removed, B is mapped, and the call switches with false.
		if ((shouldContinue) && (!itsConvsToCall.containsKey(aConversation))) {
			itsConvsToCall.remove(call.getConversation());
			itsConvsToCall.put(aConversation, call);
			call.switchToConversation(aConversation, false);
			return;
		}
	
		// A repeat start message for the current call is ignored; any other call is rejected
		// because only one call can be current.
		if (itsCurrentCall != null) {
			if (itsCurrentCall.equals(call)) {
				return;
			}
			call.reject();
			return;
		}

		call.incomingCallRequest();
	}

	/**
	 * End, join and leave messages find the call by conversation only; the session id argument is
	 * not consulted.
	 */
	@Override
	public void receivedCallEnded(IConversation aConversation, IPerson aSender, String aSessionId) {
		YuuvoxCall call = itsConvsToCall.get(aConversation);
		if (call == null) {
			return;
		}
		
		call.callEnded();
	}

	@Override
	public void receivedPersonJoined(IConversation aConversation, IPerson aSender, String aSessionId) {
		YuuvoxCall call = itsConvsToCall.get(aConversation);
		if (call == null) {
			return;
		}
		
		call.personJoinedCall(aSender);		
	}

	@Override
	public void receivedPersonLeft(IConversation aConversation, IPerson aSender, String aSessionId) {
		YuuvoxCall call = itsConvsToCall.get(aConversation);
		if (call == null) {
			return;
		}
		
		call.personLeftCall(aSender);		
	}
	
	/**
	 * Re-keys the call under the new conversation and passes true to switchToConversation, unlike
	 * the false used when an incoming start message reveals the move.
	 */
	@Override
	public void switchConversation(IConversation oldConversation, IConversation newConversation) {
		YuuvoxCall call = itsConvsToCall.get(oldConversation);
		if (call == null) {
			return;
		}
		itsConvsToCall.remove(oldConversation);
		itsConvsToCall.put(newConversation, call);
		call.switchToConversation(newConversation, true);
	}
	
	/**
	 * Returns a NullYuuvoxCall instead of null when the conversation has no call.
	 */
	@Override
	public IYuuvoxCall getCallForConversation(IConversation conversation) {
		if (!itsConvsToCall.containsKey(conversation)) {
			return new NullYuuvoxCall();
		}
		return itsConvsToCall.get(conversation);
	}

	@Override 
	public void resetDevicesToDefaults() {
		itsLocalPreferences.setPreferredAudioInputDeviceKey(null);
		itsLocalPreferences.setPreferredAudioOutputDeviceKey(null);
		itsLocalPreferences.setPreferredAudioNotificationDeviceKey(null);
	}

}
