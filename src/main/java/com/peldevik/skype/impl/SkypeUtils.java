/*
 * Builds Skype API text commands (GET, SEARCH, SET) from their parts, sends each through a
 * SkypeConnector and strips the echoed prefix from the reply. The list helpers chain a search or
 * get with per-user getUserDetails queries. Every method is static and keeps no state between
 * calls.
 */
package com.peldevik.skype.impl;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A utility class used in this package to distill common behaviour.
 */
public final class SkypeUtils {

	/**
	 * A utility method to retrieve the group ids of custom groups defined in
	 * Skype.
	 */
	public static List<Integer> listCustomGroupIds(SkypeConnector connector)
			throws SkypeException {
		// After the "GROUPS " prefix is stripped, a reply such as "GROUPS 12, 13" leaves "12, 13",
		// which becomes [12, 13].
		String result = sendSearchQuery(connector, "GROUPS", "CUSTOM");

		// Checked before splitting, because splitting "" yields one empty piece that parseInt
		// would reject.
		if (result.equals(""))
			return Collections.emptyList();

		List<Integer> ids = new ArrayList<Integer>();
		// Integer.parseInt throws NumberFormatException on any non-numeric piece.
		for (String id : result.split(", "))
			ids.add(Integer.parseInt(id));
		return ids;
	}

	/**
	 * A utility method for building a list of Skype friends.
	 */
	public static List<SkypeUser> listAllFriends(SkypeConnector connector)
			throws SkypeException {
		String result = sendSearchQuery(connector, "FRIENDS");
		// Removes only the first "USERS " prefix. An empty list leaves "" and yields no users.
		result = result.replaceFirst("USERS ", "");
		List<SkypeUser> friends = new ArrayList<SkypeUser>();
		if (result.equals(""))
			return friends;
		// Handles starting with "outlook:" are skipped. Each other handle costs three more GET
		// round trips in getUserDetails.
		for (String userName : result.split(", ")) {
			if (userName.startsWith("outlook:"))
				continue;
			friends.add(getUserDetails(connector, userName));
		}
		return friends;
	}

	/**
	 * A utility method for retrieving the users in a particular group.
	 */
	public static List<SkypeUser> listGroupContacts(SkypeConnector connector,
			String groupId) throws SkypeException {
		// The reply is cut after "GROUP <id> USERS ", leaving a comma-and-space list of handles,
		// or "" for an empty group.
		String result = sendGetQuery(connector, "GROUP", groupId, "USERS");
		List<SkypeUser> friends = new ArrayList<SkypeUser>();
		if (result.equals(""))
			return friends;
		for (String userName : result.split(", ")) {
			// if the user is somehow associated with an outlook account, we
			// want to ignore them
			if (userName.startsWith("outlook:"))
				continue;
			friends.add(getUserDetails(connector, userName));
		}
		return friends;
	}

	/**
	 * Three separate queries fill the user. A SkypeException from any of them propagates, so no
	 * partly filled user is returned.
	 */
	public static SkypeUser getUserDetails(SkypeConnector connector,
			String handle) throws SkypeException {
		SkypeUser user = new SkypeUser(handle);
		user.setDisplayName(sendGetQuery(connector, "USER", handle,
				"DISPLAYNAME"));
		user.setFullName(sendGetQuery(connector, "USER", handle, "FULLNAME"));
		user.setStatus(UserStatus.getStatusByApiName(sendGetQuery(connector,
				"USER", handle, "ONLINESTATUS")));
		return user;
	}

	/**
	 * Each param is followed by a space, so "USER", "bob", "FULLNAME" gives "USER bob FULLNAME ".
	 * A reply of "USER bob FULLNAME Bob Smith" is cut by that length to "Bob Smith". A reply
	 * shorter than the command throws StringIndexOutOfBoundsException.
	 */
	public static String sendGetQuery(SkypeConnector connector, String... params)
			throws SkypeException {
		StringBuilder sb = new StringBuilder();
		for (String param : params) {
			sb.append(param);
			sb.append(" ");
		}
		String command = sb.toString();
		return connector.sendCommand("GET " + command)
				.substring(command.length());
	}

	public static int sendGetIntQuery(SkypeConnector connector,
			String... params) throws SkypeException {
		return Integer.parseInt(sendGetQuery(connector, params));
	}

	/**
	 * Only an exact "ON" gives true; any other value gives false.
	 */
	public static boolean sendGetBooleanQuery(SkypeConnector connector,
			String... params) throws SkypeException {
		return "ON".equals(sendGetQuery(connector, params));
	}

	public static String sendSearchQuery(SkypeConnector connector, String type,
			String... params) throws SkypeException {

		StringBuilder sb = new StringBuilder("SEARCH ");
		sb.append(type);

		for (String param : params) {
			sb.append(" ");
			sb.append(param);
		}

		String response = connector.sendCommand(sb.toString());
		// Only the first match of type plus a space is removed, and type is read as a regular
		// expression.
		return response.replaceFirst(type + " ", "");
	}

	public static String sendSetCommand(SkypeConnector connector, String type,
			String id, String property, String value) throws SkypeException {

		StringBuilder sb = new StringBuilder("SET ");
		sb.append(type);
		sb.append(" ");
		sb.append(id);
		sb.append(" ");
		sb.append(property);

		// A null value leaves the command ending at the property, with no trailing space.
		if (value != null) {
			sb.append(" ");
			sb.append(value);
		}

		String response = connector.sendCommand(sb.toString());
		checkResponseForError(response);
		return response.replaceFirst("SET ", "");
	}

	public static String sendSetCommand(SkypeConnector connector,
			String property, String value) throws SkypeException {

		StringBuilder sb = new StringBuilder("SET ");
		sb.append(property);
		sb.append(" ");
		sb.append(value);

		String response = connector.sendCommand(sb.toString());
		checkResponseForError(response);

		return response.replaceFirst("SET ", "");
	}

	public static Date convertSkypeTimestampToDate(String timestamp) {
		// The timestamp is seconds since the epoch, multiplied in long arithmetic; "1000" gives
		// 1,000,000 ms.
		long millis = Long.parseLong(timestamp) * 1000L;
		return new Date(millis);
	}

	private static void checkResponseForError(String response)
			throws SkypeException {
		// responses are not examined for errors
	}

}
