/*
 * Maps the three display types to and from their XMPP strings; kInfo is written here as
 * "informational", not "info".
 */
package com.peldevik.common.model.usernotification;

import java.util.HashMap;
import java.util.Map;

public enum UserNotificationType
{
	kMustRead				("must-read"),
	kInfo					("informational"),
	kBackground				("background");
	
	private static final Map<String, UserNotificationType> kXmppToTypeMappings = new HashMap<String, UserNotificationType>();
	
	private String itsXmppValue;
	
	static
	{
		for (UserNotificationType myType : UserNotificationType.values())
		{
			kXmppToTypeMappings.put(myType.itsXmppValue, myType);
		}
	}
	
	UserNotificationType(String theXmppValue)
	{
		itsXmppValue = theXmppValue;
	}
	
	public String getXmppValue()
	{
		return itsXmppValue;
	}
	
	public static UserNotificationType getNotificationType(String theXmppValue)
	{
		// Any string not in the map, null included, yields kInfo; so "info" also gives kInfo, but
		// through this fallback rather than a match.
		if (!kXmppToTypeMappings.containsKey(theXmppValue))
		{
			return kInfo;
		}
		
		return kXmppToTypeMappings.get(theXmppValue);
	}
}
