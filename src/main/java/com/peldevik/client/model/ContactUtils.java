package com.peldevik.client.model;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.invite.InviteItem;

import java.util.Collection;

public class ContactUtils {

    /**
     * Only invite items that carry a jid are marked as already on Peldevik and get their jid and
     * user id copied over.
     */
    public static NewContact convertToNewContact(InviteItem inviteItem) {
        NewContact newContact = new NewContact();

        newContact.setEmailAddress(inviteItem.getEmail());
        newContact.setName(inviteItem.getName());

        if (null != inviteItem.getJid()) {
            newContact.setAlreadyOnPeldevik(true);
            newContact.setJid(new Jid(inviteItem.getJid()));
            newContact.setUserId(inviteItem.getUserId());
        }

        return newContact;
    }

    /**
     * One user id is added per contact, in iteration order. An empty collection gives an empty
     * result.
     */
    public static UserIdCollection convertToUserIdCollection(Collection<Contact> recipients) {
        UserIdCollection users = new UserIdCollection();

        for (Contact contact : recipients) {
            users.add(contact.getUserId());
        }

        return users;
    }


}
