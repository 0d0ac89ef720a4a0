/*
 * Checked exception for Vidyo client failures, carrying a message and optionally the underlying
 * cause.
 */
package com.peldevik.client.comms.vidyo;

public class VidyoClientException extends Exception {

	public VidyoClientException(String string) {
		super(string);
	}

	public VidyoClientException(String string, Throwable e) {
		super(string, e);
	}

}
