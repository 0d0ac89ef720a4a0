/*
 * The roster list contract. Callers push contact and conversation changes in singly or as lists,
 * select a conversation, and read the selected IRosterItem back. They narrow what is shown by
 * passing an IRosterItemFilter.
 */
package com.peldevik.client.gui.view.unified.roster;

import com.peldevik.client.gui.view.unified.roster.filter.IRosterItemFilter;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;

import java.util.List;

public interface IRosterView {

    public void contactAdded(Contact contact);

    public void contactsAdded(List<? extends Contact> contacts);

    public void contactRemoved(Contact contact);

    public void contactUpdated(Contact contact);

    public void updateContactsInRoster(List<Contact> contacts);

    public void conversationsUpdated(List<IConversation> conversations);

    public void conversationUpdated(IConversation peldevikConvo);

    public void conversationClosed(IConversation peldevikConvo);

    public void selectConversation(IConversation conversation);

    public IRosterItem getSelectedItem();

    /**
     * The filter may be a single filter or an And or Or composite built from others.
     */
    public void applyRosterFilter(IRosterItemFilter rosterItemFilter);

}
