/*
 * Protocol capability queries for screen sharing over a media relay, with version constants 2 and
 * 3. Implementers receive the relay's highest supported version through
 * setMediaRelayMaxSupportedProtocol.
 */
package com.peldevik.client.comms.mediarelay;

public interface IScreenShareProtocolLevel {
	
	public static final int kYG2MediaRelayProtocolVersion = 2;
	public static final int kYG3MediaRelayProtocolVersion = 3;
	
	void setMediaRelayMaxSupportedProtocol (int maxProtocolVersionSupported);
	boolean isFeedbackSupported ();
	boolean isOnly24bitRgbPngSupported ();
	boolean isScreenShareProtocolYG3Supported ();
	boolean isScreenShareProtocolYG3SupportedAsViewer ();
	int getDesiredMediaRelayProtocolVersion ();

}
