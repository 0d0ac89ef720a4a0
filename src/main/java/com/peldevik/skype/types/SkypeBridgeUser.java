/*
 * Wraps a SkypeUser, passing identity and name lookups straight through and mapping its raw online
 * status to one of seven SkypeUserStatus constants. Users sort by Skype id.
 */
package com.peldevik.skype.types;

import com.peldevik.skype.datatypes.SkypeUser;

public class SkypeBridgeUser implements Comparable<SkypeBridgeUser> {

    private SkypeUser itsSkypeUser;


    public SkypeBridgeUser(final SkypeUser skypeUser) {
        itsSkypeUser = skypeUser;
    }


    public SkypeUser getSkypeUser() {
        return itsSkypeUser;
    }


    public String getSkypeId() {
        return itsSkypeUser.getSkypeId();
    }


    public boolean isCurrentUser() {
        return itsSkypeUser.isCurrentUser();
    }


    public String getDisplayName() {
        return itsSkypeUser.getDisplayName();
    }


    public String getFullName() {
        return itsSkypeUser.getFullName();
    }


    public boolean isSkypeOutUser() {
        return itsSkypeUser.isSkypeOutUser();
    }


    public SkypeUserStatus getStatus() {
        // Each listed raw status maps one to one to the matching constant; any value not listed
        // gives kUnknown.
        switch (itsSkypeUser.getStatus()) {
        case online:
            return SkypeUserStatus.kOnline;
        case skypeMe:
            return SkypeUserStatus.kSkypeMe;
        case away:
            return SkypeUserStatus.kAway;
        case notAvailable:
            return SkypeUserStatus.kNotAvailable;
        case doNotDisturb:
            return SkypeUserStatus.kDoNotDisturb;
        case offline:
            return SkypeUserStatus.kOffline;
        default:
            return SkypeUserStatus.kUnknown;
        }
    }


    public int compareTo(final SkypeBridgeUser other) {
        // Plain String ordering, case-sensitive by UTF-16 code: "Bob" sorts before "alice", and
        // equal ids compare as 0.
        return getSkypeId().compareTo(other.getSkypeId());
    }

    /**
     * The private constructor limits the set to these seven instances, so statuses can be compared
     * with ==.
     */
    public static class SkypeUserStatus {
        public static final SkypeUserStatus kUnknown = new SkypeUserStatus();
        public static final SkypeUserStatus kOnline = new SkypeUserStatus();
        public static final SkypeUserStatus kOffline = new SkypeUserStatus();
        public static final SkypeUserStatus kSkypeMe = new SkypeUserStatus();
        public static final SkypeUserStatus kAway = new SkypeUserStatus();
        public static final SkypeUserStatus kNotAvailable = new SkypeUserStatus();
        public static final SkypeUserStatus kDoNotDisturb = new SkypeUserStatus();


        private SkypeUserStatus() {
        }
    }
}
