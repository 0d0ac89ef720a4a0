package com.peldevik.client.gui.view.screenviewer;

/**
 * Told when the viewer's user presses Print Screen, which is never passed on to the sharer.
 */
public interface IPrintScreenKeyListener {

	public void onPrintScreenKeyEvent();

}
