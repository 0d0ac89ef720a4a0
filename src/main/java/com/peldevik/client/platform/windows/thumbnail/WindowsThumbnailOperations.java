/*
 * Picks one Windows thumbnail backend once, when the class loads, and shares it through
 * getInstance. If the version number reported by WindowsNativeOperations is below 6000, or
 * anything thrown while checking it or loading the native code is caught, a no-op implementation
 * is used instead. Callers then register or unregister a source window's thumbnail inside a parent
 * AWT window.
 */
package com.peldevik.client.platform.windows.thumbnail;

import com.peldevik.client.platform.windows.WindowsNativeOperations;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.platform.IWindowID;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class WindowsThumbnailOperations {

    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * Declared after kLogger so the logger is already set when createInstance logs during static
     * initialization.
     */
    private static final WindowsThumbnailOperations kInstance = createInstance();

    private static WindowsThumbnailOperations createInstance(){
        try {
            // check to see if we are running vista or newer
            if (WindowsNativeOperations.Instance.GetWindowsVersionNumber() < 6000) {
                kLogger.log(Level.INFO, "Not loading Thumbnail DLL");
                return new DummyWindowsThumbnailOperations();               
            } else {
                return new WindowsThumbnailOperationsImpl();
            }
        } catch (Throwable e) {
            kLogger.log(Level.WARNING, "Failed to load Windows Thumbnail library", e);
        }

        // Reached only after the catch, so getInstance never returns null.
        return new DummyWindowsThumbnailOperations();
    }

    public static final WindowsThumbnailOperations getInstance() {
        return kInstance;
    }

    private static class DummyWindowsThumbnailOperations extends WindowsThumbnailOperations {

        @Override
        public int getVersionNumber() { return -1; }

        @Override
        public void registerThumbnail(Window parentWindow, IWindowID sourceId, int x, int y, int width, int height) { }

        @Override
        public void unregisterThumbnail(Window parentWindow, IWindowID sourceId) { }

    }

    public abstract int getVersionNumber();

    public abstract void registerThumbnail(Window parentWindow, IWindowID sourceId, int x, int y, int width, int height);

    public abstract void unregisterThumbnail(Window parentWindow, IWindowID sourceId);

}
