/*
 * Caches the user's pending InviteItem list, fetched through UserNetworkManager, and pushes it to
 * one registered IPendingInvitesAvailableCallback after every change. update() clears the running
 * flag and requests a fresh list, and the reply replaces the cache before it is forwarded.
 * onInviteStarted() sets the flag and re-sends the cache. As a roster listener, the store drops
 * invites whose email matches a newly added contact. Both the manager and the callback must be set
 * before update, onInviteStarted or any edit, because those methods dereference them directly.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.model.impl.usernetwork.UserNetworkManager;
import com.peldevik.client.model.invite.InviteItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PendingInviteStore implements IRosterChangeListener
{
	protected List itsInvites = new ArrayList();
	private UserNetworkManager itsUserNetworkManager;
	private IPendingInvitesAvailableCallback itsPendingInvitesAvailableCallback;
	private boolean itsIsInviteRunning = false;


	public void setUserNetworkManager(UserNetworkManager userNetworkManager)
	{
		itsUserNetworkManager = userNetworkManager;
	}

	/**
	 * Only one callback is kept; a later call replaces the earlier one.
	 */
	public void addPendingInvitesAvailableCallback(IPendingInvitesAvailableCallback callback)
	{
		itsPendingInvitesAvailableCallback = callback;
	}


	public void onInviteStarted()
	{
		itsIsInviteRunning = true;
		// Sends the cached list itself, so the receiver also sees later edits made by
		// removePendingInvites or updateInviteItem.
		itsPendingInvitesAvailableCallback.onPendingInvitesReturned(itsInvites);
    }

	/**
	 *
	 * @return InviteItem objects that are pending, sorted by time
	 */
	public List getPendingInvites()
	{
		// Copies into a new list so that sorting leaves the cache's order untouched.
		List list = new ArrayList();
		for (Iterator iterator = itsInvites.iterator(); iterator.hasNext();)
		{
			InviteItem item = (InviteItem) iterator.next();
			list.add(item);
		}

		// Ascending by time, so the oldest invite comes first.
		Collections.sort(list, new ListComparator());

		return list;
	}

	/**
	 *
	 * @return a boolean signifying if an invite is running.
	 */
	public boolean isInviteRunning()
	{
		return itsIsInviteRunning;
	}

	/**
	 *
	 * Requests the pending invites for the current user and passes the
	 * returned list to the registered callback.
	 */
	public void update()
	{
		// Cleared before the request, so isInviteRunning stays false until onInviteStarted runs
		// again.
		itsIsInviteRunning = false;


		IPendingInvitesAvailableCallback modelCallback =
				new IPendingInvitesAvailableCallback()
				{

					public void onPendingInvitesReturned(List inviteList)
					{
						// The reply replaces the cache wholesale, so any local edits made before
						// it are lost.
						itsInvites = inviteList;
						itsPendingInvitesAvailableCallback.onPendingInvitesReturned(inviteList);
					}
				};

		itsUserNetworkManager.getPendingInvitesForMe(modelCallback);


	}

	/**
	 *
	 * @param unregisteredEmails emailAddresses that should be removed, or already
	 * have a contact.
	 */
	public void removePendingInvites(List unregisteredEmails
	)
	{
		List removeInvite = new ArrayList();

		for (Iterator i = itsInvites.iterator(); i.hasNext();)
		{
			InviteItem inviteItem = (InviteItem) i.next();
			for (Iterator j = unregisteredEmails.iterator(); j.hasNext();)
			{
				String emailAddr = (String) j.next();
				if (inviteItem.getEmail().equalsIgnoreCase(emailAddr))
				{
					removeInvite.add(inviteItem);
				}
			}
		}
		itsInvites.removeAll(removeInvite);
		// The callback is told even when nothing matched.
		itsPendingInvitesAvailableCallback.onPendingInvitesReturned(itsInvites);
	}

	public void updateInviteItem(InviteItem item, String email, String name)
	{
		for (Iterator i = itsInvites.iterator(); i.hasNext();)
		{
			InviteItem inviteItem = (InviteItem) i.next();
			// Every invite with a matching email, ignoring case, is rewritten, not just the first
			// one.
			if (inviteItem.getEmail().equalsIgnoreCase(item.getEmail()))
			{
				inviteItem.setEmail(email);
				inviteItem.setName(name);
			}
		}
		itsPendingInvitesAvailableCallback.onPendingInvitesReturned(itsInvites);
	}

	public void contactsAdded(List contacts)
	{

	}

	public void contactRemoved(Contact contact)
	{	
	}

	public void newContactAdded(PeldevikContact contact)
	{
		IStringValueCallback modelCallback =
				new IStringValueCallback()
				{
					public void onResponse(String emailAddress)
					{
						List gmailContacts = new ArrayList();
						// The single address is wrapped in a list so that removePendingInvites can
						// be reused.
						gmailContacts.add(emailAddress);
						removePendingInvites(gmailContacts);
					}
				};

		// Skips the network lookup when there are no invites to prune.
		if (!itsInvites.isEmpty())
			itsUserNetworkManager.getEmailAddress(contact, modelCallback);
	}

	public class ListComparator implements Comparator
	{

		public int compare(Object object1, Object object2)
		{
			if (object1 instanceof InviteItem)
			{
				InviteItem inviteItem1 = (InviteItem) object1;
				if (object2 instanceof InviteItem)
				{
					InviteItem inviteItem2 = (InviteItem) object2;

					long output = inviteItem1.getTime().getTime()
							- inviteItem2.getTime().getTime();

					// compare the sign only, the difference may not fit in an int
					return output < 0 ? -1 : (output > 0 ? 1 : 0);
				}
			}
			// Pairs that are not both InviteItems compare as equal, so the stable Collections.sort
			// keeps their relative order.
			return 0;
		}

	}
}
