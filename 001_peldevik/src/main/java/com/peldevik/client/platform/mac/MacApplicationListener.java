/*
 * Routes macOS application-menu and dock events to the shared action set. About, Preferences and
 * Quit run the matching action and mark the event handled. Reopen runs the show-window action
 * without marking the event. Open-file, print-file and open-application events are ignored.
 */
package com.peldevik.client.platform.mac;

import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;
import com.peldevik.client.platform.PlatformDrivenActions;

public class MacApplicationListener implements ApplicationListener {
	@Override
	public void handleAbout(ApplicationEvent event) {
		// Actions get a null ActionEvent, so none of them may read their event argument.
		itsPlatformActions.getAboutAction().actionPerformed(null);
		event.setHandled(true);
	}
	@Override
	public void handleOpenApplication(ApplicationEvent event) {}
	@Override
	public void handleOpenFile(ApplicationEvent event) {}
	@Override
	public void handlePreferences(ApplicationEvent event) {
		itsPlatformActions.getPreferencesAction().actionPerformed(null);
		event.setHandled(true);
	}
	@Override
	public void handlePrintFile(ApplicationEvent event) {}
	@Override
	public void handleQuit(ApplicationEvent event) {
		itsPlatformActions.getQuitAction().actionPerformed(null);
		event.setHandled(true);
	}
	@Override
	public void handleReOpenApplication(ApplicationEvent event) {
		//on mac, bringing Peldevik back when dock or application icon clicked
		itsPlatformActions.getShowPeldevikAction().actionPerformed(null);
	}

	public MacApplicationListener(PlatformDrivenActions aPlatformDrivenActions) {
		itsPlatformActions = aPlatformDrivenActions;
	}

	private PlatformDrivenActions itsPlatformActions;
}
