package com.peldevik.client.platform.mac;

import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Native operations on Mac OS X.
 */
public abstract class MacNativeOperations {

    /*
     * Members
     */
    private static final Logger kLogger = PeldevikLogger.getLogger();
    
    // The singleton instance
    private static final MacNativeOperations kInstance = createInstance();

    
    /*
     * Factory methods
     */
    /**
     * Creates the singleton instance
     */
    private static MacNativeOperations createInstance() {
        // This runs once, during static initialisation. Any Throwable, including
        // UnsatisfiedLinkError from loading the library, drops back to the no-op version.
        try {
            // Try the real deal
            return new MacNativeOperationsImpl();

        } catch (Throwable th) {
            // Fall back to the dummy implementation
            kLogger.log(Level.WARNING, "Failed to load Peldevik library", th);
            // The dummy returns 0 idle time and PID -1, and reports every PID as not running.
            // Without the native library, the relauncher therefore starts the app at once.
            return new DummyMacNativeOperations();

        }

    }


    /*
     * Private class.
     */
    /**
     * Private class used if the library can't be loaded
     */
    private static class DummyMacNativeOperations extends MacNativeOperations {

        // Doesn't do anything, as there's nothing native :)


        /*
         * MacNativeOperations implementation
         */
        public long getUserIdleTime() { return 0; }

        public int getCurrentPid() { return -1; }

        public boolean isPidRunning(int pid) { return false; }

        public boolean setGainsFocusOnClick(Window window, boolean gain_focus) { return false; }

        public void bringToFront(Window window, boolean force) { }

    }


    /*
     * Class methods
     */
    /**
     * Gets the singleton instance
     */
    public static final MacNativeOperations getInstance() {
        // This is always the same instance, fixed when the class loads.
        return kInstance;

    }


    /**
     * Brings the given window to the front.
     * 
     * @param window    the window to bring forward
     * @param force     pass a true here and the window will be brought to front even if the app is inactive.
     */
    public abstract void bringToFront(final Window window, boolean force);

    /**
     * Changes whether or not the given window gains focus when the mouse clicks inside it.
     * 
     * @param window        the window to change
     * @param gain_focus    whether the window can gain focus on click
     *
     * @return true if we were able to change the value
     */
    public abstract boolean setGainsFocusOnClick(Window window, boolean gain_focus);

    /**
     * Gets the idle time of the user.
     *
     * @return time, in milliseconds
     */
    public abstract long getUserIdleTime();

    /**
     * Gets the current PID.
     *
     * @return the PID, or -1
     */
    public abstract int getCurrentPid();

    /**
     * Gets if the current PID exists.
     *
     * @param pid       the PID to look for
     */
    public abstract boolean isPidRunning(int pid);

}
