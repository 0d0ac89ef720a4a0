/*
 * Maps Skype connection-state callbacks onto one GUI notification. Connecting and all three
 * failure callbacks show the connection-failed notification. Disconnected, synchronising and
 * synchronised clear it, and starting does nothing. setGui must be called before any callback
 * except skypeStarting.
 */
package com.peldevik.client.model.impl.skype;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.skype.ISkypeConnectionListener;

public class SkypeConnectionListener implements ISkypeConnectionListener
{
	private Gui itsGui;
	
	public void setGui(Gui aGui)
	{
		itsGui = aGui;
	}

	@Override
	public void skypeConnecting()
	{
		// Connecting shows the same failed notification as the failure callbacks.
		itsGui.showSkypeConnectionFailedNotification();
	}

	@Override
	public void skypeConnectionFailed()
	{
		itsGui.showSkypeConnectionFailedNotification();
	}

	@Override
	public void skypeConnectionFailedBlocked()
	{
		itsGui.showSkypeConnectionFailedNotification();
	}

	@Override
	public void skypeConnectionFailedPendingAuthorisation()
	{
		itsGui.showSkypeConnectionFailedNotification();
	}

	@Override
	public void skypeDisconnected()
	{
		itsGui.clearSkypeConnectionFailedNotification();
	}

	@Override
	public void skypeStarting()
	{
	}

	@Override
	public void skypeSynchronised()
	{
		itsGui.clearSkypeConnectionFailedNotification();
	}

	@Override
	public void skypeSynchronising()
	{
		itsGui.clearSkypeConnectionFailedNotification();
	}

}
