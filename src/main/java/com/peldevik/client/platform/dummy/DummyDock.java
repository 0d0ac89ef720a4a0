/*
 * Dock that does nothing: initialisation, icon updates and attention requests are no-ops, and all
 * three support queries answer false, so no dock feature is offered.
 */
package com.peldevik.client.platform.dummy;

import com.peldevik.client.platform.BaseDock;

import javax.swing.JFrame;

public class DummyDock extends BaseDock {

	@Override
	protected void initDock() {}
	
	@Override
	protected void updateDockIcon(DockIconType iconType, int numberOfConnectedClients) {}

	@Override
	public boolean isRequestAttentionSupported() {
		return false;
	}

	@Override
	public boolean isChangingDockAppearanceSupported() {
		return false;
	}

	@Override
	public boolean isDockMenusSupported() {
		return false;
	}

	@Override
	public void requestAttention(JFrame mainFrame, boolean critical) {}
	
}
