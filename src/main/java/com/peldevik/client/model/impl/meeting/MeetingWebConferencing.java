/*
 * Plain holder for a web meeting's PIN, join URL and the URL's display text; every field starts
 * null and is stored without checks.
 */
package com.peldevik.client.model.impl.meeting;

public class MeetingWebConferencing {
	private String itsMeetingPin;
	private String itsJoinUrl;
	private String itsJoinUrlDisplayText;

	public void setMeetingPin(String aMeetingPin) {
		itsMeetingPin = aMeetingPin;
	}
	
	public String getMeetingPin() {
		return itsMeetingPin;
	}

	public String getJoinUrl() {
		return itsJoinUrl;
	}

	public void setJoinUrl(String aJoinUrl) {
		itsJoinUrl = aJoinUrl;
	}

	public String getJoinUrlDisplayText() {
		return itsJoinUrlDisplayText;
	}

	public void setJoinUrlDisplayText(String anUrlDisplayText) {
		itsJoinUrlDisplayText = anUrlDisplayText;
	}

}
