package com.peldevik.client.gui.view.screenviewer;

import com.peldevik.client.model.IConversation;

/**
 * Controls the window that holds the screen viewer: its size mode, its place on the screen and
 * its life.
 */
public interface IShareScreenViewerAreaController {

	public void makeFullScreen();

	public void makeMovableScreen();

	public void makeFrameVisible();

	public void setConversation(IConversation aConversation);

	public void storeWindowPositions();

	public void dispose();

}
