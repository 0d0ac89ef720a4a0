/*
 * Dock menu whose initialisation and presence, video call, web session and screen share updates
 * all do nothing, so no dock menu is built or kept current.
 */
package com.peldevik.client.platform.dummy;

import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.platform.BaseDockMenu;

import org.jivesoftware.smack.packet.Presence;

public class DummyDockMenu extends BaseDockMenu {

	@Override
	public void initialise() {}

	@Override
	protected void updatePresenceMenu(PresenceSet presenceSet, Presence lastSentPresence) {}

	@Override
	protected void updateVideoCallMenu() {}

	@Override
	protected void updateWebSessionMenu() {}

	@Override
	protected void updateScreenShareMenu() {}
	
}
