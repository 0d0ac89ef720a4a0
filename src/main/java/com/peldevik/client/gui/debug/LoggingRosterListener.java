/*
 * Logs roster changes: one line per contact in a batch addition together with its presence, one
 * per removal, and one when a new contact accepts an invite.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.PeldevikContact;

import java.util.List;

public class LoggingRosterListener extends LoggingListenerBase implements IRosterChangeListener {

    @Override 
    public void contactsAdded(List<? extends Contact> value) {
        // An empty list logs nothing.
        for (Contact contact : value) {
            log("added: " + contact + " " + contact.getPresence());
        }
    }

    @Override
    public void contactRemoved(Contact contact) {
        log("removed: " + contact);
    }

    @Override
    public void newContactAdded(PeldevikContact contact) {
        log("accepted invite: " + contact);
    }

}
