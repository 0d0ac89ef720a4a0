package com.peldevik.client.comms.xmpp;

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
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * This class converts the Smack representation of the contact roster to a list
 * of domain model contacts.
 */
public class ContactsRosterConvertor
{
  /**
   * Must be set before any other method runs; every roster call goes through it.
   */
  private XMPPConnection itsConnection;

  public ContactsRosterConvertor()
  {
  }
  
  public void setConnection(XMPPConnection connection)
  {
    this.itsConnection = connection;
  }

  /**
   * Converts the roster entries to contacts, skipping external account
   * gateways and entries that do not yield a valid contact.
   */
  public List<Contact> convertRosterToContacts()
  {
    List<Contact> result = new ArrayList<Contact>();
    Roster roster = itsConnection.getRoster();
    Iterator entries = roster.getEntries();
    while (entries.hasNext())
    {
      RosterEntry re = (RosterEntry) entries.next();

      // gateway entries of external accounts are not contacts
      String externalAccountJid = re.getUser();
      boolean isExternalAccount = ExternalAccountUtils.isGatewayJid(externalAccountJid);
      if (isExternalAccount)
      {
        continue;
      }

      // The entry is looked up again by its user string, so an entry that was just removed as a
      // rejected subscription comes back as an invalid dummy and is dropped here.
      Contact contact = createContactFromRoster(re.getUser());
      if(!contact.isValid())
      {
        continue;
      }
      result.add(contact);
    }
    return result;
  }

  /**
   * Never returns null. Gateway jids, unknown jids and entries just removed all return an empty
   * PeldevikContact, which callers must reject with isValid().
   */
  public Contact createContactFromRoster(String jidStr)
  {
    boolean isExternalAccount = ExternalAccountUtils.isGatewayJid(jidStr);
    if (isExternalAccount)
    {
      return new PeldevikContact();
    }
    else
    {
      Jid jid = new Jid(jidStr);
      // The jid is normalised through Jid before lookup, so the roster key is the Jid string form,
      // not the raw input.
      RosterEntry rosterEntry = itsConnection.getRoster().getEntry(jid.toString());
      if (rosterEntry == null)
      {
        // no roster entry, so return a dummy Contact instead
        return new PeldevikContact();
      }

      // check for most likely open fire bug
      boolean hasBeenRemoved = removeIfRejectedSubscriptionEntryBug(rosterEntry);
      if (hasBeenRemoved)
      {
        return new PeldevikContact();
      }

      UserId userId = IdUtils.getUserIdFromJid(jid);
      Presence presence = itsConnection.getRoster().getPresence(jid.toString());

      String nickname = getValidName(jid, rosterEntry);
      Contact contact = null;
      // Type detection uses the raw jid string, while the lookups above use the normalised Jid
      // form.
      IExternalAccountType extType = ExternalAccountUtils.getExternalType(jidStr);
      if (extType != null)
      {
        contact = new ExternalContact(userId, nickname, jid, extType, presence);
      }
      else
      {
        contact = new PeldevikContact(userId, nickname, jid, presence);
      }

      return contact;
    }
  }

  /**
   * When we reject a subscription request, an open fire bug may mean we end up
   * with an ItemType of NONE. We want to remove this from our roster if it
   * occurs.
   * 
   * @return true if we have removed the entry
   */
  private boolean removeIfRejectedSubscriptionEntryBug(RosterEntry rosterEntry)
  {
    // The entry counts as removed even when the server call fails; the failure is only logged, and
    // the caller still gets a dummy contact.
    if (isEntryDueToRejectedSubscriptionRequestAndOpenFireBug(rosterEntry))
    {
      try
      {
        itsConnection.getRoster().removeEntry(rosterEntry);
      }
      catch (XMPPException e)
      {
        PeldevikLogger.getLogger().log(Level.WARNING, "removing buggy rejected subscription entry from roster failed", e);
      }
      return true;
    }
    return false;
  }

  private boolean isEntryDueToRejectedSubscriptionRequestAndOpenFireBug(RosterEntry rosterEntry)
  {
    // Both conditions must hold. A NONE entry that has a name is kept.
    return rosterEntry.getType() == RosterPacket.ItemType.NONE && rosterEntry.getName() == null;
  }

