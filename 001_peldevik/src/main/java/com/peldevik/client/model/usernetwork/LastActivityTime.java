/*
 * Holds a user's last activity, set either from a count of seconds ago or by marking an error, and
 * answers online, never-logged-in and formatted-date queries from that state.
 */
package com.peldevik.client.model.usernetwork;

import com.peldevik.client.gui.view.contactsroster.DateFormatter;

import java.util.Date;

public class LastActivityTime {
	private boolean itsIsOnline = false;
	private boolean itsIsError = false;
	private Date itsLastActivityTime;
	
	public void setError() {
		itsIsError = true;
	}

	public void setSecondsSinceLastActivity(long secondsSinceLastActivity) {
		if (secondsSinceLastActivity < 0) {
			// Invalid value, leave everything unchanged
			return;
		}
		// Zero seconds means active right now, so the user counts as online. For example, 90
		// seconds gives online false and a time 90,000 ms before the current clock.
		itsIsOnline = (secondsSinceLastActivity == 0);
		long msSinceLastActivity = secondsSinceLastActivity * 1000;
		long lastActivityTime = System.currentTimeMillis() - msSinceLastActivity;
		itsLastActivityTime = new Date(lastActivityTime);
	}

	/**
	 * True only when no error was set and no valid non-negative value was ever given, because the
	 * time stays null until one is.
	 */
	public boolean hasUserNeverLoggedIn() {
		// Default to saying the user has logged in provided the server is not broken.
		return !itsIsError && itsLastActivityTime == null;
	}
	
	public boolean isOnline() {
		return itsIsOnline;
	}
	
	public boolean isError() {
		return itsIsError;
	}

	public String getLastLoggedOutDateString() {
		DateFormatter dateFormatter = new DateFormatter();
		dateFormatter.setAlwaysDisplayTime(true);
		dateFormatter.setUseLongerFormat(false);
		dateFormatter.setDateToFormat(itsLastActivityTime);
		return dateFormatter.getFormattedDate();
	}
}
