package com.peldevik.client.util.calendar;

import com.peldevik.client.platform.IBrowserLauncher;

import javax.swing.SwingUtilities;

/**
 * Common base for calendar integrations, holding the browser launcher and posting callback results
 * to the EDT.
 */
public abstract class BaseCalendarIntegration implements ICalendarIntegration {

	/**
	 * Launcher used for opening links in a web browser.
	 */
	protected IBrowserLauncher itsBrowserLauncher;
	
	/**
	 * Sets the browser launcher for this integration. The integration system
	 * calls this method when this integration is created.
	 * @param aBrowserLauncher The IBrowserLauncher for the current platform
	 */
	public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
		itsBrowserLauncher = aBrowserLauncher;
	}
	
	/**
	 * Returns whether or not this integration is supported on the current
	 * platform. This method should determine if the integration is supported
	 * and return the appropriate boolean value.
	 * @return True if the integration is supported, false otherwise
	 */
	public abstract boolean isSupported();
	
	/**
	 * Invokes the success method on the given callback using the event dispatch
	 * thread.
	 * @param aCallback The callback to invoke
	 */
	protected void notifyAddSuccess(final ICalendarAddCallback aCallback) {
		// Callbacks always run later on the EDT, even when called from the EDT, so callers never
		// receive them synchronously.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				aCallback.calendarAddSuccess();
			}
		});
	}
	
	/**
	 * Invokes the failure method on the given callback using the event dispatch
	 * thread.
	 * @param aCallback The callback to invoke
	 */
	protected void notifyAddFailure(final ICalendarAddCallback aCallback) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				aCallback.calendarAddFailure();
			}
		});
	}
	
}
