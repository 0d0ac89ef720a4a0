package com.peldevik.skype.impl;

import com.peldevik.skype.ISkypeBridgeCallManager;
import com.peldevik.skype.ISkypeBridgeChatManager;
import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.calls.SkypeCallListener;
import com.peldevik.skype.calls.SkypeCallManager;
import com.peldevik.skype.datatypes.SkypeCall;
import com.peldevik.skype.datatypes.SkypeConferenceCall;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.types.SkypeBridgeCall;
import com.peldevik.skype.types.SkypeBridgeChat;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to Skype call events and caches one bridge object per call id and per conference id, so
 * listeners always receive the same instances.
 */
class BridgeCallManager implements SkypeCallListener, ISkypeBridgeCallManager {

	private final SkypeCallManager itsCallManager;
	private final BridgeImpl itsBridgeImpl;
	private final BridgeRosterManager itsRosterManager;
	private final ISkypeBridgeChatManager itsChatManager;
	private final Map<Integer, SkypeBridgeCall> itsBridgeCalls = new HashMap<Integer, SkypeBridgeCall>();
	private final Map<Integer, SkypeBridgeConferenceCall> itsBridgeConferences = new HashMap<Integer, SkypeBridgeConferenceCall>();

	BridgeCallManager(BridgeImpl theBridgeImpl, BridgeRosterManager theRosterManager, ISkypeBridgeChatManager theChatManager, Skype theSkype) {
		itsBridgeImpl = theBridgeImpl;
		itsRosterManager = theRosterManager;
		itsChatManager = theChatManager;
		itsCallManager = theSkype.getCallManager();
	}

	public SkypeBridgeCall getInProgressCall() {
		SkypeCall inProgressCall = itsCallManager.getInProgressCall();
		if (inProgressCall == null){
			return null;
		}
		// Null when the in-progress call was never converted by this manager.
		return itsBridgeCalls.get(inProgressCall.getCallId());
	}

