package com.peldevik.client.platform;

/**
 * Checked exception that carries only a message, also declared by getOutlookContacts.
 */
public class PeldevikLibraryNotFoundException extends Exception {
	public PeldevikLibraryNotFoundException(String message) {
		super(message);
	}
}
