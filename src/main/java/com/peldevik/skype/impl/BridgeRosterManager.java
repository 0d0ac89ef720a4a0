/*
 * Keeps one SkypeBridgeUser wrapper per Skype id for a BridgeImpl, so the same wrapper is handed
 * out each time for a given contact. The constructor fills the map from the roster's friends list;
 * the roster callbacks then add, remove or look up wrappers and forward each change to BridgeImpl.
 * getBridgeUser also creates wrappers on demand, for example for the current user, so getFriends
 * can return users that are not friends.
 */
package com.peldevik.skype.impl;

import com.peldevik.skype.ISkypeBridgeRosterManager;
import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.roster.SkypeRoster;
import com.peldevik.skype.roster.SkypeRosterListener;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BridgeRosterManager implements SkypeRosterListener, ISkypeBridgeRosterManager
{
	private BridgeImpl itsBridgeImpl;
	private SkypeRoster itsRoster;
	private Map<String, SkypeBridgeUser> itsBridgeUsers = new HashMap<String, SkypeBridgeUser>();

	BridgeRosterManager(BridgeImpl aBridgeImpl, Skype aSkype) throws SkypeException
	{
		itsBridgeImpl = aBridgeImpl;
		itsRoster = aSkype.getRoster();

		fetchInitialRoster();
	}

	@Override
	public void userUpdated(SkypeUser aUser)
	{
		// If this id was never added, null is forwarded.
		SkypeBridgeUser bridgeUser = itsBridgeUsers.get(aUser.getSkypeId());
		itsBridgeImpl.fireUserUpdated(bridgeUser);
	}

	@Override
	public void userAdded(SkypeUser aUser)
	{
		// A duplicate add is ignored and fires no event.
		if (!itsBridgeUsers.containsKey(aUser.getSkypeId()))
		{
			SkypeBridgeUser bridgeUser = new SkypeBridgeUser(aUser);
			itsBridgeUsers.put(aUser.getSkypeId(), bridgeUser);

			itsBridgeImpl.fireUserAdded(bridgeUser);
		}
	}

	@Override
	public void userDeleted(SkypeUser aUser)
	{
		if (itsBridgeUsers.containsKey(aUser.getSkypeId()))
		{
			// The event carries the stored wrapper and fires before removal.
			itsBridgeImpl.fireUserDeleted(itsBridgeUsers.get(aUser.getSkypeId()));
			itsBridgeUsers.remove(aUser.getSkypeId());
		}
	}

	/**
	 * Fetches the current user.
	 */
	@Override
	public SkypeBridgeUser getCurrentUser() throws SkypeBridgeException
	{
		try
		{
			// The current user's wrapper is cached in the map too, so it then appears in
			// getFriends.
			return getBridgeUser(itsRoster.getCurrentUser());
		}
		catch (SkypeException e)
		{
			throw new SkypeBridgeException("Failed to get Skype current user", e);
		}
	}

	@Override
	public List<SkypeBridgeUser> getFriends()
	{
		// A copy in HashMap order; changing it leaves the map untouched.
		return new ArrayList<SkypeBridgeUser>(itsBridgeUsers.values());
	}

	@Override
	public SkypeBridgeUser getBridgeUser(SkypeUser aUser)
	{
		String skypeId = aUser.getSkypeId();

		if (!itsBridgeUsers.containsKey(skypeId))
		{
			SkypeBridgeUser bridgeUser = new SkypeBridgeUser(aUser);
			itsBridgeUsers.put(skypeId, bridgeUser);
		}

		return itsBridgeUsers.get(skypeId);
	}

	/**
	 * Called during initialization - fetches the list of friends.
	 *
	 * @throws SkypeException if the friends list cannot be fetched
	 */
	private void fetchInitialRoster() throws SkypeException
	{
		List<SkypeUser> friends = itsRoster.listAllFriends();
		for (SkypeUser skypeUser : friends)
		{
			SkypeBridgeUser bridgeUser = new SkypeBridgeUser(skypeUser);
			// Initial friends fire no added events; a repeated id overwrites the earlier wrapper.
			itsBridgeUsers.put(skypeUser.getSkypeId(), bridgeUser);
		}
	}
}
