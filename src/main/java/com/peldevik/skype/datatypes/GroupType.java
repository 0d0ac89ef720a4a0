/*
 * Pairs each kind of contact group with its Skype API name. A reverse table is filled once in the
 * static block, so API strings parsed elsewhere resolve straight to constants without scanning the
 * values.
 */
package com.peldevik.skype.datatypes;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum GroupType {
    allUsers("ALL_USERS"),
    allFriends("ALL_FRIENDS"),
    skypeFriends("SKYPE_FRIENDS"),
    /**
     * Unlike the other API names, this one is mixed case, so incoming strings must match that
     * casing exactly.
     */
    skypeOutFriends("SkypeOut_FRIENDS"),
    onlineFriends("ONLINE_FRIENDS"),
    unknownOrPendingFriends("UNKNOWN_OR_PENDINGAUTH_FRIENDS"),
    recentlyContactedUsers("RECENTLY_CONTACTED_USERS"),
    usersWaitingMyAuthorization("USERS_WAITING_MY_AUTHORIZATION"),
    usersAuthorizedByMe("USERS_AUTHORIZED_BY_ME"),
    usersBlockedByMe("USERS_BLOCKED_BY_ME"),
    ungroupedFriends("UNGROUPED_FRIENDS"),
    customGroup("CUSTOM_GROUP");


    private static final Map<String, GroupType> TYPE_MAPPING;
    private String skypeApiName;

    static {
        TYPE_MAPPING = new HashMap<String, GroupType>();
        for (GroupType type : EnumSet.allOf(GroupType.class)) {
            TYPE_MAPPING.put(type.getSkypeApiName(), type);
        }
    }

    GroupType(String apiName) {
        this.skypeApiName = apiName;
    }

    public String getSkypeApiName() {
        return skypeApiName;
    }

    /**
     * Returns null for any name missing from the table, including null itself, because HashMap.get
     * does not throw on a null key.
     */
    public static GroupType getTypeByApiName(String apiName) {
        return TYPE_MAPPING.get(apiName);
    }
}
