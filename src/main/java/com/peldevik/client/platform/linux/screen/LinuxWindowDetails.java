package com.peldevik.client.platform.linux.screen;

import java.awt.Rectangle;

/**
 * Data bean to encapsulate the details of a particular visible window.
 */
public class LinuxWindowDetails {

  /**
   * Set only through the constructor; the other fields may stay null until the setters run.
   */
  private long itsWindowId;

  // Short name: eg cryptkeeper
  private String itsShortName;

  // Long name: eg Password Manager
  private String itsLongName;

  private Rectangle itsWindowGeometry;

  protected LinuxWindowDetails(final long reference) {

    itsWindowId = reference;
  }

  /**
   * Return the window ID
   *
   * @return the windowId
   */
  public long getWindowId() {

    return itsWindowId;
  }

  /**
   * @return the itsShortName
   */
  public String getShortName() {

    return itsShortName;
  }

  /**
   * @param shortName the shortName to set
   */
  protected void setShortName(final String shortName) {

    itsShortName = shortName;
  }

  /**
   * @return the itsLongName
   */
  public String getLongName() {

    return itsLongName;
  }

  /**
   * @param longName the longName to set
   */
  protected void setLongName(final String longName) {

    itsLongName = longName;
  }

  /**
   * @return the itsWindowGeometry
   */
  public Rectangle getWindowGeometry() {

    return itsWindowGeometry;
  }

  /**
   * @param windowGeometry the windowGeometry to set
   */
  protected void setWindowGeometry(final Rectangle windowGeometry) {

    itsWindowGeometry = windowGeometry;
  }

  /**
   * Returns the long name so list widgets show it; this can be null.
   */
  @Override
  public String toString() {

    return itsLongName;
  }
}
