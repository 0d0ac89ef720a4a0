package com.peldevik.client.gui.screen;

/**
 * The pointer locator under the name the platforms use; getMousePosition() is inherited from
 * com.peldevik.gui.screensharing.MousePositionFinder.
 */
public class MousePositionFinder extends com.peldevik.gui.screensharing.MousePositionFinder {
}
