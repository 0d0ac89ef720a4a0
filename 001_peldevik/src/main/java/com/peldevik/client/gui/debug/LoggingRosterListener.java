/*
 * Logs roster changes at FINE level: one line per added contact with its presence, and a single
 * line for each removal or accepted invite.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.PeldevikContact;

import java.util.Iterator;
import java.util.List;

public class LoggingRosterListener
    extends LoggingListenerBase
    implements IRosterChangeListener
{
    public LoggingRosterListener()
    {
    }

    public void contactsAdded(List theContacts)
    {
        // Iterates a raw List and casts each element to Contact, so the list must hold only
        // Contact objects; an empty list logs nothing.
        for (Iterator iter = theContacts.iterator(); iter.hasNext(); ) {
            Contact contact = (Contact) iter.next();
            log("added: " +contact + " " + contact.getPresence());
        }
    }

    public void contactRemoved(Contact theContact)
    {
         log("removed: " + theContact);
    }

    public void newContactAdded(PeldevikContact theContact)
    {
         log("accepted invite: " + theContact);
    }
}
