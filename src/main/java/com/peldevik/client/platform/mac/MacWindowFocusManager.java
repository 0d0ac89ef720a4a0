/*
 * Focus manager that keeps its own application-active flag, which is true until told otherwise.
 * Each setApplicationActive call updates the flag and fires the matching gain or loss
 * notification, even when the value has not changed.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.client.platform.focuslistener.DefaultWindowFocusManager;

public class MacWindowFocusManager extends DefaultWindowFocusManager
{
  private boolean itsApplicationIsActive = true;

  public void setApplicationActive(boolean isActive)
  {
    this.itsApplicationIsActive = isActive;
    if (this.itsApplicationIsActive)
      notifyOfApplicationGainingFocus();
    else
      notifyOfApplicationLosingFocus();
  }

  @Override
  protected boolean isApplicationActive()
  {
    return this.itsApplicationIsActive;
  }
}
