/*
 * Reports an API request made while no Skype connection is in place.
 */
package com.peldevik.skype.exceptions;

public class SkypeNotConnectedException extends SkypeException {
	
    /** UID used during serialisation/deserialisation */
    private static final long serialVersionUID = -6940111147116127278L;

    public SkypeNotConnectedException (String message) {
        super(message);
    }
}
