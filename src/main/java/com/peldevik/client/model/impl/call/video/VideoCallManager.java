/*
 * Coordinates video calls by keeping the registered backends keyed by name and creating call
 * objects through them. It tracks each call both by conversation and, for incoming calls, by
 * session id. Outgoing calls start in requestToCall, while incoming started, ended, joined, left
 * and rejected events arrive through the handler methods and are routed to the call held for the
 * conversation. Calls report back through callStarted and callEnded, which set and clear the
 * single current call and drop the map entries. Every created call also sends an asynchronous
 * recordings request whose answer is stored on the call. The collaborators given through the
 * setters are dereferenced without null checks, so they must be set before calls or events arrive.
 */
package com.peldevik.client.model.impl.call.video;

import com.peldevik.client.comms.xmpp.IXmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoCallAction;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoCallIq;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.video.IInternalVideoCall;
import com.peldevik.client.model.call.video.IVideoBackend;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallIncomingMessageHandler;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.video.IVideoCallManagerApiToCall;
import com.peldevik.client.model.call.video.IVideoCallRecordingsCallback;
import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.VideoListenerNotifier;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.IQ;

public class VideoCallManager implements IVideoCallManager,
		IVideoCallIncomingMessageHandler,
		IVideoCallManagerApiToCall {
	private static final Logger kLogger = PeldevikLogger.getLogger();

	private ICurrentUser itsCurrentUser;
	private CurrentUserPresence itsCurrentUserPresence;
	private IXmppCommsManager itsCommsManager;
	private IResources itsResources;

	/**
	 * Keyed by each backend's getNameKey(), so adding a second backend with the same key replaces
	 * the first.
	 */
	private Map<String, IVideoBackend> itsBackends = new HashMap<String, IVideoBackend>();

	/**
	 * Set only by callStarted and cleared only by callEnded, so isOnACall follows what the calls
	 * report, not what the maps hold.
	 */
	private IVideoCall itsCurrentCall;
	/**
	 * Holds at most one call per conversation; outgoing calls are entered only here.
	 */
	private Map<IConversation, IInternalVideoCall> itsConvsToCall = new HashMap<IConversation, IInternalVideoCall>();
	/**
	 * Filled only in receivedCallStarted, so outgoing calls are found here only if that method
	 * later sees their session id.
	 */
	private Map<String, IInternalVideoCall> itsSidsToCall = new HashMap<String, IInternalVideoCall>();

	private VideoListenerNotifier itsListenerNotifier;

	public void setCurrentUser(ICurrentUser aUser) {
		itsCurrentUser = aUser;
	}

	public void setCurrentUserPresence(CurrentUserPresence aUserPresence) {
		itsCurrentUserPresence = aUserPresence;
	}

	public void setCommsManager(IXmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setListenerNotifier(VideoListenerNotifier aNotifier) {
		itsListenerNotifier = aNotifier;
	}

	@Override
	public void addVideoBackend(IVideoBackend aBackend) {
		itsBackends.put(aBackend.getNameKey(), aBackend);
	}

	@Override
	public boolean isVideoSupported() {
		// Returns on the first backend that reports support; with no backends registered the
		// result is false.
		for (IVideoBackend aBackend : itsBackends.values()) {
			if (aBackend.isSupported()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isOnACall() {
		return itsCurrentCall != null;
	}

	@Override
	public boolean isVideoSupportedForConversation(IConversation aConv) {
		// Every participant must advertise the Vidyo feature whatever backend would be used; a
		// conversation with no participants yields true.
		for (IPerson aPerson : aConv.getRecipients().getParticipants()) {
			// Only the Vidyo feature is checked for each participant
			if (!aPerson.getClientFeatures().isFeatureSupported(
					ClientFeature.VideoVidyo)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public List<String> getAllKnownBackends() {
		// A new list, so changing it does not touch the registry; its order follows HashMap
		// iteration and is unspecified.
		return new ArrayList<String>(itsBackends.keySet());
	}

	@Override
	public List<String> getSupportedBackends() {
		List<String> aSupportedBackends = new ArrayList<String>();

		for (Map.Entry<String, IVideoBackend> aEntry : itsBackends.entrySet()) {
			if (aEntry.getValue().isSupported()) {
				aSupportedBackends.add(aEntry.getKey());
			}
		}

		return aSupportedBackends;
	}

	@Override
	public void requestToCall(IConversation aConv, String aCallType) {
		// Don't allow calls to double start
		if (isOnACall()) {
			// Returns silently, with no notification or log, while any call is current.
			return;
		}

		// Create the appropriate call object
		IVideoBackend aBackend = itsBackends.get(aCallType);
		if (aBackend == null) {
			kLogger.severe("Attempt to start call with unknown video backend ["
					+ aCallType + "]");
			return;
		}

		// The local user is the host of an outgoing call.
		IInternalVideoCall aCall = createCall(aBackend, aConv, itsCurrentUser);
		// Registered before requestToCall so that events for this conversation find the call; any
		// earlier entry for the conversation is overwritten.
		itsConvsToCall.put(aConv, aCall);
		aCall.requestToCall();
	}

	@Override
	public void switchConversation(IConversation aOldConv, IConversation aNewConv) {
		// Check that we actually have a call for it
		IInternalVideoCall aCall = itsConvsToCall.get(aOldConv);
		if (aCall == null) {
			return;
		}

		// Switch in the map
		itsConvsToCall.remove(aOldConv);
		itsConvsToCall.put(aNewConv, aCall);

		// Update the call
		aCall.switchToConversation(aNewConv, true);
	}

	@Override
	public IVideoCall getCallForConversation(IConversation aConv) {
		if (!itsConvsToCall.containsKey(aConv)) {
			// A fresh NullVideoCall is returned instead of null, so callers need no null check.
			return new NullVideoCall();
		}

		return itsConvsToCall.get(aConv);
	}

	@Override
	public void getRecordingsDetails(IVideoCallRecordingsCallback aCallback,
			String aBackend) {
		// Check the backend
		if (!itsBackends.containsKey(aBackend)) {
			kLogger.severe("Attempt to get recordings for unknown video backend ["
					+ aBackend + "]");
			return;
		}

		// Register for information on the call
		VideoCallIq aIq = new VideoCallIq();
		// Sent to the registration service on the server domain; VideoCallRecordingsHandler relays
		// the reply. For an unknown backend the callback above is never invoked.
		aIq.setAction(VideoCallAction.GetExistingRecordings);
		aIq.setCallType(aBackend);
		aIq.addressToRegistrationService(itsCommsManager.getServerDomain());
		itsCommsManager.sendIq(aIq, new VideoCallRecordingsHandler(aCallback));
	}

	@Override
	public void receivedCallStarted(IConversation aConv, IPerson aFrom,
			String aSessionId, String aType) {
		// Get the call
		IInternalVideoCall aCall = itsSidsToCall.get(aSessionId);
		// Stays true only when the session id already maps to a known call.
		boolean aReadInitialState = true;

		// If the call is null then we need to create a new one
		if (aCall == null) {
			aReadInitialState = false;

			// Look up the backend and create the call
			IVideoBackend aBackend = itsBackends.get(aType);
			if (aBackend == null) {
				return;
			}

			aCall = createCall(aBackend, aConv, aFrom);
			aCall.setSessionId(aSessionId);

			// Register it
			itsSidsToCall.put(aSessionId, aCall);

			// If we are already on a call in that conversation then just reject
			// it
			if (itsConvsToCall.containsKey(aConv)) {
				aCall.rejectCall();
				return;
			}

			itsConvsToCall.put(aConv, aCall);
		}

		// If the conversation has switched then make sure it has been updated
		if (aReadInitialState && !itsConvsToCall.containsKey(aConv)) {
			itsConvsToCall.remove(aCall.getConversation());
			itsConvsToCall.put(aConv, aCall);
			aCall.switchToConversation(aConv, false);
			return;
		}

		// Decide how to proceed
		if (isOnACall()) {
			if (itsCurrentCall.equals(aCall)) {
				return;
			}

			// Already on another call so reject this one
			aCall.rejectCall();
		} else {
			aCall.incomingCallRequest();
		}
	}

	@Override
	public void receivedCallEnded(IConversation aConv, IPerson aFrom,
			String aSessionId, String aType) {
		// Get the call
		IInternalVideoCall aCall = itsConvsToCall.get(aConv);
		// Ignores ended events for other sessions; a call whose session id is still null ends on
		// any ended event for its conversation.
		if (aCall == null || (aCall.getSessionId() != null
				&& !aCall.getSessionId().equals(aSessionId))) {
			return;
		}

		// End the call
		aCall.callEnded();
	}

	@Override
	public void receivedPersonJoined(IConversation aConv, IPerson aPerson,
			String aSessionId, String aType) {
		// Get the call
		IInternalVideoCall aCall = itsConvsToCall.get(aConv);
		if (aCall == null) {
			return;
		}

		// Notify
		aCall.personJoinedCall(aPerson);

		// If its me then update the presence
		if (aPerson.isMe()) {
			// The presence flag changes only when the joining person is the local user.
			itsCurrentUserPresence.setIsOnAVideoCall(true);
		}
	}

	@Override
	public void receivedPersonLeft(IConversation aConv, IPerson aPerson,
			String aSessionId, String aType) {
		// Get the call
		IInternalVideoCall aCall = itsConvsToCall.get(aConv);
		if (aCall == null) {
			return;
		}

		// Notify
		aCall.personLeftCall(aPerson);

		// If its me then update the presence
		if (aPerson.isMe()) {
			itsCurrentUserPresence.setIsOnAVideoCall(false);
		}
	}

	@Override
	public void receivedPersonRejected(IConversation aConv, IPerson aPerson,
			String aSessionId, String aType) {
		// Get the call
		IInternalVideoCall aCall = itsConvsToCall.get(aConv);
		if (aCall == null) {
			return;
		}

		// Notify
		aCall.personRejectedCall(aPerson);
	}

	@Override
	public VideoListenerNotifier getListenerNotifier() {
		return itsListenerNotifier;
	}

	@Override
	public void callStarted(IInternalVideoCall aCall) {
		// Overwrites any current call without checking it.
		itsCurrentCall = aCall;
	}

	@Override
	public void callEnded(IInternalVideoCall aCall) {
		// A call that is not the current one can end without clearing the current call.
		if (aCall == itsCurrentCall) {
			itsCurrentCall = null;
		}

		itsConvsToCall.remove(aCall.getConversation());
		// For a call whose session id is null, HashMap.remove(null) removes nothing unless a null
		// key was stored.
		itsSidsToCall.remove(aCall.getSessionId());

		// The presence flag is cleared whenever any call ends.
		itsCurrentUserPresence.setIsOnAVideoCall(false);
	}

	/**
	 * Wires the call to this manager and the shared collaborators. The recording URL arrives
	 * asynchronously, after this method has returned.
	 */
	private IInternalVideoCall createCall(IVideoBackend aBackend,
			IConversation aConv, IPerson aHost) {
		// Create the call
		final IInternalVideoCall aCall = aBackend
				.createCallForConversation(aConv);
		aCall.setCallManager(this);
		aCall.setCommsManager(itsCommsManager);
		aCall.setConversation(aConv);
		aCall.setHost(aHost);
		aCall.setResources(itsResources);
		aCall.setCurrentUser(itsCurrentUser);

		// Call back to get the details
		getRecordingsDetails(new IVideoCallRecordingsCallback() {
			@Override
			public void videoCallRecordingDetailsReceived(String aUrl) {
				aCall.setRecordingUrl(aUrl);
			}

			@Override
			public void videoCallRecordingDetailsFailed() {
				// On error or timeout the help base URL from resources is used as the recording
				// URL.
				aCall.setRecordingUrl(itsResources
						.getString("global.help.base.url"));
			}
		}, aBackend.getNameKey());

		return aCall;
	}

	/**
	 * Adapts an IQ result handler to the recordings callback: a result passes the Vidyo recordings
	 * URL from the reply, cast to VideoCallIq, while errors and timeouts both report failure.
	 */
	private class VideoCallRecordingsHandler implements IIqResultHandler {
		private IVideoCallRecordingsCallback itsCallback;

		public VideoCallRecordingsHandler(IVideoCallRecordingsCallback aCallback) {
			itsCallback = aCallback;
		}

		@Override
		public void onResult(IQ aIq) {
			// Extract the url
			VideoCallIq aVcIq = (VideoCallIq) aIq;
			itsCallback.videoCallRecordingDetailsReceived(aVcIq
					.getVidyoRecordingsUrl());
		}

		@Override
		public void onError(IQ aIq) {
			itsCallback.videoCallRecordingDetailsFailed();
		}

		@Override
		public void onTimeout() {
			itsCallback.videoCallRecordingDetailsFailed();
		}
	}
}
