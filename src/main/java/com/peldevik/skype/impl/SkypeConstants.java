package com.peldevik.skype.impl;

/**
 * Constants
 */
public final class SkypeConstants
{
	/**
	 * The property Skype returns the installed version in
	 */
	public static final String SKYPE_VERSION_PROPERTY = "SKYPEVERSION";

	/**
	 * The property Skype returns the Silent Mode value in
	 */
	public static final String SILENT_MODE_PROPERTY = "SILENT_MODE";

	/**
	 * The property skype will send notifications about the User's status in
	 */
	public static final String CURRENT_USER_STATUS_PROPERTY = "USERSTATUS";

	/**
	 * The property Skype returns the current user's handle in
	 */
	public static final String CURRENT_USER_ID_PROPERTY = "CURRENTUSERHANDLE";

	/**
	 * Skype User Notification Prefix
	 */
	public static final String USER_NOTIFICATION_PREFIX = "USER ";

	/**
	 * Skype Call Notification Prefix
	 */
	public static final String CALL_NOTIFICATION_PREFIX = "CALL ";

	/**
	 * Skype VoiceMail Notification Prefix
	 */
	public static final String VOICEMAIL_NOTIFICATION_PREFIX = "VOICEMAIL ";

	/**
	 * Skype Current User Status Notification Prefix
	 */
	public static final String CURRENT_USER_STATUS_NOTIFICATION_PREFIX = "USERSTATUS ";

	/**
	 * Skype Current User ID Notification Prefix
	 */
	public static final String CURRENT_USER_ID_NOTIFICATION_PREFIX = "CURRENTUSERHANDLE ";

	/**
	 * Skype Connection Status Notification Prefix
	 */
	public static final String CONNECTION_STATUS_NOTIFICATION_PREFIX = "CONNSTATUS ";

	/**
	 * Skype Group Notification Prefix
	 */
	public static final String GROUP_NOTIFICATION_PREFIX = "GROUP ";

	/**
	 * Skype Chat Notification Prefix
	 */
	public static final String CHAT_NOTIFICATION_PREFIX = "CHAT ";

	/**
	 * Skype ChatMessage Notification Prefix
	 */
	public static final String CHATMESSAGE_NOTIFICATION_PREFIX = "CHATMESSAGE ";

	/**
	 * Skype Chat Member Notification Prefix
	 */
	public static final String CHATMEMBER_NOTIFICATION_PREFIX = "CHATMEMBER ";

	/**
	 * Skype Mute Notification Prefix
	 */
	public static final String MUTE_NOTIFICATION_PREFIX = "MUTE ";

	/**
	 * Skype Window State Notification Prefix
	 */
	public static final String WINDOW_STATE_NOTIFICATION_PREFIX = "WINDOWSTATE ";

	/**
	 * Skype Silent Mode prefix to remove from Notification
	 */
	public static final String SILENT_MODE_NOTIFICATION_PREFIX = "SILENT_MODE ";

	/**
	 * Skype Version Notification prefix to remove a prefix
	 */
	public static final String SKYPE_VERSION_NOTIFICATION_PREFIX = "SKYPEVERSION ";

	/**
	 * Skype Custom Menu Item prefix to remove a prefix
	 */
	public static final String CUSTOM_MENU_NOTIFICATION_PREFIX = "MENU_ITEM ";

	// USER PROPERTIES
	/**
	 * Object Type Property - set to USER when replying to a list friends query
	 */
	public static final String USER_OBJECT_TYPE = "USER";

	/**
	 * The property to use in a GET command to get a User's Display Name
	 */
	public static final String USER_OBJECT_DISPLAY_NAME = "DISPLAYNAME";

	/**
	 * The property to use in a GET command to get a User's full name
	 */
	public static final String USER_OBJECT_FULL_NAME = "FULLNAME";

	/**
	 * The property to use in a GET command to get a User's Status
	 */
	public static final String USER_OBJECT_STATUS = "ONLINESTATUS";

	// GROUP PROPERTIES
	/**
	 * Object Type Property - set to GROUP when replying to a list groups query
	 */
	public static final String GROUP_OBJECT_TYPE = "GROUP";

	/**
	 * The property to use in a GET command to get a Group's Display Name
	 */
	public static final String GROUP_OBJECT_DISPLAY_NAME = "DISPLAYNAME";

	/**
	 * The property to use in a GET command to get a group's type
	 */
	public static final String GROUP_OBJECT_GROUP_TYPE = "TYPE";

	/**
	 * The property to use in a GET command to get a group's user membership
	 */
	public static final String GROUP_OBJECT_USERS = "USERS";

	// CALL PROPERTIES
	/**
	 * Object Type Property - set to CALL when replying to a list calls query
	 */
	public static final String CALL_OBJECT_TYPE = "CALL";

	/**
	 * The property to use in a GET command to get a call's start time
	 */
	public static final String CALL_OBJECT_START_TIME = "TIMESTAMP";

	/**
	 * The property to use in a GET command to get a call's duration
	 */
	public static final String CALL_OBJECT_DURATION = "DURATION";

	/**
	 * The property to use in a GET command to get a call's status
	 */
	public static final String CALL_OBJECT_STATUS = "STATUS";

	// CHAT PROPERTIES
	/**
	 * Object Type Property - set to CHAT when replying to a list chats query
	 */
	public static final String CHAT_OBJECT_TYPE = "CHAT";

	/**
	 * The property to use in a GET command to get a chat's members
	 */
	public static final String CHAT_OBJECT_MEMBERS = "MEMBERS";

	/**
	 * The property to use in a GET command to get a chat's topic
	 */
	public static final String CHAT_OBJECT_TOPIC = "TOPIC";

	/**
	 * The property to use in a GET command to get a chat's messages
	 */
	public static final String CHAT_OBJECT_MESSAGES = "CHATMESSAGES";

	// CHATMESSAGE PROPERTIES
	/**
	 * Object Type Property - set to CHATMESSAGE when getting a chat's messages
	 */
	public static final String CHATMESSAGE_OBJECT_TYPE = "CHATMESSAGE";

	/**
	 * The property to use in a GET command to get a chatMessage's Timestamp
	 */
	public static final String CHATMESSAGE_OBJECT_TIMESTAMP = "TIMESTAMP";

	/**
	 * The property to use in a GET command to get a chatMessage's from handle
	 */
	public static final String CHATMESSAGE_OBJECT_FROM_ID = "FROM_HANDLE";

	/**
	 * The property to use in a GET command to get a chatMessage's type
	 */
	public static final String CHATMESSAGE_OBJECT_MESSAGE_TYPE = "TYPE";

	/**
	 * The property to use in a GET command to get a chatMessage's status
	 */
	public static final String CHATMESSAGE_OBJECT_STATUS = "STATUS";

	/**
	 * The property to use in a GET command to get a chatMessage's body
	 */
	public static final String CHATMESSAGE_OBJECT_BODY = "BODY";

	/**
	 * The property to use in a GET command to get a chatMessage's seen status
	 */
	public static final String CHATMESSAGE_OBJECT_SEEN = "SEEN";

	/**
	 * The Argument for searching for groups.
	 */
	public static final String SEARCH_TYPE_GROUPS = "GROUPS";

	/**
	 * The Argument for searching calls
	 */
	public static final String SEARCH_TYPE_CALLS = "CALLS";

	/**
	 * The Argument for searching chats
	 */
	public static final String SEARCH_TYPE_CHATS = "CHATS";
}
