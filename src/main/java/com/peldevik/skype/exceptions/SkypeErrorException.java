package com.peldevik.skype.exceptions;

/**
 * Signals that Skype answered a command with "ERROR <code> <message>".
 */
public class SkypeErrorException extends SkypeException {

	/** UID used during serialisation/deserialisation */
	private static final long serialVersionUID = -2714390212541764528L;

	/** The error code Skype gave */
	private final int errorCode;

	public SkypeErrorException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
