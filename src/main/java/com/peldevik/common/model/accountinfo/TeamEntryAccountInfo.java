/*
 * Immutable pairing of a team id with an admin flag for that team.
 */
package com.peldevik.common.model.accountinfo;

public class TeamEntryAccountInfo
{
    private final long itsTeamId;
    private final boolean itsIsAdmin;

    public TeamEntryAccountInfo(long teamId, boolean isAdmin)
    {
        itsTeamId = teamId;
        itsIsAdmin = isAdmin;
    }

    public long getTeamId()
    {
        return itsTeamId;
    }

    public boolean isAdmin()
    {
        return itsIsAdmin;
    }
}
