package com.peldevik.skype.roster.impl;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.impl.SkypeUtils;
import com.peldevik.skype.roster.SkypeRoster;
import com.peldevik.skype.roster.SkypeRosterListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains the SkypeUser objects for all contacts listed in "Contacts."
 * Keeps the contacts updated as their properties change.
 */
public class Roster implements SkypeRoster {

	private SkypeUser currentUser;
	
	private SkypeConnector connector;

	private Map<String, SkypeUser> friends = new HashMap<String, SkypeUser>();
	
	private Map<String, SkypeUser> otherSkypeUsers = new HashMap<String, SkypeUser>();

	private List<SkypeRosterListener> rosterListeners = new ArrayList<SkypeRosterListener>();

	/**
	 * Constructor for Roster.
	 *
	 * @param connector the connector to the Skype client
	 * @throws SkypeException thrown if there is a problem communicating with Skype.
	 */
	public Roster(SkypeConnector connector) throws SkypeException {
		this.connector = connector;
		connector.setRoster(this);
		// Registers with the connector before fetching, so property changes may reach userChanged
		// while friends is still being filled.
		fetchInitialRoster(connector);
	}

	/**
	 * Get the user object representing the current user
	 *
	 * @return the current user
	 */
	public SkypeUser getCurrentUser() {
		return currentUser;
	}

	/**
	 * List all the contacts in the current user's list. This does not contain
	 * the current user.
	 *
	 * @return a list of all of the contacts on the user's list
	 */
	public List<SkypeUser> listAllFriends() {
		ArrayList<SkypeUser> users = new ArrayList<SkypeUser>(friends.values());
		Collections.sort(users);
		return users;
	}

	/**
	 * Find a user object by their Skype ID.
	 *
	 * @param skypeId the Skype ID to look up
	 * @return the User object if one is found, or <code>null</code> if no matching user was found
	 * @throws SkypeException thrown if there is a problem communicating with Skype
	 */
	public SkypeUser getUserBySkypeId(String skypeId) throws SkypeException {
		// The current user is fetched lazily on first lookup. A user fetched here is not flagged
		// with setCurrentUser, unlike in updateCurrentUser.
		if (currentUser == null) {
			String skypeUserId = SkypeUtils.sendGetQuery(connector, "CURRENTUSERHANDLE");
			currentUser = SkypeUtils.getUserDetails(connector, skypeUserId);
		}
		if (currentUser.getSkypeId().equals(skypeId)) {
			return currentUser;
		}
		if (friends.containsKey(skypeId)) {
			return friends.get(skypeId);
		}
		// Non-friends are queried once and then served from the cache, so later changes to them
		// are never seen.
		if (!otherSkypeUsers.containsKey(skypeId)) {
			otherSkypeUsers.put(
					skypeId,
					SkypeUtils.getUserDetails(connector, skypeId)
			);
		}
		return otherSkypeUsers.get(skypeId);
	}
	
	
	/**
	 * Add a listener for roster events.
	 *
	 * @param rosterListener the listener to add
	 */
	public void addRosterListener(SkypeRosterListener rosterListener) {
		rosterListeners.add(rosterListener);
	}

	/**
	 * Remove a listener from the list.
	 *
	 * @param rosterListener the listener to remove
	 */
	public void removeRosterListener(SkypeRosterListener rosterListener) {
		rosterListeners.remove(rosterListener);
	}
	
	/**
	 * Update the current user object by querying skype again.
	 */
	public void updateCurrentUser(String skypeId) throws SkypeException {
		currentUser = SkypeUtils.getUserDetails(connector, skypeId);
		currentUser.setCurrentUser(true);
	}

	public void userChanged(String skypeId, String propertyName,
			String propertyValue) {
		// Only friends are updated. Any property other than the three handled here still fires an
		// update event, with the user unchanged.
		if (!friends.containsKey(skypeId)) {
			// Not interested as it is not a friend
			return;
		}
		SkypeUser user = friends.get(skypeId);
		if (propertyName.equals("ONLINESTATUS")) {
			user.setStatus(UserStatus.getStatusByApiName(propertyValue));
		}
		else if (propertyName.equals("DISPLAYNAME")) {
			user.setDisplayName(propertyValue);
		}
		else if (propertyName.equals("FULLNAME")) {
			user.setFullName(propertyValue);
		}
		fireUserUpdatedEvent(user);
	}

	/**
	 * Clean up any resources.
	 */
	public void cleanUp() {
		// Replaces the list with an immutable empty one, so no more events are delivered and any
		// later addRosterListener call throws UnsupportedOperationException.
		rosterListeners = Collections.emptyList();
	}

	/**
	 * Fire an event when a user is updated.
	 *
	 * @param user the user that was updated
	 */
	private void fireUserUpdatedEvent(SkypeUser user) {
		// Iterates over a copy, so listeners can add or remove listeners during the callback
		// without a ConcurrentModificationException.
		List<SkypeRosterListener> list = new ArrayList<SkypeRosterListener>(rosterListeners);
		Iterator<SkypeRosterListener> i = list.iterator();
		while (i.hasNext()) {
			SkypeRosterListener rosterListener = i.next();
			rosterListener.userUpdated(user);
		}
	}

	/**
	 * This method populates the current roster.
	 *
	 * @param connector the Skype connector
	 * @throws SkypeException thrown if there is an error communicating with the Skype client
	 */
	private void fetchInitialRoster(SkypeConnector connector) throws SkypeException {
		Collection<SkypeUser> skypeFriends = SkypeUtils.listAllFriends(connector);
		Iterator<SkypeUser> i = skypeFriends.iterator();
		while (i.hasNext()) {
			SkypeUser user = i.next();
			// Keyed by Skype id; a duplicate id keeps the last user returned.
			friends.put(user.getSkypeId(), user);
		}
	}
}
