/*
 * Caches the pending invites for the current user and rebroadcasts them to registered
 * IPendingInvitesAvailableCallback listeners. update asks the UserNetworkManager for the list;
 * when its callback fires, the store replaces the cache and notifies listeners.
 * removePendingInvites, updateInviteItem and onInviteStarted change or reuse the cache and then
 * notify again with it. setUserNetworkManager must be called before update or newContactAdded,
 * since both dereference the manager. A flag records whether an invite is running: onInviteStarted
 * sets it and update clears it.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.model.impl.usernetwork.UserNetworkManager;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A store to keep track of pending invites. On update, we make a call
 * through the user network manager to get the pending invites for the user.
 * 
 * It exposes the invites for the users through a callback 
 */
public class PendingInviteStore implements IRosterChangeListener {
  /**
   * Replaced wholesale by the list the network manager returns, so later removals and edits act on
   * that same list object.
   */
  protected List<InviteItem> itsInvites = new ArrayList<InviteItem>();
  private UserNetworkManager itsUserNetworkManager;
  private final Listeners<IPendingInvitesAvailableCallback> itsPendingInvitesListeners = new Listeners<IPendingInvitesAvailableCallback>();
  private boolean itsIsInviteRunning = false;

  public PendingInviteStore() {
  }

  public void setUserNetworkManager(UserNetworkManager userNetworkManager) {
    itsUserNetworkManager = userNetworkManager;
  }

  public void addPendingInvitesAvailableCallback(IPendingInvitesAvailableCallback callback) {
    itsPendingInvitesListeners.addListener(callback);
  }

  public void onInviteStarted() {
    itsIsInviteRunning = true;
    itsPendingInvitesListeners.notify(new IListenerCaller<IPendingInvitesAvailableCallback>() {
      public void call(IPendingInvitesAvailableCallback listener) {
        listener.onPendingInvitesReturned(itsInvites);
      }
    });
  }

  public boolean hasPendingInvites() {
    return !itsInvites.isEmpty();
  }

  /**
   * Copies before sorting so the cached order is left untouched, and returns invites oldest first:
   * invites timed 300 and 100 come back as 100, then 300.
   */
  public List<InviteItem> getPendingInvites() {
    ArrayList<InviteItem> al = new ArrayList<InviteItem>();
    for (InviteItem inviteItem : itsInvites) {
      al.add(inviteItem);
    }
    Collections.sort(al, new ListComparator());
    return al;
  }

  public boolean isInviteRunning() {
    return itsIsInviteRunning ? true : false;
  }

  public void update() {
    // Cleared before the request goes out, so isInviteRunning reports false while the fetch is
    // pending.
    itsIsInviteRunning = false;
    IPendingInvitesAvailableCallback callback = new IPendingInvitesAvailableCallback() {
      public void onPendingInvitesReturned(final List<InviteItem> invites) {
        itsInvites = invites;
        itsPendingInvitesListeners.notify(new IListenerCaller<IPendingInvitesAvailableCallback>() {
          public void call(IPendingInvitesAvailableCallback listener) {
            listener.onPendingInvitesReturned(invites);
          }
        });

      }
    };
    itsUserNetworkManager.getPendingInvitesForMe(callback);
  }

  public class ListComparator implements Comparator<InviteItem> {
    public int compare(InviteItem inviteItem1, InviteItem inviteItem2) {
      if ((inviteItem1 instanceof InviteItem) && (inviteItem2 instanceof InviteItem)) {
        return Long.compare(inviteItem1.getTime().getTime(), inviteItem2.getTime().getTime());
      }
      return 0;
    }
  }

  public void removePendingInvites(List<String> emails) {
    List<InviteItem> removeList = new ArrayList<InviteItem>();
    for (InviteItem invite : itsInvites) {
      for (String email : emails) {
        if (invite.getEmail().equalsIgnoreCase(email)) {
          removeList.add(invite);
        }
      }
    }

    itsInvites.removeAll(removeList);
    itsPendingInvitesListeners.notify(new IListenerCaller<IPendingInvitesAvailableCallback>() {
      public void call(IPendingInvitesAvailableCallback listener) {
        listener.onPendingInvitesReturned(itsInvites);
      }
    });
  }

  /**
   * Each cached invite whose email matches the given item's, ignoring case, gets the new email and
   * name in place; listeners then receive the cached list.
   */
  public void updateInviteItem(InviteItem inviteItem, String email, String name) {
    for (InviteItem invite : itsInvites) {
      if (invite.getEmail().equalsIgnoreCase(inviteItem.getEmail())) {
        invite.setEmail(email);
        invite.setName(name);
      }
    }
    itsPendingInvitesListeners.notify(new IListenerCaller<IPendingInvitesAvailableCallback>() {
      public void call(IPendingInvitesAvailableCallback listener) {
        listener.onPendingInvitesReturned(itsInvites);
      }
    });
  }

  /**
   * Removes the pending invites matching the e-mail address of a newly added contact.
   */
  public void newContactAdded(PeldevikContact contact) {
    // The callback wraps the single resolved address in a list and reuses removePendingInvites, so
    // listeners learn of the change through the same notification.
    IStringValueCallback stringValueCallback = new IStringValueCallback() {
      public void onResponse(String value) {
        List<String> emails = new ArrayList<String>();
        emails.add(value);
        removePendingInvites(emails);
      }
    };

    // With an empty cache no email lookup is made and no listener is notified.
    if (itsInvites.isEmpty()) {
      // Don't bother calling getEmailAddress if there are no invites to lose
    }
    else {
      // If it's not empty we call this to clear up any remaining invites
      itsUserNetworkManager.getEmailAddress(contact, stringValueCallback);
    }
  }

  public void contactRemoved(Contact contact) {
    // Unused
  }

  public void contactsAdded(List<? extends Contact> contacts) {
    // Unused
  }
}
