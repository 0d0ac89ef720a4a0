/*
 * Builds a SET query in the invite namespace from three queued inputs. getChildElementXML writes
 * them in a fixed order: invites first, then uninvites, then an optional custom block. An invite
 * contact with no jid becomes a plain name and email item. A contact with a jid becomes a reinvite
 * item that also carries the jid. Uninvites are lower-cased emails sent with subscription set to
 * remove.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;

import java.util.ArrayList;
import java.util.List;

/**
 * An IQ to invite contacts who the server hasn't heard of, and reinvite/uninvite users who have previously been invited
 */
public class SetPendingInvitesRequestIq extends RegistrationPluginBaseRequestIQ
{
    private final List<NewContact> itsInviteRequests = new ArrayList<NewContact>();
    private final List<String> itsUninviteRequests = new ArrayList<String>();
    /**
     * An empty message, the default, means no custom element is written.
     */
    private String itsCustomMessage = "";

    public SetPendingInvitesRequestIq()
    {
        setType(Type.SET);
    }

    public void addUninviteRequests(List<String> someUninviteRequests)
    {
        for (String uninviteRequest : someUninviteRequests)
        {
            addUninviteRequest(uninviteRequest);
        }
    }

    public void addUninviteRequest(String anUninvite)
    {
        itsUninviteRequests.add(anUninvite.toLowerCase());
    }

    public void addInviteRequests(final List<NewContact> someInvites)
    {
        for (NewContact newContact : someInvites)
        {
            addInviteRequest(newContact);
        }
    }

    public void addInviteRequest(NewContact aNewContact)
    {
        // Contacts are stored as given, and the choice between new invite and reinvite is made
        // only at write time.
        itsInviteRequests.add(aNewContact);
    }

    public void setCustomMessage(final String aCustomMessage)
    {
        itsCustomMessage = aCustomMessage;
    }

    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeOpenElement(sb, "query", "http://peldevik.com/xmpp/extension/invite");

        addInvites(sb);

        addUninvites(sb);

        addCustomMessage(sb);

        BasicXmlWriter.writeCloseElement(sb, "query");
        return sb.toString();
    }

    private void addUninvites(StringBuffer sb)
    {
        for (String uninviteItem : itsUninviteRequests)
        {
            addUninviteXml(sb, uninviteItem);
        }
    }

    private void addUninviteXml(StringBuffer sb, final String anEmail)
    {
        BasicXmlWriter.writeElement(sb,
            "item",
            new BasicXmlWriter.XmlAttributePair("email", anEmail),
            new BasicXmlWriter.XmlAttributePair("subscription", "remove"));
        // A space follows each item, so consecutive item elements are separated by whitespace.
        sb.append(' ');
    }

    private void addInvites(StringBuffer sb)
    {
        for (NewContact newContact : itsInviteRequests)
        {
            // A null jid marks someone the server has no account for, so only name and email are
            // sent.
            if (newContact.getJid() == null)
            {
                addNewbieInvite(sb, newContact);
            }
            else
            {
                addReinvite(sb, newContact);
            }
        }
    }

    private void addNewbieInvite(StringBuffer sb, NewContact newContact)
    {
        BasicXmlWriter.writeElement(sb,
            "item",
            new BasicXmlWriter.XmlAttributePair("name", newContact.getName()),
            new BasicXmlWriter.XmlAttributePair("email", newContact.getEmailAddress()));
        sb.append(' ');
    }

    /**
     * Reached only when getJid is non-null, so the toString call here has a value to work on.
     */
    private void addReinvite(StringBuffer sb, final NewContact newContact)
    {
        BasicXmlWriter.writeElement(sb,
            "item",
            new BasicXmlWriter.XmlAttributePair("name", newContact.getName()),
            new BasicXmlWriter.XmlAttributePair("email", newContact.getEmailAddress()),
            new BasicXmlWriter.XmlAttributePair("jid", newContact.getJid().toString()));
        sb.append(' ');
    }

    private void addCustomMessage(StringBuffer sb)
    {
        // Calling length means a null message set through setCustomMessage throws at write time
        // instead of being skipped.
        if (itsCustomMessage.length() > 0)
        {
            // The message text is nested as message inside a custom element, after all item
            // elements.
            BasicXmlWriter.writeOpenElement(sb, "custom");
            BasicXmlWriter.writeElementWithContent(sb, "message", itsCustomMessage);
            BasicXmlWriter.writeCloseElement(sb, "custom");
        }
    }
}
