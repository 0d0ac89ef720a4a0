package com.peldevik.client.comms.xmpp;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.common.StringUtils;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Given a set of persons, returns a canonical String that deterministically
 * represents this set (i.e. a set of those users).
 */
public class ParticipantsSet
{
  private static final String kDelimiter = ",";

  public static String getSortedParticipantsUserIds(Collection< ? extends IPerson> participants)
  {
    List<String> ids = new ArrayList<String>();
    for (IPerson user : participants)
    {
      // Only contacts contribute ids; other persons are logged and left out of the key.
      if (user instanceof Contact)
      {
        Contact c = (Contact) user;
        ids.add(c.getUserId().toString());
      }
      else
      {
        PeldevikLogger.getLogger().warning("Non-contact found in conf bridge pin request:" + user);
      }
    }
    // Sorting makes the key independent of input order; e.g. ids b and a both give "a,b".
    Collections.sort(ids);
    return StringUtils.join(ids, kDelimiter);
  }
}
