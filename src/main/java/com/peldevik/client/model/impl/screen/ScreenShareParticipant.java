/*
 * Identifies one screen-share respondent by a person plus an optional in-band connection id, so
 * the same person answering on two connection ids counts as two entries. equals and hashCode both
 * combine the two values, and a null connection id matches only another null id.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.model.IPerson;

public class ScreenShareParticipant
{
  private IPerson itsPerson;
  private InBandMessageConnectionId itsConnectionId;
  
  public ScreenShareParticipant(IPerson person, InBandMessageConnectionId inBandConnectionId)
  {
    itsConnectionId = inBandConnectionId;
    itsPerson = person;
  }
  
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    if (!(obj instanceof ScreenShareParticipant))
      return false;
    ScreenShareParticipant other = (ScreenShareParticipant) obj;
    // itsPerson must be non-null, because both equals and hashCode call methods on it.
    if (!itsPerson.equals(other.itsPerson))
      return false;
    if ((itsConnectionId != null) && (other.itsConnectionId != null))
      return itsConnectionId.equals(other.itsConnectionId);
    else if ((itsConnectionId == null) && (other.itsConnectionId == null))
      return true;
    return false;
  }
  
  public int hashCode()
  {
    int hashCode = itsPerson.hashCode();
    if (itsConnectionId != null)
      hashCode ^= itsConnectionId.hashCode();
    return hashCode;
  }

}
