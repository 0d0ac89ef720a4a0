/*
 * Wraps a SkypeUser, forwarding its identity and profile getters, translating its status into a
 * fixed set of constants, and basing ordering, equality and hashing all on the Skype id. Because
 * equals and hashCode both use that id, separate wrappers built around the same user count as one
 * entry in hash sets. Each getter reads the wrapped user on every call, so results follow its
 * current state rather than a snapshot.
 */
package com.peldevik.client.comms.skype.bridge.types;

import com.peldevik.skype.datatypes.SkypeUser;

/**
 * A Skype user
 */
@SuppressWarnings({"JavaDoc"})
public class SkypeBridgeUser implements Comparable<SkypeBridgeUser> {

    // the underlying SkypeUser
    private SkypeUser itsSkypeUser;

    // The user is stored as given with no check; with null, every getter except getSkypeUser
    // throws NullPointerException on first use.
    public SkypeBridgeUser(SkypeUser inUser) {
        itsSkypeUser = inUser;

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

    // Maps the underlying status to a fixed set of values. Any status not listed here becomes
    // kUnknown.
    public SkypeUserStatus getStatus() {
        // A null status from the wrapped user makes this enum switch throw NullPointerException
        // instead of reaching the default branch.
        switch (itsSkypeUser.getStatus()) {
            case online:
                return SkypeUserStatus.kOnline;

            case offline:
                return SkypeUserStatus.kOffline;

            case skypeMe:
                return SkypeUserStatus.kSkypeMe;

            case away:
                return SkypeUserStatus.kAway;

            case notAvailable:
                return SkypeUserStatus.kNotAvailable;

            case doNotDisturb:
                return SkypeUserStatus.kDoNotDisturb;

            default:
                return SkypeUserStatus.kUnknown;
        }
    }

    // Fixed instances with a private constructor, so statuses can be compared with ==.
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

    // Orders users by Skype id.
    public int compareTo(SkypeBridgeUser inOther) {
        return getSkypeId().compareTo(inOther.getSkypeId());
    }

    // Two users are equal when their Skype ids match, as compareTo orders them.
    @Override
    public boolean equals(Object inOther) {
        if (!(inOther instanceof SkypeBridgeUser)) {
            return false;
        }
        SkypeBridgeUser theOther = (SkypeBridgeUser) inOther;
        return getSkypeId().equals(theOther.getSkypeId());
    }

    @Override
    public int hashCode() {
        // Hashes the same Skype id that equals compares, so equal users always share a hash code;
        // a null id makes compareTo, equals and hashCode throw.
        return getSkypeId().hashCode();
    }


}
