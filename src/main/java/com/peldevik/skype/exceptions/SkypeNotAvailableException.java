/*
 * Reports that the Skype API cannot be reached, optionally wrapping the underlying exception as
 * its cause.
 */
package com.peldevik.skype.exceptions;

public class SkypeNotAvailableException extends SkypeException {

    /** UID used during serialisation/deserialisation */
    private static final long serialVersionUID = 2718863228583592302L;

    public SkypeNotAvailableException(String message) {
        super(message);
    }

    /**
     * Use this form to keep the underlying exception's stack trace.
     */
    public SkypeNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
