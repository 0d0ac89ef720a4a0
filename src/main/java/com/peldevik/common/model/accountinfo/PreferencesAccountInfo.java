/*
 * Stores favourite user ids as a comma-joined list of their string forms under the "favourites"
 * key, and rebuilds them as new UserId objects on read.
 */
package com.peldevik.common.model.accountinfo;

import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.List;

public class PreferencesAccountInfo extends NoddyTypedMap
{
    public void setFavouriteUserIds(List<UserId> userIds)
    {
        // A null list makes the loop in toListOfString throw NullPointerException before anything
        // is stored.
        List<String> asStrings = toListOfString(userIds);
        setList("favourites", asStrings);
    }

    private List<String> toListOfString(List<UserId> userIds)
    {
        List<String> result = new ArrayList<String>();

        for (UserId next: userIds)
        {
            result.add(next.toString());
        }
        return result;
    }

    /**
     * Each stored non-empty string becomes a new UserId; a stored empty list yields an empty
     * list.
     */
    public List<UserId> getFavouritesUserIds()
    {
        // A missing key also reads as no favourites.
        List<String> asStrings = getList("favourites");
        List<UserId> result = new ArrayList<UserId>();

        for (String next: asStrings)
        {
            if (next.length() > 0)
            {
                result.add(new UserId(next));
            }
        }
        return result;
    }
}
