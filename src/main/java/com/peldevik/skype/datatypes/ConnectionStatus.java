/*
 * Maps each connection state to the upper-case name the Skype API uses, and back again. The static
 * block builds a reverse table once, at class load, so getStatusByApiName can turn an API string
 * into its constant.
 */
package com.peldevik.skype.datatypes;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ConnectionStatus {
    offline("OFFLINE"),
    connecting("CONNECTING"),
    pausing("PAUSING"),
    online("ONLINE"),
    loggedOut("LOGGEDOUT");

    private static final Map<String, ConnectionStatus> TYPE_MAPPING;
    private String skypeApiName;

    static {
        TYPE_MAPPING = new HashMap<String, ConnectionStatus>();
        for (ConnectionStatus status : EnumSet.allOf(ConnectionStatus.class)) {
            TYPE_MAPPING.put(status.getSkypeApiName(), status);
        }
    }

    ConnectionStatus(String apiName) {
        this.skypeApiName = apiName;
    }

    public String getSkypeApiName() {
        return skypeApiName;
    }

    /**
     * Lookup is exact and case-sensitive. Any unmatched or null name returns null.
     */
    public static ConnectionStatus getStatusByApiName(String apiName) {
        return TYPE_MAPPING.get(apiName);
    }
}
