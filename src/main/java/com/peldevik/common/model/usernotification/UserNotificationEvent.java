/*
 * Lists the notification events and pairs each with the string that stands for it in XMPP
 * messages, with a static map for the reverse lookup from string to constant. The map is filled
 * once, while the enum class initializes, after all constants exist.
 */
package com.peldevik.common.model.usernotification;

import java.util.HashMap;
import java.util.Map;

public enum UserNotificationEvent
{
	kFirstViewToday			("first-view-today"),
	kFirstUnidleToday		("first-unidle-today"),
	
	kWebShareStart			("web-share-start"),
	kWebShareEnd			("web-share-end"),
	
	kScreenShareStart		("screen-share-start"),
	kScreenShareEnd			("screen-share-end"),
	
	kLogin					("login"),
	
	kParticipantUnlicensedChat				("participant-unlicensed-chat"),
	kParticipantUnlicensedScreenShare		("participant-unlicensed-screen-share"),
	kParticipantUnlicensedShowMe			("participant-unlicensed-show-me"),
	kParticipantUnlicensedConfCall			("participant-unlicensed-conf-call"),
	kParticipantUnlicensedVoip				("participant-unlicensed-voip-call"),
	kParticipantUnlicensedVideo				("participant-unlicensed-video-call");
	
	/**
	 * Keyed by XMPP string; if two constants shared a string, the later one in declaration order
	 * would replace the earlier.
	 */
	private static final Map<String, UserNotificationEvent> kXmppToEventMappings = new HashMap<String, UserNotificationEvent>();
	
	private String itsXmppValue;
	
	static
	{
		for (UserNotificationEvent myEvent : UserNotificationEvent.values())
		{
			kXmppToEventMappings.put(myEvent.itsXmppValue, myEvent);
		}
	}
	
	UserNotificationEvent(String theXmppValue)
	{
		itsXmppValue = theXmppValue;
	}
	
	public String getXmppValue()
	{
		return itsXmppValue;
	}
	
	/**
	 * Returns null for any string not listed, null included, unlike the tone and type lookups,
	 * which fall back to kInfo.
	 */
	public static UserNotificationEvent getNotificationEvent(String theXmppValue)
	{
		return kXmppToEventMappings.get(theXmppValue);
	}
}
