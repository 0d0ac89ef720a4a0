/*
 * Shared base for the debug listeners: log sends each message to the common logger at FINE level.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingListenerBase
{
    protected Logger itsLogger = PeldevikLogger.getLogger();

    protected void log(String theMessage)
    {
        if (itsLogger.isLoggable(Level.FINE)) {
            itsLogger.fine(theMessage);
        }
    }
}
