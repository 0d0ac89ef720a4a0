/*
 * Declares a check for whether the global mouse location can be read, and a getter returning it as
 * a Point.
 */
package com.peldevik.client.gui.screen;

import java.awt.Point;

public interface IGlobalMousePositionFinder
{
    public boolean isGetGlobalMouseLocationSupported();
    public Point getGlobalMouseLocation();
}
