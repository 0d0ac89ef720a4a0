package com.peldevik.client.model;

import java.util.List;

/**
 * Used to listen for events that are fired because of changes to the current
 * user's roster
 */
public interface IRosterChangeListener {
    void contactsAdded(List contacts);

    /**
     * Fired when a new contact is added to your roster
     */
    void newContactAdded(PeldevikContact contact);

    /**
     * Removals pass a single Contact, while contactsAdded passes a list.
     */
    void contactRemoved(Contact contact);
}
