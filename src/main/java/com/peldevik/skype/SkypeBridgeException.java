/*
 * Checked exception for bridge operations, carrying a message and optionally the underlying
 * exception as its cause.
 */
package com.peldevik.skype;

public class SkypeBridgeException extends Exception {
	
	private static final long serialVersionUID = 5662382940793662664L;

	public SkypeBridgeException(String message) {
		super(message);
	}
	
	public SkypeBridgeException(String message, Exception e) {
		super(message, e);
	}

}
