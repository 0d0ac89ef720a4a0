package com.peldevik.skype.exceptions;

/**
 * Exceptions relating to Skype API calls
 */
public class SkypeException extends Exception {
    
	/** UID used during serialisation/deserialisation */
	private static final long serialVersionUID = 8634717800218369143L;

	/**
     * Constructor
     * 
     * @param	message the error message
     */
	public SkypeException (String message) {
        // Message-only form with no cause.
        super(message);
    }
	
	/**
     * Constructor
     * 
     * @param	message the error message
     * @param	cause the underlying cause
     */
	public SkypeException (String message, Throwable cause) {
        // Keeps the underlying cause so the original stack trace is preserved.
        super(message, cause);
    }
}
