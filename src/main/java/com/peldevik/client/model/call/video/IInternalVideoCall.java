/*
 * Extends the public call interface with what the call manager side uses. It provides setters that
 * wire a call to its manager, comms, conversation, host, current user, resources and session id,
 * plus entry points that feed it incoming request, end and per-person events.
 */
package com.peldevik.client.model.call.video;

import com.peldevik.client.comms.xmpp.IXmppCommsManager;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

/**
 * Public interface for video calls, consumed by model clients
 */
public interface IInternalVideoCall extends IVideoCall {
	
	void setCallManager(IVideoCallManagerApiToCall theCallManager);
	void setCommsManager(IXmppCommsManager theCommsManager);
	void setConversation(IConversation theConversation);
	void setHost(IPerson theHost);
	void setCurrentUser(ICurrentUser theCurrentUser);
	void setResources(IResources theResources);
	void requestToCall();
	void setSessionId(String theSessionId);
	String getSessionId();
	/**
	 * theInvolveKnockout is passed through as given; its effect lies in the implementation.
	 */
	void switchToConversation(IConversation theFromConversation, boolean theInvolveKnockout);
	
	void incomingCallRequest();
	void callEnded();
	/**
	 * Each per-person event names the participant it concerns.
	 */
	void personJoinedCall(IPerson theSender);
	void personLeftCall(IPerson theSender);
	void personRejectedCall(IPerson theSender);
	
	void setRecordingUrl(String theRecordingUrl);
}
