/*
 * Collects team entries in the order they are added, alongside a separately set requester user id.
 */
package com.peldevik.common.model.accountinfo;

import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.List;

public class TeamEntriesAccountInfo
{
    private List<TeamEntryAccountInfo> itsEntries = new ArrayList<TeamEntryAccountInfo>();
    private UserId itsRequesterUserId;

    /**
     * Returns the internal list itself, so a caller that modifies it changes this object.
     */
    public List<TeamEntryAccountInfo> getEntries()
    {
        return itsEntries;
    }

    public void addEntry(TeamEntryAccountInfo entry)
    {
        itsEntries.add(entry);
    }

    public void setRequesterUserId(UserId requestersUserId)
    {
        itsRequesterUserId = requestersUserId;
    }

    public UserId getRequesterUserId()
    {
        return itsRequesterUserId;
    }
}
