/*
 * Holds one voice conference's service settings (package, type, host) and its host and attendee
 * PINs, and turns them into XML attribute pairs for outgoing packets. The attribute builders skip
 * null fields and return null, not an empty array, when nothing is set. Duplicate detection
 * compares the five core fields with null-aware equality and ignores the invite service-attribute
 * map.
 */
package com.peldevik.client.model.impl.meeting;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter.XmlAttributePair;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingVoiceConferencing {

	private String itsPackage;
	private String itsType;
	private UserId itsHost;
	private String itsHostPin;
	private String itsAttendeePin;
	/**
	 * Starts as an empty map, but the setter replaces it with whatever is passed, including null.
	 * The getter returns that same reference.
	 */
	private Map<String, String> itsServiceAttributesFromConfCallInvite = new HashMap<String, String>();
	
	public void setServiceAttributesFromConfCallInvite(
			Map<String, String> aServiceAttributesFromConfCall) {
		itsServiceAttributesFromConfCallInvite = aServiceAttributesFromConfCall;
	}
	
	public UserId getHost() {
		return itsHost;
	}
	public void setHost(UserId aHost) {
		itsHost = aHost;
	}
	public String getHostPin() {
		return itsHostPin;
	}
	public void setHostPin(String aHostPin) {
		itsHostPin = aHostPin;
	}
	public String getAttendeePin() {
		return itsAttendeePin;
	}
	public void setAttendeePin(String anAttendeePin) {
		itsAttendeePin = anAttendeePin;
	}
	public String getPackage() {
		return itsPackage;
	}
	public void setPackage(String aPackage) {
		itsPackage = aPackage;
	}
	public String getType() {
		return itsType;
	}
	public void setType(String aType) {
		itsType = aType;
	}

	public boolean isTollFreeServiceType() {
		// The constant comes first, so a null type returns false instead of throwing.
		return "toll-free".equals(itsType);
	}

	public XmlAttributePair[] getServiceAttributes() {
		List<XmlAttributePair> attributes = new ArrayList<XmlAttributePair>();
		if (itsPackage != null) {
			 attributes.add(new XmlAttributePair("package", itsPackage));
		}
		if (itsType != null) {
			 attributes.add(new XmlAttributePair("type", itsType));
		}
		if (itsHost != null) {
			 // The host is written in its toString form.
			 attributes.add(new XmlAttributePair("host", itsHost.toString()));
		}
		
		// Callers must handle a null result when no field is set, not an empty array.
		XmlAttributePair[] attributeArray = null;
		if (!attributes.isEmpty()) {
			attributeArray = new XmlAttributePair[attributes.size()];
			attributes.toArray(attributeArray);
		}
		return attributeArray;
	}
	
	/**
	 * aHostPinHidden drops only the host PIN. Example: with both PINs set and hiding on, the
	 * result is a single pair named "attendee".
	 */
	public XmlAttributePair[] getPinAttributes(boolean aHostPinHidden) {
		List<XmlAttributePair> attributes = new ArrayList<XmlAttributePair>();
		if (itsHostPin != null && !aHostPinHidden) {
			 // Here the attribute name "host" carries the host PIN, whereas getServiceAttributes
			 // uses "host" for the host id.
			 attributes.add(new XmlAttributePair("host", itsHostPin));
		}
		if (itsAttendeePin != null) {
			 attributes.add(new XmlAttributePair("attendee", itsAttendeePin));
		}
		
		XmlAttributePair[] attributeArray = null;
		if (!attributes.isEmpty()) {
			attributeArray = new XmlAttributePair[attributes.size()];
			attributes.toArray(attributeArray);
		}
		return attributeArray;
	}
	
	/**
	 * The argument must not be null, because it is dereferenced at the first check.
	 */
	public boolean isDuplicateOf(MeetingVoiceConferencing aMeetingVoiceConferencing) {
		
		if (!areStringsEqual(itsPackage, aMeetingVoiceConferencing.getPackage())) {
			return false;
		}
		if (!areStringsEqual(itsType, aMeetingVoiceConferencing.getType())) {
			return false;
		}
		if (!areUserIdsEqual(itsHost, aMeetingVoiceConferencing.getHost())) {
			return false;
		}
		if (!areStringsEqual(itsHostPin, aMeetingVoiceConferencing.getHostPin())) {
			return false;
		}
		if (!areStringsEqual(itsAttendeePin, aMeetingVoiceConferencing.getAttendeePin())) {
			return false;
		}

		return true;
	}

	private boolean areUserIdsEqual(UserId aUserId1, UserId aUserId2) {
		
		if (aUserId1 == null) {
			return aUserId2 == null;
		}
		if (aUserId2 == null) {
			return false;
		}
		
		// UserIds are compared by their string forms, so distinct objects with equal text match.
		return areStringsEqual(aUserId1.toString(),aUserId2.toString());
	}

	private boolean areStringsEqual(String aString1, String aString2) {
		if (aString1 == null) {
			// Two nulls count as equal; null against a value does not.
			return aString2 == null;
		}
		return aString1.equals(aString2);
	}

	public Map<String, String> getServiceAttributesFromConfCallInvite() {
		return itsServiceAttributesFromConfCallInvite;
	}

}
