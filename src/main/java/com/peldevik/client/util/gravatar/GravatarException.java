package com.peldevik.client.util.gravatar;

/**
 * Exception associated with the fetching or processing a Gravatar.
 */
@SuppressWarnings("serial")
public class GravatarException extends Exception {

	public GravatarException(String aMessage) {
		super(aMessage);
	}
	
	/**
	 * Wraps the underlying failure, such as a URI or I/O error, so callers see one checked
	 * exception type.
	 */
	public GravatarException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
