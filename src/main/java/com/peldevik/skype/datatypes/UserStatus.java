/*
 * Maps each presence state to its Skype API name and a roster rank. SkypeUser.compareTo sorts
 * users by this rank first and then by displayed name.
 */
package com.peldevik.skype.datatypes;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum UserStatus {
    /**
     * Lower ranks sort first. Online and skypeMe share rank 0, while unknown, offline, invisible
     * and loggedOut all share 5, so ties fall back to name order.
     */
    online("ONLINE", 0),
    skypeMe("SKYPEME", 0),
    skypeOut("SKYPEOUT", 1),
    doNotDisturb("DND", 2),
    notAvailable("NA", 3),
    away("AWAY", 4),
    unknown("UNKNOWN", 5),
    offline("OFFLINE", 5),
    invisible("INVISIBLE", 5),
    loggedOut("LOGGEDOUT", 5);

    private static final Map<String, UserStatus> STATUS_MAPPING;
    private String skypeApiName;
    private int rosterOrder;

    static {
        STATUS_MAPPING = new HashMap<String, UserStatus>();
        for (UserStatus status : EnumSet.allOf(UserStatus.class)) {
            STATUS_MAPPING.put(status.getSkypeApiName(), status);
        }
    }

    UserStatus(String apiName, int order) {
        this.skypeApiName = apiName;
        this.rosterOrder = order;
    }

    public String getSkypeApiName() {
        return skypeApiName;
    }

    public int getRosterOrderPriority() {
        return rosterOrder;
    }

    /**
     * An unmatched name returns null, so callers must handle a missing status.
     */
    public static UserStatus getStatusByApiName(String apiName) {
        return STATUS_MAPPING.get(apiName);
    }
}
