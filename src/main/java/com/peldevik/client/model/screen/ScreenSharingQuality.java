/*
 * Screen sharing quality levels, each mapped to a fixed lowercase string that is stored and also
 * reused as its translation key.
 */
package com.peldevik.client.model.screen;

public enum ScreenSharingQuality {
  Fastest, Default, Slowest;
        
  public String getValueForStorage() {
    switch (this) {
      //WARNING: these values are stored, don't change them
      case Fastest:
        return "fastest";
      case Default:
        return "default";
      case Slowest:
      default:
        return "slowest";
    }
  }
        
  /**
   * Compares the text exactly with each constant's stored string, so "fastest" gives Fastest,
   * while "Fastest", null or unknown text throws IllegalArgumentException.
   */
  public static ScreenSharingQuality getEnumFromStorage(String aValueForStorage) {
    for (ScreenSharingQuality type : values()) {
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
