/*
 * Unchecked exception for a lookup that found no user; its message names the Jid given at
 * construction.
 */
package com.peldevik.client.comms.xmpp.search;

import com.peldevik.client.model.impl.Jid;

public class SearchUserNotFoundException extends RuntimeException
{
    private final Jid itsJid;

    public SearchUserNotFoundException(Jid aJid)
    {
        itsJid = aJid;
    }

    public String getMessage()
    {
        return "User not found on server: " + itsJid;
    }
}
