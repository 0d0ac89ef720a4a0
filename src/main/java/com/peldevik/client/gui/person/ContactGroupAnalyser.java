package com.peldevik.client.gui.person;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.NonContactConversationParticipant;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sorts a set of recipients by network and presence so callers can pick a conversation type. Holds
 * state from the last analyse call only, so one instance should not be shared across concurrent
 * analyses.
 */
public class ContactGroupAnalyser implements IContactVisitor {

  private final IContactConnectionsStore itsConnectionsStore;

  private final ContactStore itsContactStore;

  /**
   * Counts each visited recipient once, even when a linked contact on another network is also
   * tallied, so the has-all checks compare against recipients rather than list entries.
   */
  private int itsNumberOfContacts;

  private final List<SkypeContact> itsOnlineSkypeContacts = new ArrayList<>();

  private final List<PeldevikContact> itsOnlinePeldevikContacts = new ArrayList<>();

  private final List<IPerson> itsAllPeldevikUsers = new ArrayList<>();

  private final List<IPerson> itsUnavailablePersons = new ArrayList<>();

  private final List<ExternalContact> itsOnlineExternalContacts = new ArrayList<>();

  private final List<ExternalContact> itsOfflineExternalContacts = new ArrayList<>();

  public ContactGroupAnalyser(final IContactConnectionsStore theConnectionsStore, final ContactStore theContactStore) {
    itsConnectionsStore = theConnectionsStore;
    itsContactStore = theContactStore;
  }

  /**
   * Determines the type of a collection of contacts. Throws away any previous
   * analysis.
   * 
   * @param theContacts
   *          The contacts to analyse.
   */
  public void analyse(final Collection<? extends IPerson> theContacts) {
    // Clearing first means repeated calls never accumulate; an empty collection leaves every count
    // at zero.
    resetAnalysis();
    for (final IPerson person : theContacts) {
      person.visit(this);
    }

  }

  private void resetAnalysis() {
    itsNumberOfContacts = 0;
    itsAllPeldevikUsers.clear();
    itsOnlinePeldevikContacts.clear();
    itsOnlineSkypeContacts.clear();
    itsOnlineExternalContacts.clear();
    itsOfflineExternalContacts.clear();
    itsUnavailablePersons.clear();
  }

  public void acceptPeldevikContact(final PeldevikContact theContact) {
    itsNumberOfContacts++;
    accountForPeldevikContact(theContact);

    // A Peldevik contact with an online linked Skype contact also counts toward the Skype list, so a
    // mixed group of linked people can still satisfy hasAllSkypeContacts.
    final SkypeContact connectedSkypeContact = getOnlineConnectedSkypeContactFor(theContact);
    if (connectedSkypeContact != null) {
      accountForSkypeContact(connectedSkypeContact);
    }
  }

  /**
   * Conversation participants who are not contacts count as Peldevik users but are never marked
   * online or unavailable.
   */
  public void acceptNonContact(final NonContactConversationParticipant theContact) {
    itsNumberOfContacts++;
    itsAllPeldevikUsers.add(theContact);
  }

  public void acceptSkypeContact(final SkypeContact theContact) {
    itsNumberOfContacts++;
    accountForSkypeContact(theContact);

    // The linked Peldevik contact is added regardless of presence, mirroring the Skype link in
    // acceptPeldevikContact.
    final PeldevikContact connectedPeldevikContact = getConnectedPeldevikContactFor(theContact);
    if (connectedPeldevikContact != null) {
      accountForPeldevikContact(connectedPeldevikContact);
    }

  }

  public void acceptExternalContact(final ExternalContact theContact) {
    itsNumberOfContacts++;
    if (ContactUtil.isAvailable(theContact)) {
      itsOnlineExternalContacts.add(theContact);
    } else {
      itsOfflineExternalContacts.add(theContact);
      // Offline external contacts also go to the shared unavailable list used by
      // getAvailablePeldevikUsers.
      itsUnavailablePersons.add(theContact);
    }
  }

