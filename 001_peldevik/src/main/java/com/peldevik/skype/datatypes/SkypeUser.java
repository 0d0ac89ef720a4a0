package com.peldevik.skype.datatypes;

import java.util.regex.Pattern;

/**
 * Sorts a roster by status priority first, then by displayed name ignoring case.
 */
public class SkypeUser implements Comparable<SkypeUser> {

    /**
     * Matches a "+" followed by digits only; "+" alone also matches because the digit count may be
     * zero.
     */
    private static final Pattern SKYPE_OUT_ID_REGEX = Pattern.compile("^\\+\\d*$");

    private String skypeId;
    private boolean currentUser;
    private String displayName;
    private String fullName;
    private UserStatus status;

    /**
     * User's identification within Skype
     *
     * @param skypeId The User Skype ID
     */
    public SkypeUser(String skypeId) {
        // Starts as unknown so compareTo never sees a null status unless null is set later.
        this.status = UserStatus.unknown;
        this.skypeId = skypeId;
    }

    /**
     * Get the unique Skype identifier for this user
     *
     * @return The User Skype ID
     */
    public String getSkypeId() {
        return skypeId;
    }

    /**
     * Is this user representing the current logged in user
     *
     * @return Whether or not this user is the currently logged in user
     */
    public boolean isCurrentUser() {
        return currentUser;
    }

    /**
     * Set whether or not this user represents the current logged in user
     *
     * @param isCurrentUser Whether or not this user is the currently logged in user
     */
    public void setCurrentUser(boolean isCurrentUser) {
        this.currentUser = isCurrentUser;
    }

    /**
     * Name used for displaying this user instead of the Skype ID
     *
     * @return The name usually used to represent this user
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Display name
     *
     * @param displayName The name usually used to represent this user
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Full name
     *
     * @return The full name of the user
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Full name
     *
     * @param fullName The full name of the user
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Does this Skype user represent a SkypeOut number
     *
     * @return True if this user represents a SkypeOut number
     */
    public boolean isSkypeOutUser() {
        // Throws NullPointerException if the user was created with a null id.
        return SKYPE_OUT_ID_REGEX.matcher(this.skypeId).matches();
    }

    /**
     * User's current status
     *
     * @return the user's current status
     */
    public UserStatus getStatus() {
        return status;
    }

    /**
     * User's current status
     *
     * @param status The user's current status
     */
    public void setStatus(UserStatus status) {
        this.status = status;
    }

    /**
     * Scheme used when building strings that will be displayed for the user to identify the user
     *
     * @return The description to be associated with this user
     */
    public String getDisplayedName() {
        // Fallback when neither name is set; for example, id "bob" with display name "Bob" gives
        // "Bob (bob)".
        String displayedName = skypeId;

        // The display name wins over the full name; empty strings count as absent.
        if ((displayName != null) && (!"".equals(displayName))) {
            displayedName = displayName + ' ' + '(' + skypeId + ')';
        } else if ((fullName != null) && (!"".equals(fullName))) {
            displayedName = fullName + ' ' + '(' + skypeId + ')';
        }

        return displayedName;
    }

    /**
     * User string will sub for displayed name
     *
     * @return The display name for this user
     */
    @Override
    public String toString() {
        return getDisplayedName();
    }

    /**
     * Roster ordering is defined by the priority of the status and then within the status group sorted alphabetically
     *
     * @param otherUser The roster user to compare this user to (priority by status first then alphabetically)
     * @return The integer representation of the comparison
     */
    @Override
    public int compareTo(SkypeUser otherUser) {
        // Both statuses must be non-null, or this throws NullPointerException.
        int priorityThis = status.getRosterOrderPriority();
        int priorityOther = otherUser.status.getRosterOrderPriority();
        if (priorityThis < priorityOther) {
            return -1;
        }
        if (priorityThis > priorityOther) {
            return 1;
        }

        // Users with equal priority and names that differ only in case compare as 0, so a sorted
        // set would keep only one of them.
        int compareTo = String.CASE_INSENSITIVE_ORDER.compare(getDisplayedName(), otherUser.getDisplayedName());

        return compareTo;
    }
}
