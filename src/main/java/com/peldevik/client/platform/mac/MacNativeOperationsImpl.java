/*
 * JNI-backed MacNativeOperations: the constructor loads the "peldevik" native library and calls
 * _init, then each public method delegates to a native counterpart. If loading or _init throws,
 * MacNativeOperations.createInstance catches it and falls back to its dummy implementation.
 */
package com.peldevik.client.platform.mac;

import java.awt.Window;

/**
 * The real deal MacNativeOperations.
 */
class MacNativeOperationsImpl extends MacNativeOperations {

    /*
     * Members
     */
    private static final String kLibraryName = "peldevik";


    /*
     * Native methods
     */
    private native void _init();

    private native void _bringToFront(Window window, boolean force);

    private native boolean _setGainsFocusOnClick(Window window, boolean gain_focus);

    private native double _detectIdleTime();

    private native int _getCurrentPid();

    private native boolean _isPidRunning(int pid);


    /*
     * Constructor
     */
    MacNativeOperationsImpl() {
        // Try to load the library. MAY CAUSE UnsatisfiedLinkError
        System.loadLibrary(kLibraryName);

        // Init
        _init();

    }


    /*
     * Implementation
     */
    @Override
    public void bringToFront(Window window, boolean force) {
        // The force flag passes straight through; the native side decides whether to raise the
        // window while the app is inactive.
        _bringToFront(window, force);

    }

    @Override
    public boolean setGainsFocusOnClick(Window window, boolean gain_focus) {
        return _setGainsFocusOnClick(window, gain_focus);

    }

    @Override
    public long getUserIdleTime() {
        // The native value is scaled by 1000 to get milliseconds, so it is in seconds. The cast
        // truncates, so 2.5 becomes 2500 and 0.0004 becomes 0.
        double time = _detectIdleTime() * 1000;

        return (long)time;

    }
    
    @Override
    public int getCurrentPid() {
        return _getCurrentPid();
    }
    
    @Override
    public boolean isPidRunning(int pid) {
        // MacAppRelauncher polls this every 100 ms until it returns false, then relaunches the
        // app.
        return _isPidRunning(pid);
    }

}
