package com.peldevik.client.gui;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowSizerAndLocator {
    private IPlatform itsPlatform;
    private JFrame itsMainFrame;
    private JFrame itsConversationsFrame;
    private boolean itsHasConversationsWindowBeenLocated = false;

    public WindowSizerAndLocator() {
    }

    public void setPlatform(IPlatform aPlatform) {
        itsPlatform = aPlatform;
    }

    public void setMainFrame(JFrame aFrame) {
        itsMainFrame = aFrame;
    }

    public void setConversationsFrame(JFrame aFrame) {
        itsConversationsFrame = aFrame;
    }


    /**
     * Requires setPlatform first, since the location comes from the platform.
     */
    public void locateInitialWindow(JFrame aFrame) {
        aFrame.setSize(GuiDimensionConstants.getDefaultApplicationSize());
        aFrame.setLocation(itsPlatform.getDefaultInitialWindowLocation(aFrame));
    }

    /**
     * Runs once; needs both the main and conversations frames set beforehand.
     */
    public void locateConversationsWindowIfNeeded() {
        if (itsHasConversationsWindowBeenLocated) {
            return;
        }
        sizeAndLocateWindowRelativeTo(itsMainFrame, itsConversationsFrame, GuiDimensionConstants.getConversationsFrameWidth());
        itsHasConversationsWindowBeenLocated = true;
    }

    /**
     * Ensures the conversations frame has a position, because the viewer is placed beside it.
     */
    public void locateScreenShareViewerWindow(JFrame aFrame) {
        if (! itsHasConversationsWindowBeenLocated) {
            locateConversationsWindowIfNeeded();
        }
        sizeAndLocateWindowRelativeToAsLargeAsItCan(itsConversationsFrame, aFrame);
    }

    /**
     * Puts the frame on whichever side of the reference frame has more room, at least
     * toolbar-wide, never wider than the screen.
     */
    private void sizeAndLocateWindowRelativeToAsLargeAsItCan(JFrame aFrameToResizeFrom, JFrame aFrameToResize)
    {
        Rectangle thisScreenBounds = aFrameToResizeFrom.getGraphicsConfiguration().getBounds();
        int availableScreenHeight = thisScreenBounds.height;
        int availableScreenWidth = thisScreenBounds.width;

        int screenShareViewerToolBarWidth = GuiDimensionConstants.getScreenShareViewerToolBarWidth();

        int taskBarHeight = Toolkit.getDefaultToolkit().getScreenInsets(aFrameToResizeFrom.getGraphicsConfiguration()).bottom;

        int frameDecorationHeight = 250;        //eh... i dunno, just negotiate until its the right size without going off the bottom of the screen...
        int frameDecorationWidth = 0;           //not bothering with this either

        int frameToResizeFromX = aFrameToResizeFrom.getLocation().x;
        int frameToResizeFromWidth = aFrameToResizeFrom.getWidth();

        // Offsets are relative to the screen origin so a second monitor with non-zero x works,
        // e.g. screen x=1280, frame x=1500 gives 220 on the left.
        int availableSpaceOnLeft = frameToResizeFromX - thisScreenBounds.x;
        int availableSpaceOnRight = availableScreenWidth - ( (frameToResizeFromX - thisScreenBounds.x) + (frameToResizeFromWidth) );

        int newFrameX = 0;
        int newFrameWidth = 0;

        int newFrameY = thisScreenBounds.y;

        if (availableSpaceOnRight > availableSpaceOnLeft) {
            //left is in the toolbar, so make it big enough to show that
            newFrameWidth = Math.max(availableSpaceOnRight, screenShareViewerToolBarWidth);
            // The new frame starts at the reference frame's right edge; if its width exceeds the
            // space there it runs off screen.
            newFrameX = frameToResizeFromX + frameToResizeFromWidth;
        }
        else {
            //right is in the toolbar, so make it big enough to show that
            newFrameWidth = Math.max(availableSpaceOnLeft, screenShareViewerToolBarWidth);

            newFrameX = thisScreenBounds.x;
        }

        newFrameWidth = Math.min(newFrameWidth, availableScreenWidth);

        //now ratio the height up to the size...
        double widthToHeightRatio = ((double)3)/((double)4);
        // Height is width times 3/4 plus the fixed decoration allowance, e.g. width 800 gives
        // 600+250=850.
        int newFrameHeight = (int)(((double)newFrameWidth) * widthToHeightRatio) + frameDecorationHeight;
        // The task bar is subtracted after clamping, so the frame ends above it, e.g.
        // min(850,1024)-40=810.
        newFrameHeight = Math.min(newFrameHeight, availableScreenHeight) - taskBarHeight;

        aFrameToResize.setSize(newFrameWidth, newFrameHeight);
        aFrameToResize.setLocation(newFrameX, newFrameY);

        PeldevikLogger.getLogger().info("Creating screen viewer window at: x=" + newFrameX + ", y=" + newFrameY + ", width=" + newFrameWidth + ", height=" + newFrameHeight);
    }

    /**
     * Tries left of the reference frame, then right, then the top left corner; the height always
     * matches the reference frame.
     */
    private void sizeAndLocateWindowRelativeTo(JFrame aFrameToResizeTo, JFrame aFrameToResize, int aDesiredWidth) {
        //height is the same for all windows...
        int desiredHeight = aFrameToResizeTo.getHeight();

        int desiredWidth = aDesiredWidth;
        aFrameToResize.setSize(desiredWidth, desiredHeight);

        //TODO: this needs to take into account multiple monitors...
        Rectangle thisScreenBounds = aFrameToResizeTo.getGraphicsConfiguration().getBounds();
        int availableScreenSizeX = thisScreenBounds.width;

        Point aFrameToResizeToLocation = aFrameToResizeTo.getLocation();
        int yLocation = aFrameToResizeToLocation.y;

        int nextXPossLoc = aFrameToResizeToLocation.x - desiredWidth; //try to first locate LEFT of main frame
        // Strictly greater, so a frame that would touch the screen's left edge exactly is refused.
        if (nextXPossLoc > thisScreenBounds.x) { //ok, that fits, so lets do that
            aFrameToResize.setLocation(nextXPossLoc, yLocation);
            return;
        }
        //else, no room to draw on the left... so see if we can draw on the right of the main frame
        nextXPossLoc = aFrameToResizeToLocation.x + aFrameToResizeTo.getWidth(); //then try to locate RIGHT of main frame

        // Compared with the screen width, not its right edge, so on a screen with non-zero x this
        // test is offset.
        if ((nextXPossLoc + desiredWidth) <= availableScreenSizeX) { //ok, that fits, so lets do that
            aFrameToResize.setLocation(nextXPossLoc, yLocation);
            return;
        }

        //else, lets just stick it in the top left of the screen
        aFrameToResize.setLocation(0,0);
    }
}
