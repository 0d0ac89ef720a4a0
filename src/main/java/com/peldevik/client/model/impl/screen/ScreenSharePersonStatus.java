/*
 * Holds per-viewer lag figures for one screen-share feedback report, alongside the overall status
 * kept in the parent class. Entries are appended one at a time, and both lag queries scan the
 * whole list on every call.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharer.feedback.ScreenShareStatus;
import com.peldevik.client.model.IScreenSharePersonStatus;

import java.util.ArrayList;
import java.util.List;

public class ScreenSharePersonStatus extends ScreenShareFeedbackStatus implements IScreenSharePersonStatus
{
  List<PersonScreenShareStatus> itsPersonScreenShareStatus = new ArrayList<PersonScreenShareStatus>();

  public List<PersonScreenShareStatus> getPersonFeedbackInfo()
  {
    // Returns the live list rather than a copy, so a caller that changes it also changes what the
    // lag queries see.
    return itsPersonScreenShareStatus;
  }

  public void addPersonFeedbackInfo(PersonScreenShareStatus personScreenShareStatus)
  {
    itsPersonScreenShareStatus.add(personScreenShareStatus);
  }

  @Override
  public void setScreenShareStatus(ScreenShareStatus itsScreenShareStatus)
  {
    // Writes the status field inherited from ScreenShareFeedbackStatus.
    this.itsScreenShareStatus = itsScreenShareStatus;
  }

  @Override
  public long getSlowestViewerBehindInMs()
  {
    // Starting at 0 means an empty list, or a list with no lag above 0, returns 0. For example,
    // lags of 120, 450 and 300 give 450.
    long result = 0;
    for (PersonScreenShareStatus curStatus : itsPersonScreenShareStatus)
    {
      int curViewerBehind = curStatus.getViewerBehindInMs();
      if (curViewerBehind > result)
        result = curViewerBehind;
    }
    return result;
  }
  
  @Override
  protected long getNumberOfViewersBehindByMoreThan(long minimumSlowness)
  {
    long result = 0;
    for (PersonScreenShareStatus curStatus : itsPersonScreenShareStatus)
    {
      // The comparison is strict. With lags of 120, 450 and 300 and a threshold of 300, the count
      // is 1, because 300 itself is not counted.
      if (curStatus.getViewerBehindInMs() > minimumSlowness)
        result++;
    }
    
    return result;
  }
}
