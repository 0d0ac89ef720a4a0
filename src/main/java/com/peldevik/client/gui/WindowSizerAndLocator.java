/*
 * Sizes and places the main window, a separate conversations window and the screen-share viewer
 * window. Sizes and locations come from local preferences, checked against the bounds of the
 * frame's screen, and platform or constant defaults replace them when they do not fit. The main
 * and conversations frames are set once and shared by the positioning methods. The conversations
 * window is positioned only on its first call. The screen-share viewer window is sized from the
 * main frame's screen and its insets.
 */
package com.peldevik.client.gui;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * This class handles the size and location of the main and screen viewer windows.
 */
public class WindowSizerAndLocator {
    private IPlatform itsPlatform;
    private JFrame itsMainFrame;
    private ILocalPreferences itsLocalPreferences;
    private JFrame itsConversationsFrame;
    /**
     * Set after the first successful placement, so the user can later move the conversations
     * window without it being reset.
     */
    private boolean itsHasConversationsWindowBeenLocated;

    public void setPlatform(IPlatform itsPlatform) {
        this.itsPlatform = itsPlatform;
    }

    public void setMainFrame(JFrame itsMainFrame) {
        this.itsMainFrame = itsMainFrame;
    }

    public void setLocalPreferences(ILocalPreferences itsLocalPreferences) {
        this.itsLocalPreferences = itsLocalPreferences;
    }

    public void setConversationsFrame(JFrame aFrame) {
        itsConversationsFrame = aFrame;
    }

    public void locateInitialWindow(JFrame frame) {
        Dimension dim = itsLocalPreferences.getWindowSize();
        Point location = itsLocalPreferences.getWindowLocation();

        // Sets the frame's minimum size first, then raises the stored size to at least that
        // minimum. The raised size is then checked against the screen below.
        dim = enforceMinimum(frame, dim, GuiDimensionConstants.getMinimumApplicationSize());

        Rectangle r = frame.getGraphicsConfiguration().getBounds();
        // If the stored size is wider or taller than the screen, or stored values are to be
        // ignored, the default application size replaces it.
        if (ApplicationConfiguration.isToIgnoreStoredWindowsLocationsAndSizes()
                || dim.width > r.width || dim.height > r.height) {
            dim = GuiDimensionConstants.getDefaultApplicationSize();
        }
        frame.setSize(dim);

        // The && binds tighter than the ||. The platform default is used when both coordinates are
        // -1, meaning no location was saved, or when the saved point lies outside this screen's
        // bounds.
        if (ApplicationConfiguration.isToIgnoreStoredWindowsLocationsAndSizes()
                || location.x == -1 && location.y == -1 || !r.contains(location)) {
            location = itsPlatform.getDefaultInitialWindowLocation(frame);
        }
        frame.setLocation(location);
    }

    private Dimension enforceMinimum(JFrame frame, Dimension d, Dimension min) {

        frame.setMinimumSize(min);

        // Raises each dimension on its own. For example, stored 500x900 with minimum 600x400 gives
        // 600x900.
        return new Dimension(Math.max(d.width, min.width), Math.max(d.height, min.height));

    }

    /**
     * True when no location was saved (both coordinates -1), when the saved point is off this
     * screen, or when either dimension exceeds the screen's.
     */
    private boolean windowWontFitOnScreen(Point location, Dimension dim, Rectangle r) {
        return location.x == -1 && location.y == -1 || !r.contains(location)
                || dim.width > r.width || dim.height > r.height;
    }

    /**
     * Places a separate conversations window beside the main window, as tall as it, the first
     * time it is shown: on its left where there is room, else on its right, else at the top left
     * of the screen. Needs the main and conversations frames set.
     */
    public void locateConversationsWindowIfNeeded() {
        if (itsHasConversationsWindowBeenLocated) {
            return;
        }
        int width = GuiDimensionConstants.getConversationsFrameWidth();
        itsConversationsFrame.setSize(width, itsMainFrame.getHeight());
        Rectangle screen = itsMainFrame.getGraphicsConfiguration().getBounds();
        Point main = itsMainFrame.getLocation();
        // The comparison is strict. For example, with the screen at x=0, main.x=400 and width=300,
        // the result is 100 > 0, so the window is placed at x=100. With main.x=300 it would not
        // fit on the left.
        if (main.x - width > screen.x) {
            itsConversationsFrame.setLocation(main.x - width, main.y);
        } else if (main.x + itsMainFrame.getWidth() + width <= screen.x + screen.width) {
            itsConversationsFrame.setLocation(main.x + itsMainFrame.getWidth(), main.y);
        } else {
            itsConversationsFrame.setLocation(screen.x, screen.y);
        }
        itsHasConversationsWindowBeenLocated = true;
    }

    public void locateScreenShareViewerWindow(JFrame frame) {
        Point previousLocation = itsLocalPreferences.getScreenShareWindowLocation();
        Dimension previousDim = itsLocalPreferences.getScreenShareWindowSize();

        Rectangle r = frame.getGraphicsConfiguration().getBounds();
        if (true || windowWontFitOnScreen(previousLocation, previousDim, r)) {
            sizeAndLocateWindowRelativeToAsLargeAsItCan(itsMainFrame, frame);
        }
        else {
            frame.setLocation(previousLocation);
            frame.setSize(previousDim);
        }
    }

    /**
     * Fills the screen of relativeToFrame with a 50-pixel margin, or a screen inset when that
     * inset is larger. For example, on a 1920x1080 screen with a 40-pixel bottom inset, the window
     * is 1820x980 at (50,50). A 60-pixel right inset instead sets the width to 1920-(50+60)=1810.
     */
    private void sizeAndLocateWindowRelativeToAsLargeAsItCan(JFrame relativeToFrame, JFrame frame) {

        GraphicsConfiguration config = relativeToFrame.getGraphicsConfiguration();
        Rectangle r = config.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);

        final int GAP = 50;

        int posx = GAP;
        int posy = GAP;
        int height = r.height - 2 * GAP;
        int width = r.width - 2 * GAP;

        if (insets.left > GAP) {
            posx = insets.left;
            if (width > r.width - insets.left) {
                width = r.width - insets.left;
            }
        }

        if (insets.right > GAP) {
            width = r.width - (GAP + insets.right);
        }

        if (insets.top > GAP) {
            posy = insets.top;
            if (height > r.height - insets.top) {
                height = r.height - insets.top;
            }
        }

        if (insets.bottom > GAP) {
            height = r.height - (GAP + insets.bottom);
        }

        frame.setSize(width, height);
        // The offsets are relative to the screen's origin, so the window lands on the correct
        // monitor in multi-screen setups.
        frame.setLocation(r.x + posx, r.y + posy);

        PeldevikLogger.getLogger().info("Creating screen viewer window at: " //$NON-NLS-1$
                + "x=" + posx + ", y=" + posy + ", width=" + width + ", height=" + height); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void storeWindowsPositions() {
        // Do nothing
    }

    /**
     * Store settings of the screen viewer window (Location & Size)
     */
    public void storeScreenShareViewerSettings(Point location, Dimension size) {
        itsLocalPreferences.setScreenShareWindowLocation(location);
        itsLocalPreferences.setScreenShareWindowSize(size);
    }
}
