/*
 * Kinds of screen share, each mapped to a fixed lowercase string that is stored and also reused as
 * its translation key.
 */
package com.peldevik.client.model.screen;

public enum ScreenSharingType {
  None, FullScreen, SingleApplication;

  
  public String getValueForStorage() {
    switch (this) {
      //WARNING: these values are stored, don't change them
      case FullScreen:
        return "fullscreen";
      case SingleApplication:
        return "singleapplication";
      // Only None reaches this default branch, because the other two constants have their own
      // cases.
      default:
        return "none";
    }
  }
        
  /**
   * Uses an exact, case-sensitive match, so "none" returns None, while unmatched text throws
   * instead of falling back to None.
   */
  public static ScreenSharingType getEnumFromStorage(String aValueForStorage) {
    for (ScreenSharingType type : values()) {
      if (type.getValueForStorage().equals(aValueForStorage)) {
        return type;
      }
    }
    throw new IllegalArgumentException(aValueForStorage);
  }
  
  public String getI18nKey() {
    return getValueForStorage();
  }

}
