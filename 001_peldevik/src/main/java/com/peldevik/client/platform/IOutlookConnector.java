/*
 * Reads contacts from Outlook; the call can throw either of two checked exceptions.
 */
package com.peldevik.client.platform;

import java.util.List;

public interface IOutlookConnector {
	public List getOutlookContacts() throws PeldevikComponentObjectModelException, PeldevikLibraryNotFoundException;
}
