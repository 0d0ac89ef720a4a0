package com.peldevik.yuuvox;

/**
 * Callbacks from the voice engine about devices and the call lifecycle. Each call event carries
 * the call id given to startCall.
 */
public interface IYuuvoxStatusListener {

	/**
	 * This is called if there is a change to the list of devices 
	 * available. This does not indicate which device(s) were added
	 * or removed; it is simply an indication that the list should
	 * be re-fetched.
	 */
	public void audioDevicesChanged();
	
	/**
	 * This is used to indicate that Yuuvox established a connection
	 * to the SIP server and the audio stream is now running. This 
	 * will not catch the following scenarios:
	 * 
	 * For a make-call command:
	 *  - The SIP request is denied by the SIP server (busy/invalid etc)
	 */
	public void callStarted(String callId);
	
	/**
	 * Indicates that call has ended. Note that this only includes calls where Yuuvox was
	 * fully connected and in a call.
	 */
	public void callEnded(String callId);
	
	/**
	 * This indicates that a call failed to connect due to some reason.
	 * 
	 * Known reasons: 
	 * 	- Invite failed
	 *  - Invite timed out
	 * 
	 * @param reason the reason the call failed
	 */
	public void callFailed(String callId, String reason);

	/**
	 * This indicates that the current call duration has been reported.
	 */
	public void callDurationUpdated(String callId, long duration);

}
