/*
 * Derives a UserId from a Jid's user name. When the full JID maps to an external account type,
 * that type's name is added as a second argument; otherwise a plain one-argument UserId is built.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

public class IdUtils
{
    public static UserId getUserIdFromJid(Jid jid)
    {
        IExternalAccountType type = ExternalAccountUtils.getExternalType(jid.toString());
        UserId userId;

        if (type != null)
        {
            userId = new UserId(jid.getUserName(), type.getName());
        }
        else
        {
            userId = new UserId(jid.getUserName());
        }

        return userId;
    }
}
