/*
 * Holds one contact's Skype id, names, current-user flag and status, and derives from them a
 * display label and a SkypeOut check. The label from getDisplayedName feeds both toString and
 * compareTo, so users sort first by their status's roster priority and then case-insensitively by
 * that label.
 */
package com.peldevik.skype.datatypes;

import java.util.regex.Pattern;

public class SkypeUser implements Comparable<SkypeUser> {
	/**
	 * Matches ids made of a plus sign followed only by digits, e.g. "+441234567"; a lone "+" also
	 * matches because the digit run may be empty.
	 */
	private static final Pattern SKYPE_OUT_ID_REGEX = Pattern.compile("^\\+\\d*$");
	private String skypeId;
	private boolean currentUser;
	private String displayName;
	private String fullName;
	private UserStatus status = UserStatus.unknown;

	public SkypeUser(String skypeId) {
		this.skypeId = skypeId;
	}

	public String getSkypeId() {
		return skypeId;
	}

	public boolean isCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(boolean currentUser) {
		this.currentUser = currentUser;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public boolean isSkypeOutUser() {
		return SKYPE_OUT_ID_REGEX.matcher(skypeId).matches();
	}

	public void setSkypeOutUser(boolean skypeOutUser) {
		// derived automatically from skypeId
	}

	public UserStatus getStatus() {
		return status;
	}

	public void setStatus(UserStatus status) {
		this.status = status;
	}
	
	/**
	 * Prefers a non-empty display name, then a non-empty full name, each followed by the id in
	 * brackets, e.g. display name "Ann" with id "ann.k" gives "Ann (ann.k)"; with neither name set
	 * it is just the id.
	 */
	public String getDisplayedName() {
		if ((displayName != null) && !"".equals(displayName)) {
			return displayName + " (" + skypeId + ")";
		} else if ((fullName != null) && !"".equals(fullName)) {
			return fullName + " (" + skypeId + ")";
		} else {
			return skypeId;
		}
	}
	
	@Override
	public String toString() {
		return getDisplayedName();
	}

	/**
	 * A lower priority number sorts first; only equal priorities fall back to comparing displayed
	 * names, ignoring case.
	 */
	public int compareTo(SkypeUser that) {
		int thisPriority = this.status.getRosterOrderPriority();
		int thatPriority = that.status.getRosterOrderPriority();
		if (thisPriority < thatPriority) {
			return -1;
		} else if (thisPriority > thatPriority) {
			return 1;
		} else {
			return String.CASE_INSENSITIVE_ORDER.compare(this.getDisplayedName(), that.getDisplayedName());
		}
	}
}
