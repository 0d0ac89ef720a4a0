/*
 * Builds a SET request that changes pending invites. Callers queue contacts to invite, emails to
 * withdraw and an optional message. getChildElementXML then writes, inside a query element in the
 * invite namespace, first the invite items, then the removal items, then the custom block.
 * Contacts without a jid yield an item with name and email only, while those with one also carry
 * the jid.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class SetPendingInvitesRequestIq extends RegistrationPluginBaseRequestIQ {
    private final ArrayList itsInviteRequests = new ArrayList();
    private final ArrayList itsUninviteRequests = new ArrayList();
    /**
     * Starts empty, so no custom element is written unless a non-empty message is set.
     */
    private String itsCustomMessage = "";

    public SetPendingInvitesRequestIq() {
        setType(IQ.Type.SET);
    }

    public void addUninviteRequests(List emails) {
        for (Iterator i = emails.iterator(); i.hasNext();) {
            String email = (String) i.next();
            addUninviteRequest(email);
        }
    }

    public void addUninviteRequest(String email) {
        // Withdrawals are lowercased; invite contacts are stored as given.
        itsUninviteRequests.add(email.toLowerCase());
    }

    public void addInviteRequests(List contacts) {
        for (Iterator i = contacts.iterator(); i.hasNext();) {
            addInviteRequest((NewContact) i.next());
        }
    }

    public void addInviteRequest(NewContact contact) {
        itsInviteRequests.add(contact);
    }
    
    public void setCustomMessage(String customMessage) {
        // A null message makes getChildElementXML throw NullPointerException at its length check.
        itsCustomMessage = customMessage;
    }

    public String getChildElementXML() {
        final StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "query", "http://peldevik.com/xmpp/extension/invite");
        addInvites(xml);
        addUninvites(xml);
        addCustomMessage(xml);
        BasicXmlWriter.writeCloseElement(xml, "query");
        return xml.toString();
    }

    private void addUninvites(StringBuffer xml) {
        for (Iterator i = itsUninviteRequests.iterator(); i.hasNext();) {
            String email = (String) i.next();
            addUninviteXml(xml, email);
        }
    }

    private void addUninviteXml(StringBuffer xml, String email) {
        // Each removal is an item whose subscription attribute is remove, next to the lowercased
        // email.
        BasicXmlWriter.writeElement(xml, "item",
                new String[] {
                        "email", email,
                        "subscription", "remove",
                });


        xml.append(' ');
    }

    private void addInvites(StringBuffer xml) {
        for (Iterator i = itsInviteRequests.iterator(); i.hasNext();) {
            final NewContact contact = (NewContact) i.next();
            // A null jid selects the two-attribute item; otherwise addReinvite adds the jid,
            // converted with toString.
            if (contact.getJid() == null) {
                addNewbieInvite(xml, contact);
            } else {
                addReinvite(xml, contact);
            }
        }
    }

    private void addNewbieInvite(StringBuffer xml, NewContact contact) {
        BasicXmlWriter.writeElement(xml, "item",
                new String[] {
                        "name", contact.getName(),
                        "email", contact.getEmailAddress()
        });

        xml.append(' ');
    }

    private void addReinvite(StringBuffer xml, NewContact contact) {
        BasicXmlWriter.writeElement(xml, "item",
                new String[] {
                        "name", contact.getName(),
                        "email", contact.getEmailAddress(),
                        "jid", contact.getJid().toString()
        });
        xml.append(' ');
    }

    private void addCustomMessage(StringBuffer xml) {
        // An empty string counts as no message: nothing is written, not even an empty custom
        // element.
        if (itsCustomMessage.length() > 0) {
            BasicXmlWriter.writeOpenElement(xml, "custom");
            // The text becomes the content of a message element nested in custom.
            BasicXmlWriter.writeElement(xml, "message", itsCustomMessage);
            BasicXmlWriter.writeCloseElement(xml, "custom");
        }
    }
}