	/** {@inheritDoc} */
	@Override
	public void callStarted(SkypeCall theCall) {
		try {
			final SkypeBridgeCall callToUse = getOrConvertBridgeCall(theCall);
			
			if (theCall.isConferenceCall()){
				// Conference call
				final SkypeBridgeConferenceCall skypeBridgeConferenceCall = getConferenceForCall(callToUse);
				skypeBridgeConferenceCall.addCall(callToUse);
				
				// Conference events are held back until a conference chat is attached, which
				// startCall does.
				if (skypeBridgeConferenceCall.getConferenceChat() != null) {
					itsBridgeImpl.fireConferenceCallUpdated(skypeBridgeConferenceCall);
				}
			} else {
				// Regular call
				itsBridgeImpl.fireCallStarted(callToUse);
			}
		} catch (SkypeBridgeException e) {
			e.printStackTrace();
		} catch (SkypeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates and caches the conference on first use; later calls with the same conference id
	 * share it.
	 */
	private SkypeBridgeConferenceCall getConferenceForCall(SkypeBridgeCall skypeBridgeCall) throws SkypeException {
		final int conferenceId =skypeBridgeCall.getSkypeCall().getConferenceId(); 
		if (!itsBridgeConferences.containsKey(conferenceId)){
			final SkypeConferenceCall conferenceCall = itsCallManager.getConferenceCallForCall(skypeBridgeCall.getSkypeCall());
			final SkypeBridgeConferenceCall c = new SkypeBridgeConferenceCall(conferenceCall);
			itsBridgeConferences.put(conferenceId, c);
		}
		return itsBridgeConferences.get(conferenceId);
	}

	/** {@inheritDoc} */
	@Override
	public void callUpdated(SkypeCall theCall) {
		try {
			final SkypeBridgeCall callToUse = getOrConvertBridgeCall(theCall);
			
			if(theCall.isConferenceCall()){
				final SkypeBridgeConferenceCall skypeBridgeConferenceCall = getConferenceForCall(callToUse);
				if (skypeBridgeConferenceCall.getConferenceChat() != null) {
					itsBridgeImpl.fireConferenceCallUpdated(skypeBridgeConferenceCall);
				}
			} else {
				itsBridgeImpl.fireCallUpdated(callToUse);
			}
		}catch (SkypeBridgeException e) {
			e.printStackTrace();
		} catch (SkypeException e) {
			e.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void callDurationUpdated(SkypeCall theCall) {
		SkypeBridgeCall bridgeCall;
		try {
			// Unlike start and update events, duration events never convert: an unknown call is
			// ignored.
			bridgeCall = itsBridgeCalls.get(theCall.getCallId());
			if (bridgeCall == null) {
				return;
			}
			
			if(theCall.isConferenceCall()){
				final SkypeBridgeConferenceCall skypeBridgeConferenceCall = getConferenceForCall(bridgeCall);
				if (skypeBridgeConferenceCall.getConferenceChat() != null) {
					itsBridgeImpl.fireConferenceCallDurationUpdated(skypeBridgeConferenceCall);
				}
			} else {
				itsBridgeImpl.fireCallDurationUpdated(bridgeCall);
			}
		} catch (SkypeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public SkypeBridgeCall startCall(List<SkypeBridgeUser> theUsers) throws SkypeBridgeException {
		try {
			// Convert users to Skype objects
			List<SkypeUser> skypeUsers = new ArrayList<SkypeUser>();
			for (SkypeBridgeUser user : theUsers) {
				skypeUsers.add(user.getSkypeUser());
			}

			// Start the chat and call
			final SkypeBridgeChat startChat = itsChatManager.startChat(theUsers);
			final SkypeCall call = itsCallManager.startCall(skypeUsers);
			final SkypeBridgeCall bridgeCall = getOrConvertBridgeCall(call);
			
			if (call.isConferenceCall()) {
				final SkypeBridgeConferenceCall conferenceForCall = getConferenceForCall(bridgeCall);
				conferenceForCall.setConferenceChat(startChat);
				
				// Only conference calls fire here; a regular call's start event arrives through
				// callStarted.
				itsBridgeImpl.fireConferenceCallStarted(conferenceForCall);
			}
			return bridgeCall;
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to start Skype call", e);
		}
	}

	/**
	 * Converts each call only once; a cached call keeps its first participant list, host and chat
	 * even when Skype reports changes.
	 */
	private SkypeBridgeCall getOrConvertBridgeCall(SkypeCall call) throws SkypeBridgeException, SkypeException {
		if (!itsBridgeCalls.containsKey(call.getCallId())) {
			// Convert call participants to bridge users
			List<SkypeBridgeUser> participants = new ArrayList<SkypeBridgeUser>();
			for (SkypeUser participant : call.getParticipants()) {
				participants.add(itsRosterManager.getBridgeUser(participant));
			}
			
			SkypeBridgeChat chat = null;
			// A regular call gets a chat with its participants; conference calls get their chat
			// from the conference instead.
			if (!call.isConferenceCall()){
				chat = itsChatManager.startChat(participants);
			}

			// Convert the call
			final SkypeBridgeCall bridgeCall = new SkypeBridgeCall(call, chat);
			bridgeCall.setParticipants(participants);
			bridgeCall.setHost(itsRosterManager.getBridgeUser(call.getHost()));
			
			// Make sure the conference exists because we are in it
			if (call.isConferenceCall()){
				final SkypeBridgeConferenceCall conferenceForCall = getConferenceForCall(bridgeCall);
				conferenceForCall.addCall(bridgeCall);
				conferenceForCall.getConferenceChat();
			}

			// Cached only after the conference steps succeed, so a failure leaves the call
			// unconverted and retried next time.
			itsBridgeCalls.put(call.getCallId(), bridgeCall);

		}
		return itsBridgeCalls.get(call.getCallId());
	}


	@Override
	public void endCall(SkypeBridgeCall theCall) throws SkypeBridgeException {
		try {
			this.itsCallManager.endCall(theCall.getSkypeCall());
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to end Skype call", e);
		}
	}

	@Override
	public void endConferenceCall(SkypeBridgeConferenceCall conferenceCall) throws SkypeBridgeException {
		// Stops at the first call that fails to end; later calls are left running.
		for (final SkypeBridgeCall call : conferenceCall.getCalls()) {
			endCall(call);
		}
	}
	
	
	
	@Override
	public void answerCall(SkypeBridgeCall aCall) throws SkypeBridgeException {
		try {
			this.itsCallManager.answerCall(aCall.getSkypeCall());
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to answer Skype call", e);
		}
		
	}

}
