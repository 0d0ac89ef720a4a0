/*
 * Reacts only to a successful login, writing a heading and then the preferences summary to the log
 * when logging is on; the connection-failure, login-failure and forced-logout callbacks do
 * nothing.
 */
package com.peldevik.client.model.clientfeatures;

import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.IConnectionListener;

/**
 * When connected, write the local preferences to the logs.
 * 
 */
public class LocalPreferencesLogger implements IConnectionListener {
	private ILocalPreferences itsPreferences;

	public void setPreferences(ILocalPreferences aPreferences) {
		itsPreferences = aPreferences;
	}

	@Override
	public void connectedAndLoggedIn() {
		// The summary is fetched only when logging is on, and setPreferences must have been called
		// first or this throws NullPointerException.
		if(PeldevikLogger.isLoggingOn()) {
			String lSummary = itsPreferences.getSummary();
			PeldevikLogger.getLogger().info("Local Preferences as follows:");
			PeldevikLogger.getLogger().info(lSummary);
		}
	}

	@Override
	public void connectionFailed() {
		//Nothing
	}

	@Override
	public void loginFailed(int aReason) {
		//Nothing
	}

	@Override
	public void forciblyLoggedOut() {
		//Nothing
	}
}
