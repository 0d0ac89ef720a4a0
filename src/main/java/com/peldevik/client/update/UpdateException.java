/*
 * Checked exception for update failures, optionally wrapping an underlying cause such as an
 * IOException.
 */
package com.peldevik.client.update;

public class UpdateException extends Exception {
	private static final long serialVersionUID = -6254460480130159489L;

	public UpdateException(String message) {
		super(message);
	}
	
	public UpdateException(String message, Throwable cause) {
	    super(message, cause);
	}
}
