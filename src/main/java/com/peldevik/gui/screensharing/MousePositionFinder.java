/*
 * Returns the screen coordinates of the mouse pointer through one static AWT call.
 */
package com.peldevik.gui.screensharing;

import java.awt.MouseInfo;
import java.awt.Point;

public class MousePositionFinder {

    public static Point getMousePosition() {
        return MouseInfo.getPointerInfo().getLocation();
    }

}
