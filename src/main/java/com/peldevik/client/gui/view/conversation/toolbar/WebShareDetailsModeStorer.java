package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.util.prefs.ILocalPreferences;

/**
 * Keeps whether the web share information is in detail mode. Detail mode starts on until the
 * web share information has been seen, which is recorded in the local preferences.
 */
public class WebShareDetailsModeStorer implements IDetailsModeStorer
{
  private boolean itsIsInDetailsMode;
  private ILocalPreferences itsPrefs;

  public WebShareDetailsModeStorer(ILocalPreferences aPrefs)
  {
    itsPrefs = aPrefs;
    // Starts in detail mode only while the web share information has not yet been seen.
    itsIsInDetailsMode = !itsPrefs.hasSeenWebShareInformation();
  }

  public boolean isInDetailsMode()
  {
    return itsIsInDetailsMode;
  }

  /**
   * Any change, on or off, marks the information as seen, so later instances start out of detail
   * mode.
   */
  public void setIsInDetailsMode(boolean aIsInDetailsMode)
  {
    if (!itsPrefs.hasSeenWebShareInformation())
    {
      itsPrefs.setHasSeenWebShareInformation(true);
    }
    itsIsInDetailsMode = aIsInDetailsMode;
  }
}
