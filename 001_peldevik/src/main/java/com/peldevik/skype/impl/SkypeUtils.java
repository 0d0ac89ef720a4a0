package com.peldevik.skype.impl;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.GroupType;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Utilities. Sends queries to skypeapi and awaits a reply.
 */
public final class SkypeUtils
{
	/**
	 * Queries Skype via the API and returns a list of custom group IDs
	 * 
	 * @param connector the SkypeConnector
	 * @return a List of the IDs of Skype custom groups
	 * @throws SkypeException if an error occurs
	 */
	public static List<Integer> listCustomGroupIds(SkypeConnector connector) throws SkypeException
	{
		String groupIdsString = sendSearchQuery(connector, SkypeConstants.SEARCH_TYPE_GROUPS, "CUSTOM");

		// An empty reply means no custom groups. Ids are separated by ", ", for example "12, 15"
		// gives [12, 15]; a non-numeric id throws NumberFormatException.
		if (groupIdsString.equals(""))
		{
			return Collections.<Integer> emptyList();
		}

		List<Integer> groupIds = new ArrayList<Integer>();
		String[] groupIdStrings = groupIdsString.split(", ");
		for (String id : groupIdStrings)
		{
			groupIds.add(Integer.parseInt(id));
		}

		return groupIds;
	}

	/**
	 * Queries Skype to find the "All Friends" group and lists the contacts in
	 * that group.
	 * 
	 * @param connector the SkypeConnector
	 * @return a List of the contacts in the "All Friends" group
	 * @throws SkypeException if an error occurs
	 */
	public static List<SkypeUser> listAllFriends(SkypeConnector connector) throws SkypeException
	{
		String groupIdsString = sendSearchQuery(connector, SkypeConstants.SEARCH_TYPE_GROUPS, "HARDWIRED");

		// An empty reply splits to one empty id, which is still sent as a GET.
		String[] groupIdStrings = groupIdsString.split(", ");
		for (String groupIdString : groupIdStrings)
		{
			String groupTypeName = sendGetQuery(connector, SkypeConstants.GROUP_OBJECT_TYPE, groupIdString,
					SkypeConstants.GROUP_OBJECT_GROUP_TYPE);

			// Returns the contacts of the first hardwired group whose type is allFriends, or an
			// empty list when there is none.
			if (GroupType.getTypeByApiName(groupTypeName) == GroupType.allFriends)
			{
				return listGroupContacts(connector, groupIdString);
			}
		}

		return Collections.<SkypeUser> emptyList();
	}

	/**
	 * Queries Skype via the API to list the contacts in a group
	 * 
	 * @param connector the SkypeConnector
	 * @param groupId the groupId
	 * @return a List of the contacts in the group
	 * @throws SkypeException if an error occurs
	 */
	public static List<SkypeUser> listGroupContacts(SkypeConnector connector, String groupId) throws SkypeException
	{
		String contactIdsString = sendGetQuery(connector, SkypeConstants.GROUP_OBJECT_TYPE, groupId,
				SkypeConstants.GROUP_OBJECT_USERS);

		List<SkypeUser> members = new ArrayList<SkypeUser>();
		// An empty member list splits to one empty id, which is skipped.
		String[] contactIds = contactIdsString.split(", ");
		for (String contactId : contactIds)
		{
			// Skip empty ids and users from MS Outlook
			if (!contactId.equals("") && !contactId.startsWith("outlook:"))
			{
				// Each contact costs three more round trips to Skype.
				members.add(getUserDetails(connector, contactId));
			}
		}

		return members;
	}

	/**
	 * Gets User details via a number of messages to skypeapi
	 * 
	 * @param connector the SkypeConnector
	 * @param userId the user's skype Id
	 * @return a SkypeUser object
	 * @throws SkypeException if an error occurs
	 */
	public static SkypeUser getUserDetails(SkypeConnector connector, String userId) throws SkypeException
	{
		SkypeUser user = new SkypeUser(userId);

		user.setDisplayName(sendGetQuery(connector, SkypeConstants.USER_OBJECT_TYPE, userId,
				SkypeConstants.USER_OBJECT_DISPLAY_NAME));
		user.setFullName(sendGetQuery(connector, SkypeConstants.USER_OBJECT_TYPE, userId,
				SkypeConstants.USER_OBJECT_FULL_NAME));

		UserStatus status = UserStatus.getStatusByApiName(sendGetQuery(connector, SkypeConstants.USER_OBJECT_TYPE,
				userId, SkypeConstants.USER_OBJECT_STATUS));

		user.setStatus(status);

		return user;
	}

	/**
	 * Sends a GET request to Skype via the API. The method calculates the
	 * prefix/command to send to the API and strips it from the reply.
	 * 
	 * @param connector the SkypeConnector
	 * @param values The values to pass to Skype. Traditionally, these consist
	 *            of the objectName and the property.
	 * @return The result of the action, with the command and the objectName
	 *         stripped off.
	 * @throws SkypeException if an error occurs
	 */
	public static String sendGetQuery(SkypeConnector connector, String... values) throws SkypeException
	{
		StringBuilder prefixBuilder = new StringBuilder();
		for (String value : values)
		{
			// Every value is followed by a space, so the prefix ends with one. For example
			// ("USER", "bob", "FULLNAME") sends "GET USER bob FULLNAME " and strips "USER bob
			// FULLNAME " from the reply.
			prefixBuilder.append(value).append(" ");
		}
		String prefix = prefixBuilder.toString();

		String response = connector.sendCommand("GET " + prefix);

		// Assumes the reply echoes the prefix exactly; a shorter reply throws
		// StringIndexOutOfBoundsException.
		return response.substring(prefix.length());
	}

