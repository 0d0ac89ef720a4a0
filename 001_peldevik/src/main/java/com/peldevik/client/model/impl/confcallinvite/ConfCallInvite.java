/*
 * Immutable value pairing the person an invite is attributed to with a flag that is true for
 * invites sent from here and false for received ones.
 */
package com.peldevik.client.model.impl.confcallinvite;

import com.peldevik.client.model.IPerson;

public class ConfCallInvite {
    public ConfCallInvite(IPerson aFrom, boolean anIsHost) {
        itsFrom = aFrom;
        itsIsHost = anIsHost;
    }

    public IPerson getFrom() {
        return itsFrom;
    }

    public boolean getIsHost() {
        return itsIsHost;
    }

    final private IPerson itsFrom;

    final private boolean itsIsHost;
}
