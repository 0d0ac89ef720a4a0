/*
 * Describes what a sharer shows: one display, the entire desktop, or a single application. Two
 * flags encode the mode, and application mode is simply both flags false. Each setter switches the
 * mode but leaves the stored values of the other modes in place. A new instance starts out showing
 * display 0.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.platform.IApplicationSharingSupport;

public class ScreenShareSource implements IScreenShareSource
{
  private int itsDisplay = 0; 
  private IApplicationSharingSupport.RunningApplicationData itsApplication = null;
  private boolean itsIsShowDisplay = true;
  private boolean itsIsShowEntireDesktop = false;
  
  public ScreenShareSource()
  {
    super();
  }
  
  public ScreenShareSource(IScreenShareSource source)
  {
    // Copies values through the interface getters; the application object is shared by reference.
    itsDisplay = source.getDisplay();
    itsApplication = source.getApplication();
    itsIsShowDisplay = source.getIsShowDisplay();
    itsIsShowEntireDesktop = source.getIsShowEntireDesktop();
  }

  public ScreenShareSource(int display)
  {
    super();
    setDisplay(display);
  }

  public ScreenShareSource(IApplicationSharingSupport.RunningApplicationData application)
  {
    super();
    setApplication(application);
  }

  public void setDisplay(int display)
  {
    itsDisplay = display;
    itsIsShowDisplay = true;
    itsIsShowEntireDesktop = false;
  }
  
  /**
   * Leaves the display number and the application untouched, and both still take part in equals.
   */
  public void setShowEntireDesktop()
  {
    itsIsShowEntireDesktop = true;
    itsIsShowDisplay = false;
  }
  
  public void setApplication(IApplicationSharingSupport.RunningApplicationData application)
  {
    itsApplication = application;
    itsIsShowDisplay = false;
    itsIsShowEntireDesktop = false;
  }

  public boolean getIsShowDisplay()
  {
    return itsIsShowDisplay;
  }
  
  public boolean getIsShowEntireDesktop()
  {
    return itsIsShowEntireDesktop;
  }
  
  public boolean getIsShowApplication()
  {
    return (!itsIsShowDisplay && !itsIsShowEntireDesktop);
  }

  public int getDisplay()
  {
    return itsDisplay;
  }

  public IApplicationSharingSupport.RunningApplicationData getApplication()
  {
    return itsApplication;
  }
  
  public String toString()
  {
    if (itsIsShowEntireDesktop)
      return "Sharing Entire Desktop";
    
    if (itsIsShowDisplay)
      return "Sharing Display " + itsDisplay;
    
    // Reached only in application mode, where itsApplication must be non-null or this line throws
    // NullPointerException.
    return "Sharing Application " + itsApplication.itsDisplayName;
  }
  
  public boolean equals(Object other)
  {
    if (this == other) 
      return true;
    if (!(other instanceof ScreenShareSource))
      return false;
    ScreenShareSource otherAsSource = (ScreenShareSource)other;
    
    // Every field is compared, including values left over from an earlier mode. Two sources that
    // both show the entire desktop are unequal if their stored display numbers differ.
    if (itsDisplay != otherAsSource.getDisplay())
      return false;

    if (itsIsShowDisplay != otherAsSource.getIsShowDisplay())
      return false;

    if (itsIsShowEntireDesktop != otherAsSource.getIsShowEntireDesktop())
      return false;
    
    // Applications are compared by reference, not with equals.
    if (itsApplication != otherAsSource.getApplication())
      return false;
    
    return true;
  }
  
  public int hashCode()
  {
    return super.hashCode();
  }
}
