package com.peldevik.client.comms.skype.bridge;

/**
 * Exception indicating an error on the Skype Bridge service
 */
public class SkypeBridgeException extends Exception {

	/**
	 * Fixed so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 5662382940793662664L;

	public SkypeBridgeException(String theMessage) {
		super(theMessage);
	}

	/**
	 * The cause keeps the underlying Skype error for logging.
	 */
	public SkypeBridgeException(String theMessage, Exception theCause) {
		super(theMessage, theCause);
	}
}
