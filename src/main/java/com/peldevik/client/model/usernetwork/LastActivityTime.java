package com.peldevik.client.model.usernetwork;

import com.peldevik.client.gui.view.contactsroster.DateFormatter;

import java.util.Date;

/**
 * Encapsulates a contact's last activity time
 */
public class LastActivityTime {
    
    private boolean itsIsOnline = false;
    private boolean itsIsError = false;
    private Date itsLastActivityTime;
    
    public void setError() {
        itsIsError = true;
    }
    
    /**
     * Sets the last activity time expressed in seconds since an activity.  This 
     * number should be 0 if and only if the user is currently logged in 
     * (anywhere)
     * @param secondsSinceLastActivity Number of seconds since the last activity
     */
    public void setSecondsSinceLastActivity(long secondsSinceLastActivity) {
        // Negative values are ignored, leaving the online flag and the time as they were.
        if (secondsSinceLastActivity < 0) return;
        // Zero means logged in right now; any positive value means offline.
        itsIsOnline = (secondsSinceLastActivity == 0);
        // Works back from the current clock, e.g. 90 seconds gives a time 90000 ms before now.
        long lastActivityMillis = System.currentTimeMillis() - secondsSinceLastActivity * 1000;
        itsLastActivityTime = new Date(lastActivityMillis);
    }
    
    /**
     * True only when no time was ever set and no error was flagged, so an error case never reads
     * as never logged in.
     */
    public boolean hasUserNeverLoggedIn() {
        return (!itsIsError && itsLastActivityTime == null);
    }
    
    public boolean isOnline() {
        return itsIsOnline;
    }
    
    public boolean isError() {
        return itsIsError;
    }
    
    /**
     * Formats the stored time with the time of day in the longer style; the time is null if none
     * was ever set.
     */
    public String getLastLoggedOutDateString() {
        DateFormatter dateFormatter = new DateFormatter();
        dateFormatter.setAlwaysDisplayTime(true);
        dateFormatter.setUseLongerFormat(true);
        dateFormatter.setDateToFormat(itsLastActivityTime);
        return dateFormatter.getFormattedDate();
    }
}
