package com.peldevik.client.gui.view.screenviewer;

/**
 * Told when the viewer's user presses Escape, which is never passed on to the sharer.
 */
public interface IEscapeKeyListener {

	public void onEscapeKeyClicked();

}
