/*
 * Base for screen-share toolbar buttons: a click acts on the toolbar's current share only while
 * that toolbar is displayed, then refreshes the toolbar so button visibility follows the new share
 * state.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.screen.IScreenShare;

public abstract class BaseScreenShareToolbarButton extends SimpleToolbarButton {

	/**
	 * Must be set through setScreenSharerToolbar before any click, since performAction
	 * dereferences it.
	 */
	protected ScreenSharerToolbar itsScreenSharerToolbar;

	public void setScreenSharerToolbar(ScreenSharerToolbar aScreenShareToolbar) {
		itsScreenSharerToolbar = aScreenShareToolbar;
	}

	protected void performAction() {
		if (!itsScreenSharerToolbar.shouldDisplay())
			return;
		performScreenShareAction(itsScreenSharerToolbar.getScreenShare());
		// Refresh after the action so, for example, pause is swapped for resume at once.
		itsScreenSharerToolbar.update();
	}

	protected abstract void performScreenShareAction(IScreenShare aScreenShare);

}