  private void accountForPeldevikContact(final PeldevikContact theContact) {
    itsAllPeldevikUsers.add(theContact);
    if (ContactUtil.isAvailable(theContact)) {
      itsOnlinePeldevikContacts.add(theContact);
    } else {
      itsUnavailablePersons.add(theContact);
    }
  }

  private void accountForSkypeContact(final SkypeContact theContact) {
    if (ContactUtil.isAvailable(theContact)) {
      itsOnlineSkypeContacts.add(theContact);
    } else {
      itsUnavailablePersons.add(theContact);
    }
  }

  public boolean isGroup() {
    return (itsNumberOfContacts > 1);
  }

  public boolean hasOnlineExternalContacts() {
    return !itsOnlineExternalContacts.isEmpty();
  }

  public boolean hasAnyExternalContacts() {
    return !itsOfflineExternalContacts.isEmpty() || hasOnlineExternalContacts();
  }

  public List<IPerson> getAllPeldevikUsers() {
    return itsAllPeldevikUsers;
  }

  public boolean hasAllPeldevikUsers() {
    // True when every recipient is a Peldevik user or non-contact, directly or through a link. With
    // three recipients, two Peldevik and one linked Skype, the list holds three entries and this
    // returns true.
    return (itsNumberOfContacts == itsAllPeldevikUsers.size());
  }

  public boolean hasAllPeldevikContactsWhoAreAllOnline() {
    return (itsNumberOfContacts == itsOnlinePeldevikContacts.size());
  }

  public boolean hasAllSkypeContacts() {
    // Only online Skype entries count, so one offline Skype recipient makes this false.
    return (itsNumberOfContacts == itsOnlineSkypeContacts.size());
  }

  private PeldevikContact getConnectedPeldevikContactFor(final SkypeContact theContact) {
    final ConnectedContactGroup theConnectedContactGroup = itsConnectionsStore
        .getConnectedContactGroupFor(theContact);
    if (theConnectedContactGroup != null) {
      final UserId theConnectedPeldevikUserId = theConnectedContactGroup.getConnectedPeldevikUserId();
      // The cast assumes the stored contact for the connected Peldevik id is a PeldevikContact.
      final PeldevikContact theConnectedPeldevikContact = (PeldevikContact) itsContactStore
          .findByUserId(theConnectedPeldevikUserId);
      if (theConnectedPeldevikContact != null) {
        return theConnectedPeldevikContact;
      }
    }
    return null;
  }

  private SkypeContact getOnlineConnectedSkypeContactFor(final PeldevikContact theContact) {
    final ConnectedContactGroup theConnectedContactGroup = itsConnectionsStore
        .getConnectedContactGroupFor(theContact);
    if (theConnectedContactGroup != null) {
      final UserId theConnectedSkypeUserId = theConnectedContactGroup.getConnectedSkypeUserId();

      final Contact theConnectedSkypeContact = itsContactStore.findByUserId(theConnectedSkypeUserId);
      // findByUserId is dereferenced here without a null check, so the store must return a
      // non-null contact for this id.
      if (theConnectedSkypeContact.isValid()) {
        return (SkypeContact) theConnectedSkypeContact;
      }
    }
    return null;
  }

  public List<SkypeContact> getSkypeContacts() {
    return itsOnlineSkypeContacts;
  }

  public List<ExternalContact> getOnlineExternalContacts() {
    return itsOnlineExternalContacts;
  }

  public List<IPerson> getUnavailablePersons() {
    return itsUnavailablePersons;
  }

  /**
   * Returns a fresh copy; removing from it does not touch the analyser's lists.
   */
  public List<IPerson> getAvailablePeldevikUsers() {
    final List<IPerson> theResult = new ArrayList<>(itsAllPeldevikUsers);
    theResult.removeAll(itsUnavailablePersons);
    return theResult;
  }

  /**
   * Online contacts come before offline ones in the returned list.
   */
  public List<ExternalContact> getExternalContacts() {
    final List<ExternalContact> theResult = new ArrayList<>();
    theResult.addAll(itsOnlineExternalContacts);
    theResult.addAll(itsOfflineExternalContacts);
    return theResult;
  }
}
