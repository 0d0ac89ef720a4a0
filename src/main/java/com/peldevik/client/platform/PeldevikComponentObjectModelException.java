package com.peldevik.client.platform;

/**
 * Checked exception that carries only a message; getOutlookContacts declares it.
 */
public class PeldevikComponentObjectModelException extends Exception {
	public PeldevikComponentObjectModelException(String message) {
		super(message);
	}
}
