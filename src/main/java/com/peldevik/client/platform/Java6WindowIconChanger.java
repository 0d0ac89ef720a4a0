/*
 * Gives a window a list of icon images, looked up in the resources as the icon name plus each size
 * suffix, and passes whatever was found to Window.setIconImages; setResources must be called
 * first.
 */
package com.peldevik.client.platform;

import com.peldevik.client.util.resources.IResources;

import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link IWindowIconChanger} that uses window.setIconImages to set the
 * icons.
 */
public class Java6WindowIconChanger implements IWindowIconChanger {
  /**
   * Appended to the icon name, so "call" is looked up as "call_16", "call_22", "call_24" and
   * "call_32".
   */
  private static final String[] kIconSuffixes = new String[] {
    "_16", "_22", "_24", "_32"
  };

  private IResources itsResources;

  public void setResources(IResources aResources) {
    itsResources = aResources;
  }

  public void setWindowIcon(Window aWin, String aIconName) {
    List<Image> images = new ArrayList<Image>();
    for (String suffix : kIconSuffixes) {
      BufferedImage img = itsResources.getImage(aIconName +  suffix);
      // Missing sizes are skipped; if none are found, an empty list is passed to the window.
      if (img != null) {
        images.add(img);
      }
    }

    aWin.setIconImages(images);
  }
}
