/*
 * Error callback that only logs its fixed message: errors at WARNING with the exception attached,
 * timeouts as a plain warning without one.
 */
package com.peldevik.client.model.async;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;

/**
 * Logs all errors, no GUI impact
 * 
 */
public class LoggingErrorCallback implements IErrorCallback {
	private String itsLogMessage;
	
	public LoggingErrorCallback(String theLogMessage) {
		super();
		this.itsLogMessage = theLogMessage;
	}

	public void onError(Exception theException) {
		PeldevikLogger.getLogger().log(Level.WARNING, itsLogMessage, theException);
	}
	
	public void onTimeout() {
		PeldevikLogger.getLogger().warning(itsLogMessage);
	}
}
