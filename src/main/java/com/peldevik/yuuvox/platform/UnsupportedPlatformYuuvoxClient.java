/*
 * Satisfies the engine interface without doing any audio or network work. Every setter, listener
 * and playback method does nothing and none of them throws. Every getter returns a fixed value:
 * false for the flags and for isSupported, 0.0 for the levels, and an empty string for the
 * version. listAudioDevices hands back one empty AudioDeviceList created in the constructor. Since
 * listeners are discarded, a caller that starts a call here never receives any status callbacks.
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

/** This is an implementation of the Yuuvox interface for platforms that aren't supported
 */
public class UnsupportedPlatformYuuvoxClient implements IYuuvoxNative
{
	/**
	 * Created once and never filled, so every caller sees the same empty device list.
	 */
	private AudioDeviceList itsAudioDevices;
	
	public UnsupportedPlatformYuuvoxClient()
	{
		itsAudioDevices = new AudioDeviceList();
	}
	
	@Override
	public boolean isSupported()
	{
		// Callers can test this to tell this no-op client apart from the native one.
		return false;
	}

	@Override
	public String getLibraryVersion()
	{
		return "";
	}

	@Override
	public void setProxyAwareConnectionManager(ProxyAwareConnectionManager aProxyAwareConnectionManager)
	{
		// NO-OP
	}

	@Override
	public void addStatusListener(IYuuvoxStatusListener aStatusListener)
	{
		// NO-OP
	}

	@Override
	public void removeStatusListener(IYuuvoxStatusListener aStatusListener)
	{
		// NO-OP
	}

	@Override
	public void setCallerId(String aName)
	{
		// NO-OP
	}

	@Override
	public AudioDeviceList listAudioDevices()
	{
		return itsAudioDevices;
	}

	@Override
	public void rescanAudioDevices(boolean aIfPlaying) throws CallInProgressException, YuuvoxException
	{
		// NO-OP
	}

	@Override
	public void changeAudioDevices(String aInputDevice, String aOutputDevice, boolean aIfPlaying)
	{
		// NO-OP
	}

	@Override
	public float getInputLevel()
	{
		// Levels read as 0.0 whatever setInputLevel or setOutputLevel was given.
		return 0.0f;
	}

	@Override
	public void setInputLevel(float aInputLevel)
	{
		// NO-OP
	}

	@Override
	public float getOutputLevel()
	{
		return 0.0f;
	}

	@Override
	public void setOutputLevel(float aOutputLevel)
	{
		// NO-OP
	}

	@Override
	public boolean isInputMuted()
	{
		return false;
	}

	@Override
	public void setInputMuted(boolean aMute)
	{
		// NO-OP
	}

	@Override
	public boolean isAecEnabled()
	{
		return false;
	}

	@Override
	public void setAecEnabled(boolean aIsEnabled)
	{
		// NO-OP
	}

	@Override
	public boolean isAgcEnabled()
	{
		return false;
	}

	@Override
	public void setAgcEnabled(boolean aIsEnabled)
	{
		// NO-OP
	}

	@Override
	public boolean isNoiseSuppressionEnabled()
	{
		return false;
	}

	@Override
	public void setNoiseSuppressionEnabled(boolean aIsEnabled)
	{
		// NO-OP
	}

	@Override
	public void playTestTone(String aDeviceName) throws DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		// NO-OP
	}

	@Override
	public boolean isCallInProgress()
	{
		// Stays false even after startCall, since no call is ever made.
		return false;
	}

	/**
	 * Returns normally without throwing, even though the signature allows DeviceNotFoundException
	 * and the others.
	 */
	@Override
	public void startCall(	String aHost, String aPin, short aPort,
	 						String aInputDevice, String aOutputDevice, String aRingingDevice, boolean aIsAccepting)
	 throws DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		// NO-OP
	}

	@Override
	public void endCall()
	{
		// NO-OP
	}

	@Override
	public void playAudioFile(String aDeviceName, InputStream aSoundStream) throws YuuvoxException
	{
		// NO-OP
	}

	@Override
	public void startContinuousAudioPlaying(String aDeviceName, InputStream aInputStream)
	 throws UnsupportedAudioException, DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		// NO-OP
	}

	@Override
	public void stopContinuousAudioPlaying() throws YuuvoxException
	{
		// NO-OP
	}
}
