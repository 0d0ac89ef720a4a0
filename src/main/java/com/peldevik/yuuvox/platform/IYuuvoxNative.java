/*
 * Defines the operations of the voice-call engine: loading and version checks, status listeners,
 * audio device listing and switching, input and output levels, mute and audio processing switches,
 * calls to a host, and playing sound from a stream. YuuvoxNative implements it by forwarding to a
 * native library. UnsupportedPlatformYuuvoxClient implements it with methods that do nothing.
 * isSupported tells a caller which one it holds.
 */
package com.peldevik.yuuvox.platform;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;
import com.peldevik.yuuvox.IYuuvoxStatusListener;
import com.peldevik.yuuvox.devices.AudioDeviceList;
import com.peldevik.yuuvox.exceptions.CallInProgressException;
import com.peldevik.yuuvox.exceptions.DeviceNotFoundException;
import com.peldevik.yuuvox.exceptions.UnsupportedAudioException;
import com.peldevik.yuuvox.exceptions.YuuvoxException;

import java.io.InputStream;

public interface IYuuvoxNative
{
	public boolean isSupported();

	public String getLibraryVersion();

	public void setProxyAwareConnectionManager(ProxyAwareConnectionManager aProxyAwareConnectionManager);

	public void addStatusListener(IYuuvoxStatusListener aStatusListener);

	public void removeStatusListener(IYuuvoxStatusListener aStatusListener);

	public void setCallerId(String aName);

	/**
	 * YuuvoxNative returns its cached list here; rescanAudioDevices is what replaces that list.
	 */
	public AudioDeviceList listAudioDevices();

	public void rescanAudioDevices(boolean aIfPlaying)
			throws CallInProgressException, YuuvoxException;

	public void changeAudioDevices(String aInputDevice, String aOutputDevice,
			boolean aIfPlaying);

	public float getInputLevel();

	public void setInputLevel(float aInputLevel);

	public float getOutputLevel();

	public void setOutputLevel(float aOutputLevel);

	public boolean isInputMuted();

	public void setInputMuted(boolean aMute);

	public boolean isAecEnabled();

	public void setAecEnabled(boolean aIsEnabled);

	public boolean isAgcEnabled();

	public void setAgcEnabled(boolean aIsEnabled);

	public boolean isNoiseSuppressionEnabled();

	public void setNoiseSuppressionEnabled(boolean aIsEnabled);

	public void playTestTone(String aDeviceName)
			throws DeviceNotFoundException, CallInProgressException,
			YuuvoxException;

	public boolean isCallInProgress();

	/**
	 * The port is a short, so values above 32767 cannot be passed as positive numbers.
	 */
	public void startCall(String aHost, String aPin, short aPort,
			String aInputDevice, String aOutputDevice, String aRingingDevice,
			boolean aIsAccepting) throws DeviceNotFoundException,
			CallInProgressException, YuuvoxException;

	public void endCall();

	/**
	 * YuuvoxNative reads the whole stream into memory before handing it to the native side.
	 */
	public void playAudioFile(String aDeviceName, InputStream aSoundStream)
			throws YuuvoxException;

	public void startContinuousAudioPlaying(String aDeviceName,
			InputStream aInputStream) throws UnsupportedAudioException,
			DeviceNotFoundException, CallInProgressException, YuuvoxException;

	public void stopContinuousAudioPlaying() throws YuuvoxException;
}
