/*
 * Callback for contacts added in bulk, one new contact added, or one removed.
 */
package com.peldevik.client.model;

import java.util.List;

public interface IRosterChangeListener {
	
	void contactsAdded(List<? extends Contact> contacts);
	void newContactAdded(PeldevikContact contact);
	void contactRemoved(Contact contact);
}