	/**
	 * Send a GET request to skype via the API and interpret the answer as an
	 * integer
	 * 
	 * @param connector the SkypeConnector
	 * @param values the values
	 * @return the response as an integer
	 * @throws SkypeException if an error occurs
	 */
	public static int sendGetIntQuery(SkypeConnector connector, String... values) throws SkypeException
	{
		// A non-numeric reply throws NumberFormatException.
		return Integer.parseInt(sendGetQuery(connector, values));
	}

	/**
	 * Send a GET request to skype via the API and interpret the answer as a
	 * boolean. Uses the Skype trick of converting ON and OFF strings to
	 * Booleans
	 * 
	 * @param connector the SkypeConnector
	 * @param values the values
	 * @return the response as an boolean
	 * @throws SkypeException if an error occurs
	 */
	public static boolean sendGetBooleanQuery(SkypeConnector connector, String... values) throws SkypeException
	{
		// Any reply other than "ON" gives false.
		return "ON".equals(sendGetQuery(connector, values));
	}

	/**
	 * Sends a SEARCH request to Skype via the API. The method calculates the
	 * prefix/command to send to the API and strips it from the reply.
	 * 
	 * @param connector the SkypeConnector
	 * @param searchType The search type to perform
	 * @param values The values to pass to Skype
	 * @return The result of the search, with the command name stripped off.
	 * @throws SkypeException if an error occurs
	 */
	public static String sendSearchQuery(SkypeConnector connector, String searchType, String... values)
			throws SkypeException
	{
		StringBuilder cmdBuilder = new StringBuilder();
		cmdBuilder.append("SEARCH ").append(searchType);

		for (String value : values)
		{
			cmdBuilder.append(" ").append(value);
		}

		String response = connector.sendCommand(cmdBuilder.toString());

		// replaceFirst treats the search type as a regular expression and removes only its first
		// match, for example "GROUPS 3, 7" becomes "3, 7".
		return response.replaceFirst(searchType + " ", "");
	}

	/**
	 * Sends a set command to Skype via it's API. The method calculates the
	 * required prefix and strips it from Skype's reply before handing the
	 * response back
	 * 
	 * @param connector the SkypeConnector
	 * @param commandType the type of command - normally CHAT or USER
	 * @param commandTarget the object on which the command is aimed at - The
	 *            Skype Id or Chat ID.
	 * @param commandName the name of the command
	 * @param commandParams the params, if any, to pass to the command
	 * @return The response with the leading "SET " stripped off.
	 * @throws SkypeException if an error occurs
	 */
	public static String sendSetCommand(SkypeConnector connector, String commandType, String commandTarget,
			String commandName, String commandParams) throws SkypeException
	{
		StringBuilder cmdBuilder = new StringBuilder();
		cmdBuilder.append("SET ").append(commandType).append(" ").append(commandTarget).append(" ").append(
				commandName);

		// A null commandParams leaves the trailing part off; an empty string still adds a trailing
		// space.
		if (commandParams != null)
		{
			cmdBuilder.append(" ").append(commandParams);
		}

		String cmdString = cmdBuilder.toString();

		String response = connector.sendCommand(cmdString);

		checkResponseForError(response);

		// Removes only the first "SET " wherever it occurs; the rest of the reply, such as the
		// property and value, is kept.
		return response.replaceFirst("SET ", "");
	}

	/**
	 * Sends a SET request to Skype via the API.
	 * 
	 * @param connector the SkypeConnector
	 * @param propertyName the name of the property to set
	 * @param propertyValue the value of the property
	 * 
	 * @return The response with the leading "SET " stripped off.
	 * @throws SkypeException if an error occurs
	 */
	public static String sendSetCommand(SkypeConnector connector, String propertyName, String propertyValue)
			throws SkypeException
	{
		String response = connector.sendCommand("SET " + propertyName + " " + propertyValue);
		checkResponseForError(response);
		return response.replaceFirst("SET ", "");
	}

	/**
	 * Checks the response for an error. At the moment it ignores the
	 * response. It should really be throwing a SkypeException.
	 * 
	 * @param response the response received from Skype
	 * @throws SkypeException if the response reports an error
	 */
	private static void checkResponseForError(String response) throws SkypeException
	{
	}

	/**
	 * Converts a seconds Timestamp from Skype into a java.util.Date object
	 * 
	 * @param timestamp the timestamp in seconds
	 * @return the corresponding Date
	 */
	public static Date convertSkypeTimestampToDate(String timestamp)
	{
		// Seconds to milliseconds, for example "1200000000" becomes 1200000000000 ms; a
		// non-numeric value throws NumberFormatException.
		long ms = Long.parseLong(timestamp) * 1000;
		return new Date(ms);
	}
}
