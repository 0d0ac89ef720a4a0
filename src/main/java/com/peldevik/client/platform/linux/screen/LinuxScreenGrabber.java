package com.peldevik.client.platform.linux.screen;

import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The Linux implementation of screen grabbing.
 */
public class LinuxScreenGrabber {

  private static final String[] kBlacklistedWindowTitles = new String[] {"desktop", "compiz"};

  /**
   * 24-bit RGB with no alpha, matching the ints filled by the native grab.
   */
  private static final DirectColorModel kScreenCM = new DirectColorModel(24, 0xff0000, 0xff00, 0xff);

  /**
   * Load the libPeldevik.so once, statically.
   */
  private static final boolean kLibraryLoaded;
  static {

    boolean libraryLoaded = false;
    try {

      System.loadLibrary("Peldevik");

      // If we've not exploded by this point then we must have loaded the library, flag it
      libraryLoaded = true;
    }
    catch (final UnsatisfiedLinkError e) {

      PeldevikLogger.getLogger().log(Level.SEVERE, "Failed to load linux native library", e);
    }
    // Assigned once from the local so the final field is set on both paths.
    kLibraryLoaded = libraryLoaded;
  }

  /**
   * Utility method to determine if the underlying linux libraries were successfully loaded.
   */
  public static boolean isSupported() {

    return kLibraryLoaded;
  }

  /**
   * Return the number of available screens.
   */
  public int getScreenCount() {

    return _getScreenCount();
  }

  /**
   * Return the default screen size (primary monitor).
   *
   * @return (Dimension) default screen size
   */
  public Dimension getDefaultScreenSize() {

    return getScreenSize(0);
  }

  /**
   * Return the size of a screen size:
   */
  public Dimension getScreenSize(final int screen) {

    // Asks the native side for the count on every call, so the range follows screens added or
    // removed.
    if ((screen >= 0) && (screen < getScreenCount())) {

      return _getScreenSize(screen);
    }

    throw new IllegalArgumentException("Invalid screen index");
  }

  /**
   * Convenience method to grab the full primary screen.
   */
  public BufferedImage grabDefaultScreen() {

    return grabScreen(0);
  }

  /**
   * Grab a full screen, keyed by screen index.
   */
  public BufferedImage grabScreen(final int screen) {

    final Dimension screenSize = getScreenSize(screen);

    return grabRegion(screen, new Rectangle(screenSize));
  }

  /**
   * Return a single screen region.
   */
  public BufferedImage grabRegion(final int screen, final Rectangle rectangle) {

    // Width times height ints, row-major; a 1920x1080 region needs 2,073,600 ints, about 8 MB.
    final int[] pixels = new int[rectangle.width * rectangle.height];

    _grabPixels(screen, rectangle.x, rectangle.y, rectangle.width, rectangle.height, pixels);

    final DataBufferInt dataBuffer = new DataBufferInt(pixels, pixels.length);

    final int[] masks = new int[3];

    masks[0] = kScreenCM.getRedMask();
    masks[1] = kScreenCM.getGreenMask();
    masks[2] = kScreenCM.getBlueMask();

    // Scanline stride equals width, so rows are packed with no padding.
    final WritableRaster raster = Raster.createPackedRaster(dataBuffer, rectangle.width, rectangle.height, rectangle.width,
        masks, null);

    return new BufferedImage(kScreenCM, raster, false, null);
  }

  /**
   * Return a list of details related to all visible windows.
   */
  public List<LinuxWindowDetails> listWindowDetails() {

    final List<LinuxWindowDetails> details = new ArrayList<>();

    // Delegate to the native method
    _listWindowDetails(details);

    // Remove any blacklisted windows
    filterBlackListedWindows(details);

    return details;
  }

  // ========================================
  // Native System Interface
  // ========================================

  private native int _getScreenCount();

  private native Dimension _getScreenSize(final int screen);

  private native void _grabPixels(final int screen, int x, int y, int width, int height, int[] pixels);

  private native void _listWindowDetails(List<LinuxWindowDetails> details);

  /**
   * Filter any blacklisted windows, based on the full name.
   */
  private void filterBlackListedWindows(final List<LinuxWindowDetails> details) {

    final List<LinuxWindowDetails> filteredWindows = new ArrayList<>();

    for (final LinuxWindowDetails windowDetailSelected : details) {

      // Windows with no long name are collected into the removal list too, so they never appear in
      // the result.
      if (windowDetailSelected.getLongName() == null) {

        filteredWindows.add(windowDetailSelected);

        continue;
      }

      for (final String windowTitle : kBlacklistedWindowTitles) {

        // If the current window selected is matched (case insensitive) with a blacklisted title then exclude it
        if (windowTitle.equalsIgnoreCase(windowDetailSelected.getLongName())) {

          // Collected here and removed afterwards, because removing from details inside the loop
          // would throw ConcurrentModificationException.
          filteredWindows.add(windowDetailSelected);
        }
      }
    }

    // removeAll uses equals, which is identity here, so only these exact objects go.
    details.removeAll(filteredWindows);
  }
}
