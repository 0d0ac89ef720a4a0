/*
 * Receives the lifecycle events of one audio call, identified by its PIN. YuuvoxCommsManager
 * delivers these on the Swing thread. After callEnded or any callFailed variant, it stops
 * delivering events for that PIN.
 */
package com.peldevik.client.comms.yuuvox;

public interface IYuuvoxCallStatusCallback
{
	void callStarted( String aPin );


	void callEnded( String aPin );


	void callFailed( String aPin );


	void callFailedAudioDeviceNotFound( String aPin );


	void callFailedAudioRateMismatch( String aPin );


	void callFailedAudioExclusiveMode( String aPin );


	void callDurationUpdated( String aPin, long aDuration );
}
