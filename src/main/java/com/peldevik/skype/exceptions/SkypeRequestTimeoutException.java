/*
 * Reports that a request to the Skype API got no answer in time.
 */
package com.peldevik.skype.exceptions;

public class SkypeRequestTimeoutException extends SkypeException {

    /** UID used during serialisation/deserialisation */
    private static final long serialVersionUID = 9028271123319451165L;

    public SkypeRequestTimeoutException(String message) {
        super(message);
    }
}
