/*
 * Holds the XML namespace and element names of a custom presence extension, plus a helper that
 * normalizes group names.
 */
package com.peldevik.common.xmpp;

public final class CustomPresenceConstants {
    public static final String kPeldevikPresenceExtensionNamespace = "http://peldevik.com/xmpp/extension/presence";

    // IQ set/get ops
    public static final String kGetCustomPresenceTagName = "getcustompresence";
    public static final String kSetCustomPresenceTagName = "setcustompresence";
    public static final String kDeleteCustomPresenceTagName = "deletecustompresences";

    // Options
    public static final String kUsernameTag = "username";
    public static final String kGroupIdTag = "groupname";

    // Packet
    public static final String kCustomPresenceTagName = "custompresence";

    public static final String kStatusTag = "status";
    public static final String kModeTag = "mode";

    public static String correctNullGroupName(String groupId) {
        // Both null and the literal text "null" map to "default"; any other value, including an
        // empty string, is returned unchanged.
        if (groupId == null || groupId.equals("null")) {
            groupId = "default";
        }
        return groupId;
    }

}
