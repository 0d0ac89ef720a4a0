/*
 * Signals a refused attempt to start a call while one is already in progress, and carries that
 * existing call so the caller can inspect or act on it.
 */
package com.peldevik.skype.exceptions;

import com.peldevik.skype.datatypes.SkypeCall;

public class SkypeAlreadyOnACallException extends SkypeException {

    /** UID used during serialisation/deserialisation */
    private static final long serialVersionUID = 1145564780899280987L;
    
    /**
     * The call already in progress; held exactly as passed to the constructor.
     */
    private SkypeCall existingCall;

    public SkypeAlreadyOnACallException(SkypeCall existingCall) {
        super("Already on a call");
        this.existingCall = existingCall;
    }
    
    public SkypeCall getExistingCall() {
    	return existingCall;
    }
}
