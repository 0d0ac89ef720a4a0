/*
 * Static helpers that classify contacts by kind and presence. One builds a Swing label whose icon
 * names the contact's network. One reports whether a person's presence counts as reachable. One
 * decides whether a recipient list mixes networks. None keep state, and each reads only its
 * arguments.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.util.resources.IResources;

import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import org.jivesoftware.smack.packet.Presence;

public class ContactUtil
{
    /**
     * Create an icon to represent the external contact's network.
     * 
     * @return a label holding the icon
     */
    public static JLabel getNetworkIcon(IPerson person, IResources resources)
    {
        JLabel label = new JLabel();
        // An ExternalContact's icon key is built from its type name, so type "x" looks up
        // "icon_x_network"; a person that is neither external nor Skype gets a label with no icon.
        if (person instanceof ExternalContact)
        {
            ExternalContact contact = (ExternalContact) person;
            label.setIcon(resources.getIcon("icon_" + contact.getType().getName() + "_network"));
        }
        else if (person instanceof SkypeContact)
        {
            label.setIcon(resources.getIcon("icon_skype_network"));
        }
        return label;
    }

    public static boolean isAvailable(IPerson contact)
    {
        if (contact == null)
        {
            return false;
        }
        Presence presence = contact.getPresence();
        // Only an AVAILABLE-type presence can count; away, extended away, do-not-disturb and
        // available modes all return true, and any other mode falls through to false.
        if (presence != null && presence.getType() == Presence.Type.AVAILABLE)
        {
            if (presence.getMode() == Presence.Mode.AWAY || presence.getMode() == Presence.Mode.EXTENDED_AWAY)
            {
                return true;
            }
            if (presence.getMode() == Presence.Mode.DO_NOT_DISTURB)
            {
                return true;
            }
            if (presence.getMode() == Presence.Mode.AVAILABLE)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isToSwitchRecipientGroupToWebShare(List contacts)
    {
        // A single recipient returns false even when external; an empty list skips the loop and
        // also returns false.
        if (contacts.size() == 1)
        {
            return false;
        }
        boolean allSkype = true;
        boolean allNotSkype = true;
        Iterator iter = contacts.iterator();
        while (iter.hasNext())
        {
            // Each element must be a Contact or the cast throws; for [Skype, non-Skype] the second
            // item clears both flags and the method returns true.
            Contact contact = (Contact) iter.next();
            if (contact instanceof ExternalContact)
            {
                return true;
            }
            if (contact instanceof SkypeContact)
            {
                allNotSkype = false;
            }
            else
            {
                allSkype = false;
            }
            if (allNotSkype == false && allSkype == false)
            {
                return true;
            }
        }
        return false;
    }
}
