package com.peldevik.skype.roster.impl;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.SkypeGroup;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.impl.SkypeUtils;
import com.peldevik.skype.roster.SkypeRoster;
import com.peldevik.skype.roster.SkypeRosterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friends in the roster are populated by the constructor.
 */
public class Roster implements SkypeRoster {

	/** The currently-logged in user */
	private SkypeUser currentUser;

	private SkypeConnector connector;

	/** The friends in this roster, as SkypeUser instances keyed by their Skype ID */
	private Map<String, SkypeUser> friends = new HashMap<String, SkypeUser>();
	
	/** All other Skype users that are not "friends", keyed by their Skype ID */
	private Map<String, SkypeUser> otherSkypeUsers = new HashMap<String, SkypeUser>();
	
	/** The custom groups for this account, as SkypeGroup instances keyed by their group ID */
	private Map<Integer, SkypeGroup> customGroups = new HashMap<Integer, SkypeGroup>();

	/**
	 * Copied before each notification, so listeners may add or remove listeners while being
	 * notified.
	 */
	private List<SkypeRosterListener> rosterListeners = new ArrayList<SkypeRosterListener>();

	/**
	 * Creates a new instance and populates the user's roster
	 */
	public Roster(SkypeConnector aConnector) throws SkypeException {
		connector = aConnector;
		// Registers before fetching, so the connector can reach this roster while the initial
		// fetch runs.
		connector.setRoster(this);
		fetchInitialRoster(aConnector);
	}

	public SkypeUser getCurrentUser() {
		return currentUser;
	}

	public List<SkypeUser> listAllFriends() {
		ArrayList<SkypeUser> result = new ArrayList<SkypeUser>(friends.values());
		// Returns a new sorted copy; changes to it do not affect the roster.
		Collections.sort(result);
		return result;
	}

	
	public SkypeUser getUserBySkypeId(String id) throws SkypeException {
		// Fetches the current user on first use, since the constructor does not set it.
		if (currentUser == null) {
			String currentUserSkypeId = SkypeUtils.sendGetQuery(connector, "CURRENTUSERHANDLE");
			currentUser = SkypeUtils.getUserDetails(connector, currentUserSkypeId);
		}
		if (currentUser.getSkypeId().equals(id)) {
			return currentUser;
		} else if (friends.containsKey(id)) {
			return friends.get(id);
		} else {
			if (!otherSkypeUsers.containsKey(id)) {
				// Cached after the first lookup and never refreshed, because userChanged ignores
				// non-friends.
				otherSkypeUsers.put(id, SkypeUtils.getUserDetails(connector, id));
			}
			return otherSkypeUsers.get(id);
		}
	}

	public void addRosterListener(SkypeRosterListener rl) {
		rosterListeners.add(rl);
	}

	public void removeRosterListener(SkypeRosterListener rl) {
		rosterListeners.remove(rl);
	}

	/**
	 * Replaces the current user with the details of the given Skype ID.
	 */
	public void updateCurrentUser(String currentUserSkypeId) throws SkypeException {
		// Unlike the lazy lookup in getUserBySkypeId, this path marks the user as the current
		// user.
		currentUser = SkypeUtils.getUserDetails(connector, currentUserSkypeId);
		currentUser.setCurrentUser(true);
	}

	/**
	 * Applies an updated property of a friend and notifies the roster listeners.
	 */
	public void userChanged(String skypeName, String propertyName, String value) {
		// Updates for users outside the friend list are ignored and fire no event.
		if (!friends.containsKey(skypeName)) {
			// We don't care right now about a non-friend user's details.
			return;
		}
		SkypeUser user = friends.get(skypeName);
		if (propertyName.equals("ONLINESTATUS")) {
			user.setStatus(UserStatus.getStatusByApiName(value));
		} else if (propertyName.equals("DISPLAYNAME")) {
			user.setDisplayName(value);
		} else if (propertyName.equals("FULLNAME")) {
			user.setFullName(value);
		}

		// Fires for every friend update, including property names that change nothing.
		fireUserUpdatedEvent(user);
	}

	public void cleanUp() {
		// An immutable empty list: any later addRosterListener throws
		// UnsupportedOperationException.
		rosterListeners = Collections.emptyList();
	}

	private void fireUserUpdatedEvent(SkypeUser user) {
		List<SkypeRosterListener> copiedListeners = new ArrayList<SkypeRosterListener>(rosterListeners);
		for (SkypeRosterListener rl : copiedListeners) {
			rl.userUpdated(user);
		}
	}

	private void fetchInitialRoster(SkypeConnector connector) throws SkypeException {
		// get the complete list of friends
		List<SkypeUser> friendList = SkypeUtils.listAllFriends(connector);
		for (SkypeUser friend : friendList) {
			friends.put(friend.getSkypeId(), friend);
		}
		
		// get the complete list of groups
		List<Integer> customGroupIds = SkypeUtils.listCustomGroupIds(connector);
		for (Integer customGroupId : customGroupIds) {
			SkypeGroup group = new SkypeGroup();
			group.setGroupId(customGroupId);
			group.setDisplayName(SkypeUtils.sendGetQuery(connector, "GROUP", Integer.toString(customGroupId), "DISPLAYNAME"));
			List<SkypeUser> contacts = new ArrayList<SkypeUser>();
			String csvContacts = SkypeUtils.sendGetQuery(connector, "GROUP", Integer.toString(customGroupId), "USERS");
			// Members are split on comma plus space; a name missing from the friend map adds null
			// to the group.
			for (String csvContact : csvContacts.split(", ")) {
				contacts.add(friends.get(csvContact));
			}
			group.setContacts(contacts);
			customGroups.put(customGroupId, group);
		}
	}
}
