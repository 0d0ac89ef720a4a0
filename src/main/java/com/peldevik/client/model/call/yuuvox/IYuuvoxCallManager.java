/*
 * Manages Yuuvox calls per conversation and the audio setup they share. It covers call requests
 * and lookups, audio device listing and switching, levels, gain control, a test tone, and moving a
 * call between conversations.
 */
package com.peldevik.client.model.call.yuuvox;

import com.peldevik.client.comms.yuuvox.IYuuvoxDevicesCallback;
import com.peldevik.client.model.IConversation;

public interface IYuuvoxCallManager {

	void resetDevicesToDefaults();
	void requestToCall(IConversation theConversation, boolean isVoip);
	IYuuvoxCall getCallForConversation(IConversation theConversation);
	boolean isVoipSupported();
	boolean isYuuvoxSupportedForConversation(IConversation theConversation);
	/**
	 * Devices are returned asynchronously through the callback, with default devices included only
	 * when asked.
	 */
	void listAudioDevices(IYuuvoxDevicesCallback theCallback, boolean incDefaultDevices);
	void changeAudioDevices(String theInputDeviceId, String theOutputDeviceId);
	void setAudioLevels(float theInputLevel, float theOutputLevel);
	void setAutoGainControlEnabled(boolean theAutoGainControlEnabled);
	boolean isCallInProgress();
	/**
	 * getActiveCall returns a single call, so at most one call is exposed as active.
	 */
	IYuuvoxCall getActiveCall();
	void endActiveCall();
	void playTestTone();

	void switchConversation(IConversation theOldConversation, IConversation theNewConversation);
}
