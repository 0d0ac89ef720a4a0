package com.peldevik.client.comms.yuuvox;

import com.peldevik.client.model.impl.call.yuuvox.YuuvoxCallDetails;

public interface IYuuvoxCommsManager
{
	/**
	 * Must return true before the other methods are used.
	 */
	boolean isYuuvoxSupported();


	/**
	 * Asynchronous. Exactly one of yuuvoxDevicesReceived or yuuvoxDevicesFailed is called, on the
	 * Swing thread.
	 */
	void listAudioDevices( IYuuvoxDevicesCallback aCallback, boolean aForceRescan );


	void setAudioLevels( final float aInputLevel, final float aOutputLevel );


	void setAutoGainControlEnabled( final boolean aEnabled );


	void playTestTone( final String aOutputDeviceKey );


	void changeAudioDevices( final String aInputDeviceKey, final String aOutputDeviceKey );


	/**
	 * This is a non-blocking method for starting a call. Users of this Comms
	 * Manager should register against callbacks and wait for asynchronous
	 * notification.
	 */
	void startCall( final YuuvoxCallDetails aCallDetails, final IYuuvoxCallStatusCallback aCallListener,
			final String aInputDeviceKey, final String aOutputDeviceKey );


	void endCall( final YuuvoxCallDetails aCallDetails );


	boolean isMuted();


	void setMuted( boolean aEnabled );
}
