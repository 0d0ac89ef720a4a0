/*
 * Declares the call operations the bridge offers: starting a call with a list of users, ending a
 * single call or a conference, answering an incoming call, and looking up the call in progress.
 */
package com.peldevik.client.comms.skype.bridge;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;

import java.util.List;

public interface ISkypeBridgeCallManager {
	SkypeBridgeCall startCall(List<SkypeBridgeUser> users) throws SkypeBridgeException;
	void endCall(SkypeBridgeCall call) throws SkypeBridgeException;
	void endConferenceCall(SkypeBridgeConferenceCall conferenceCall) throws SkypeBridgeException;
	void answerCall(SkypeBridgeCall aCall) throws SkypeBridgeException;
	/**
	 * In the shown implementation this is null both when Skype has no call in progress and when
	 * that call has not yet been cached.
	 */
	SkypeBridgeCall getInProgressCall();
}