  /**
   * An empty or missing roster name falls back to a generated nickname, so the result is never
   * empty from this path.
   */
  private String getValidName(Jid jid, RosterEntry re)
  {
    String nickname = re.getName();
    if (nickname == null || nickname.length() == 0)
    {
      nickname = NicknameFudger.getNickname(null, jid);
    }
    return nickname;
  }

  public void updateContactFromRoster(Contact contact)
  {
    String jid = contact.getJid().toString();

    Roster roster = itsConnection.getRoster();
    RosterEntry rosterEntry = roster.getEntry(jid);
    // Nothing is changed if the contact is no longer on the roster or is a dummy.
    if (rosterEntry == null || !contact.isValid())
    {
      return;
    }
    Presence presence = roster.getPresence(jid);
    String nickname = getValidName(contact.getJid(), rosterEntry);

    // A presence the client holds is kept: Smack's roster may not hold it yet at a roster push.
    if (contact.getPresence() == null)
    {
      contact.setPresence(presence);
    }
    contact.setNickname(nickname);
  }

  public void changeNicknameOfContact(Contact person, String nickname)
  {
    // A null or empty nickname is ignored, so a rename can never blank the roster name.
    if (nickname == null || nickname.length() == 0)
    {
      return;
    }

    nickname = NicknameModifier.modifyForXmlTransfer(nickname);

    String jid = person.getJid().toString();
    RosterEntry rosterEntry = itsConnection.getRoster().getEntry(jid);
    if (rosterEntry != null)
    {
      rosterEntry.setName(nickname);
    }
  }

  public void removeContact(Contact contact)
  {
    String jid = contact.getJid().toString();

    Roster roster = itsConnection.getRoster();
    // The entry may be null if the contact is not on the roster; that case goes straight to
    // removeEntry.
    RosterEntry rosterEntry = roster.getEntry(jid);

    try
    {
      roster.removeEntry(rosterEntry);
    }
    catch (XMPPException e)
    {
      PeldevikLogger.getLogger().log(Level.WARNING, "remove from roster failed", e);
      // Failures are rethrown unchecked so callers see the server problem.
      throw new ServerException(e);
    }
  }

  public void addContact(Jid jid, String nickname)
  {
    // Adds a new contact to our roster. If the contact has issued us this
    // request
    // already, we are accepting the other party's subscription request.

    String jidStr = jid.toString();
    String modifiedNickname = NicknameModifier.modifyForXmlTransfer(nickname);

    RosterEntry rosterEntry = itsConnection.getRoster().getEntry(jidStr);
    // If the other party already asked, only the name is set on the existing entry; creating a new
    // entry would duplicate the request.
    if (SubscriptionHandler.isSubscriptionRequest(rosterEntry))
    {
      rosterEntry.setName(modifiedNickname);
    }
    else
    {
      try
      {
        itsConnection.getRoster().createEntry(jidStr, modifiedNickname, null);
      }
      catch (XMPPException e)
      {
        PeldevikLogger.getLogger().log(Level.WARNING, "add to roster failed", e);
        throw new ServerException(e);
      }
    }

    // explicitly approve the subscription of the other party
    Presence presence = new Presence(Presence.Type.SUBSCRIBED);
    presence.setTo(jidStr);
    itsConnection.sendPacket(presence);
  }

  public static Contact createContactFromJid(Jid jid, String nick)
  {
    UserId userId = IdUtils.getUserIdFromJid(jid);
    // Built with a SUBSCRIBE presence, marking a contact whose subscription is still pending
    // rather than one read from the roster.
    Presence presence = new Presence(Presence.Type.SUBSCRIBE);

    IExternalAccountType extType = ExternalAccountUtils.getExternalType(jid.toString());
    if (extType != null)
    {
      return new ExternalContact(userId, nick, jid, extType, presence);
    }
    else
    {
      return new PeldevikContact(userId, nick, jid, presence);
    }
  }

  public boolean isSubscriptionRequest(Jid jid)
  {
    RosterEntry roster = itsConnection.getRoster().getEntry(jid.toString());
    if (roster == null)
    {
      // A jid with no roster entry counts as a request, as does a TO entry without a name.
      return true;
    }
    else if (roster.getType() == RosterPacket.ItemType.TO && roster.getName() == null)
    {
      return true;
    }

    return false;
  }
}
