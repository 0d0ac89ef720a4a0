/*
 * Builds one string that identifies a set of participants. Each Contact adds its user id, while
 * any other person is logged and skipped. The ids are then sorted and joined with commas, so the
 * same participants in any order give the same string; for example, ids b and a give "a,b".
 * Duplicates are kept.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.common.StringUtils;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ParticipantsSet
{
    private static final String kDelimiter = ",";

    public static String getSortedParticipantsUserIds(Collection aParticipants)
    {
        List <String> userIds = new ArrayList<String>();

        for (Iterator iter = aParticipants.iterator(); iter.hasNext();)
        {
            IPerson person = (IPerson) iter.next();

            if (person instanceof Contact)
            {
                userIds.add(((Contact) person).getUserId().toString());
            }
            else
            {
                PeldevikLogger.getLogger().warning("Non-contact found in conf bridge pin request:" + person);
            }
        }

        // Sorting makes the result independent of the collection's iteration order.
        Collections.sort(userIds);

        return StringUtils.join(userIds, kDelimiter);
    }
}
