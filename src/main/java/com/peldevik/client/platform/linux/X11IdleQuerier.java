package com.peldevik.client.platform.linux;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains native method to check the X11 session idle time
 *  
 * This class will only work once Peldevik JNI library has been included on the native loader path
 * 
 * The library loaded is the one System.loadLibrary resolves for the name Peldevik (libPeldevik.so)
 */
public final class X11IdleQuerier
{
    private static final String kLibraryName = "Peldevik";

    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * Whether the native library was loaded by the static block below
     */
    private static boolean kIsLibraryLoaded = false;
    /**
     * Loaded once per class; failure is logged, and getIdleTime then returns 0 instead of calling
     * the native method.
     */
    static
    {
        try
        {
            System.loadLibrary(kLibraryName);
            kIsLibraryLoaded = true;
        }
        catch (Exception | UnsatisfiedLinkError e)
        {
            kLogger.log(Level.WARNING, "Failed to load Peldevik library", e);
        }
    }

    /**
     * Gets the idle time in msecs from X11
     * 
     * @return the time in msecs
     */
    private native long getIdleTimeFromX11();

    /**
     * Gets the idle time of the user from X11
     * 
     * @return the idle time in msecs or 0 if the JNI library cannot be loaded
     */
    public long getIdleTime()
    {
        // Prevents an UnsatisfiedLinkError from the native call; with no library loaded the user
        // always looks active.
        if (!kIsLibraryLoaded)
        {
            return 0;
        }

        return getIdleTimeFromX11();
    }
}
