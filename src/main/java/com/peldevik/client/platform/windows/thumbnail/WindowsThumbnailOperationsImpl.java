/*
 * Forwards each thumbnail call to a native method in the PeldevikThumbnail library. Each IWindowID
 * is turned into its integer handle first.
 */
package com.peldevik.client.platform.windows.thumbnail;

import com.peldevik.common.platform.IWindowID;
import com.peldevik.common.platform.windows.WindowsWindowID;

import java.awt.Window;

public class WindowsThumbnailOperationsImpl extends WindowsThumbnailOperations {

    private static final String kLibraryName = "PeldevikThumbnail";

    /**
     * Package-private, so only createInstance builds it. Any error from loading or _init
     * propagates to that caller, which falls back to the no-op version.
     */
    WindowsThumbnailOperationsImpl() {
        System.loadLibrary(kLibraryName);
        // Runs after the library is loaded and before any other native method is called.
        _init();
    }

    private native void _init();
    private native int _getVersionNumber();
    private native void _registerThumbnail(Window parentWindow, int source, int x, int y, int width, int height);
    private native void _unregisterThumbnail(Window parentWindow, int source);

    @Override
    public int getVersionNumber() {
        return _getVersionNumber();
    }

    @Override
    public void registerThumbnail(Window parentWindow, IWindowID sourceId, int x, int y, int width, int height) {
        // Throws ClassCastException if sourceId is not a WindowsWindowID, and this method does not
        // catch it.
        WindowsWindowID windowsWID = (WindowsWindowID)sourceId;
        _registerThumbnail(parentWindow, windowsWID.getHandle(), x, y, width, height);
    }

    @Override
    public void unregisterThumbnail(Window parentWindow, IWindowID sourceId) {
        WindowsWindowID windowsWID = (WindowsWindowID)sourceId;
        _unregisterThumbnail(parentWindow, windowsWID.getHandle());
    }

}
