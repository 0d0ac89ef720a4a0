/*
 * Maps the three display tones to and from their XMPP strings through a map built once at class
 * initialization.
 */
package com.peldevik.common.model.usernotification;

import java.util.HashMap;
import java.util.Map;

public enum UserNotificationTone
{
	kInfo					("info"),
	kWarning				("warning"),
	kError					("error");
	
	private static final Map<String, UserNotificationTone> kXmppToToneMappings = new HashMap<String, UserNotificationTone>();
	
	private String itsXmppValue;
	
	static
	{
		for (UserNotificationTone myTone : UserNotificationTone.values())
		{
			kXmppToToneMappings.put(myTone.itsXmppValue, myTone);
		}
	}
	
	UserNotificationTone(String theXmppValue)
	{
		itsXmppValue = theXmppValue;
	}
	
	public String getXmppValue()
	{
		return itsXmppValue;
	}
	
	public static UserNotificationTone getNotificationTone(String theXmppValue)
	{
		// Unknown, misspelled or null input falls back to kInfo, so the result is never null; for
		// example "critical" gives kInfo.
		if (!kXmppToToneMappings.containsKey(theXmppValue))
		{
			return kInfo;
		}
		
		return kXmppToToneMappings.get(theXmppValue);
	}
}
