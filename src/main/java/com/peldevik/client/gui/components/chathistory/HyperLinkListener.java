package com.peldevik.client.gui.components.chathistory;

import com.peldevik.client.platform.IBrowserLauncher;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens a link clicked in the chat history in the browser; the history pane sets the cursor
 * itself, so other link events are left alone.
 */
public class HyperLinkListener implements HyperlinkListener {

	private IBrowserLauncher itsBrowserLauncher;

	public HyperLinkListener(IBrowserLauncher aBrowserLauncher) {
		itsBrowserLauncher = aBrowserLauncher;
	}

	public void hyperlinkUpdate(HyperlinkEvent aEvent) {
		if (aEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED && aEvent.getURL() != null) {
			itsBrowserLauncher.openUrl(aEvent.getURL().toString());
		}
	}
}
