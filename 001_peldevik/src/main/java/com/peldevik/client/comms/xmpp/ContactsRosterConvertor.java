/*
 * Turns entries of the Smack roster on the current XMPP connection into client Contact objects and
 * carries client-side contact edits back to that roster. An entry becomes an ExternalContact when
 * its JID maps to a known external account type and a PeldevikContact otherwise. Presence comes
 * from the roster, and the nickname falls back to NicknameFudger when the entry has none. Gateway
 * JIDs and entries of type NONE without a name never become contacts, and the latter are also
 * removed from the roster. setConnection must be called before any instance method, since each one
 * reads the roster from that connection.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.application.logic.exception.ServerException;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.NicknameFudger;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class ContactsRosterConvertor
{
	private XMPPConnection itsConnection;

	public void setConnection(XMPPConnection connection)
	{
		itsConnection = connection;
	}

	public Collection convertRosterToContacts()
	{
		Collection contacts = new ArrayList();

		Roster roster = itsConnection.getRoster();
		Iterator iterator = roster.getEntries();

		while (iterator.hasNext())
		{
			RosterEntry entry = (RosterEntry) iterator.next();

            // Gateway JIDs are skipped before any lookup; createContactFromRoster would also
            // reject them.
            if (ExternalAccountUtils.isGatewayJid(entry.getUser()))
            {
                continue;
            }

			Contact contact = createContactFromRoster(entry.getUser());
			
			// createContactFromRoster signals "no contact" with an empty PeldevikContact rather than
			// null, which is filtered here by isValid.
			if (!contact.isValid())
			{
				continue;
			}
			
			contacts.add(contact);
		}

		return contacts;
	}

	/**
	 * Always returns a Contact. It is an empty PeldevikContact for a gateway JID, an unknown entry,
	 * or an entry removed as a rejected subscription.
	 */
	public Contact createContactFromRoster(String fullJid)
	{
            if (ExternalAccountUtils.isGatewayJid(fullJid))
            {
                return new PeldevikContact();
            }
            final org.jivesoftware.smack.Roster roster = itsConnection.getRoster();
            // The roster entry and presence are looked up by the Jid's string form, not by the
            // fullJid string passed in.
            Jid jid = new Jid(fullJid);
            RosterEntry entry = roster.getEntry(jid.toString());

            if (entry == null)
            {
                return new PeldevikContact();
            }

            // Such an entry is dropped from the roster as a side effect, so this call can change
            // the server roster.
            if (removeIfRejectedSubscriptionEntryBug(entry))
            {
                return new PeldevikContact();
            }

            UserId userId = IdUtils.getUserIdFromJid(jid);
            Presence presence = roster.getPresence(jid.toString());
            String nickname = getValidName(jid, entry);
            Contact contact;
            IExternalAccountType externalAccountType = null;

            // A known external type gives an ExternalContact with that type. Otherwise the result
            // is a native PeldevikContact.
            externalAccountType = ExternalAccountUtils.getExternalType(fullJid);

            if (externalAccountType != null)
            {
                contact = new ExternalContact(userId, nickname, jid, externalAccountType, presence);
            }
            else
            {
                contact = new PeldevikContact(userId, nickname, jid, presence);
            }

        return contact;
    }

    /**
     * Returns true whenever the entry matches, even if removing it failed. The failure is only
     * logged, so the caller still treats the entry as no contact.
     */
    private boolean removeIfRejectedSubscriptionEntryBug(RosterEntry entry)
    {
        if (isEntryDueToRejectedSubscriptionRequestAndOpenFireBug(entry))
        {
            try
            {
                itsConnection.getRoster().removeEntry(entry);
            }
            catch (XMPPException e)
            {
                PeldevikLogger.getLogger().log(Level.WARNING, "removing buggy rejected subscription entry from roster failed", e);
            }

            return true;
        }

        return false;
    }

    private boolean isEntryDueToRejectedSubscriptionRequestAndOpenFireBug(RosterEntry entry)
    {
        // Matches an entry of item type NONE with no name; an entry with any other type, or with a
        // name, is kept.
        return (entry.getType() == RosterPacket.ItemType.NONE) && (entry.getName() == null);
    }

    /**
     * Returns the roster name when it is non-empty; a null or empty name is replaced by
     * NicknameFudger's result for the JID.
     */
    private String getValidName(Jid jid, RosterEntry entry)
    {
        String nickname = entry.getName();

        if (nickname == null || nickname.length() == 0)
        {
            nickname = NicknameFudger.getNickname(null, jid);
        }

        return nickname;
    }

	public void updateContactFromRoster(Contact contact) 
	{
        final org.jivesoftware.smack.Roster roster = itsConnection.getRoster();
        String jid = contact.getJid().toString();
        RosterEntry entry = roster.getEntry(jid);
        
        // Nothing is changed in either case, so the contact keeps its previous presence and
        // nickname.
        if (entry == null || !contact.isValid())
        {
            // just in case this is called before the roster is sent...
            return;
        }

        Presence presence = roster.getPresence(jid);
        String nickname = getValidName(contact.getJid(), entry);

        // Presence and nickname are both replaced from the current roster state.
        contact.setPresence(presence);
        contact.setNickname(nickname);
    }

    public void changeNicknameOfContact(Contact contact, String newNickname)
    {
    	// A null or empty nickname is ignored rather than sent.
    	if (newNickname == null || newNickname.length() == 0)
    	{
    		return;
    	}
    	
    	// Only the adjusted form is stored, so the roster name can differ from the text passed in.
    	newNickname = NicknameModifier.modifyForXmlTransfer(newNickname);
        String contactJid = contact.getJid().toString();
    	RosterEntry entry = itsConnection.getRoster().getEntry(contactJid);
    	
    	// If there is no roster entry, nothing is renamed and no error is raised.
    	if (entry != null)
    	{
    		 entry.setName(newNickname);
    	}
    }

	public void removeContact(Contact contact)
    {
        String contactJid = contact.getJid().toString();
        org.jivesoftware.smack.Roster roster = itsConnection.getRoster();
        RosterEntry entry = roster.getEntry(contactJid);

        // A failed removal is logged and rethrown as a ServerException. With no throws clause,
        // that exception must be unchecked.
        try
        {
            roster.removeEntry(entry);
        }
        catch (XMPPException e)
        {
            PeldevikLogger.getLogger().log(Level.WARNING, "remove from roster failed", e);
            throw new ServerException(e);
        }
    }

    public void addContact(Jid jid, String nickname)
    {
        String contactJid = jid.toString();
        String validNickname = NicknameModifier.modifyForXmlTransfer(nickname);
        RosterEntry entry = itsConnection.getRoster().getEntry(contactJid);

        // An entry that counts as a subscription request is only renamed. Otherwise a new roster
        // entry is created with the adjusted nickname and no groups.
        if (SubscriptionHandler.isSubscriptionRequest(entry))
        {
            entry.setName(validNickname);
        }
        else
        {
            try
            {
                itsConnection.getRoster().createEntry(contactJid, validNickname, null);
            }
            catch (XMPPException e)
            {
                PeldevikLogger.getLogger().log(Level.WARNING, "add to roster failed", e);
                throw new ServerException(e);
            }
        }

        // Sent in both cases: a presence of type subscribed approves the contact's subscription to
        // this user's presence.
        Presence subscription = new Presence(Presence.Type.SUBSCRIBED);
        subscription.setTo(contactJid);
        itsConnection.sendPacket(subscription);
    }

    /**
     * Static, so it needs no connection. It builds a contact from the JID alone, using the same
     * external-type choice as createContactFromRoster, with a presence of type SUBSCRIBE instead
     * of one read from the roster.
     */
    public static Contact createContactFromJid(Jid jid, String nickname)
    {
        UserId userId = IdUtils.getUserIdFromJid(jid);
        Presence presence = new Presence(Presence.Type.SUBSCRIBE);
        Contact contact;
        IExternalAccountType externalAccountType = null;

        externalAccountType = ExternalAccountUtils.getExternalType(jid.toString());

        if (externalAccountType != null)
        {
            contact = new ExternalContact(userId, nickname, jid, externalAccountType, presence);
        }
        else
        {
            contact = new PeldevikContact(userId, nickname, jid, presence);
        }

        return contact;
    }

    /**
     * True when the roster has no entry for the JID, or has one of type TO without a name; any
     * other entry gives false.
     */
    public boolean isSubscriptionRequest(Jid jid)
    {
        RosterEntry entry = itsConnection.getRoster().getEntry(jid.toString());

        if (entry == null)
        {
            return true;
        }

        if (entry.getType() == RosterPacket.ItemType.TO && entry.getName() == null)
        {
            // we have a pending subscription 'from' the user
            return true;
        }

        return false;
    }

}
