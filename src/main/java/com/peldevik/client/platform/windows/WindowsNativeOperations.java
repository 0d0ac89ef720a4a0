/*
 * Declares the functions a native library named peldevik exports, bound through JNA so that each
 * Java method forwards to the native function of the same name. Windows are identified by plain
 * ints throughout, and IntByReference or PointerByReference arguments carry results back from
 * native code.
 */
package com.peldevik.client.platform.windows;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Interface methods for getting windows info including full available window list, active window, etc
 * 
 */
public interface WindowsNativeOperations extends Library {
    /**
     * Loaded once, when the interface is first used; every caller shares this one binding.
     */
    WindowsNativeOperations Instance = (WindowsNativeOperations)Native.loadLibrary("peldevik", WindowsNativeOperations.class);
    
    //Functions
    boolean openExistingClient(String className);

    int countOpenWindows(boolean iconified);
    
    /**
     * Fills pointer with a native block of window records; the sharing support reads 280 bytes per
     * record, for the count countOpenWindows returned.
     */
    int getOpenWindowsData(PointerByReference pointer, int maxWindows, boolean iconified);
    
    void cleanupWindowsData(PointerByReference pointer);
    
    boolean isWindowIconized(int windowid);

    void bringWindowToTop(int windowid);

    int getWindowAtPoint(int x, int y);

    int getActiveWindow();

    int isWindowVisibleToUser(int windowid);

    Pointer getIcon (int windowId, int w, IntByReference width, IntByReference height, IntByReference sizeOfImage);

    Pointer getWindowImage(int windowid, IntByReference width, IntByReference height, IntByReference posX, IntByReference posY);

    void tidyUpImage(Pointer image);

    boolean getWindowBoundaries(int windowid, IntByReference bleft, IntByReference btop, IntByReference bright, IntByReference bBottom);

    void setForegroundWindow(int windowid);

    int isWindowRelated(int appId, int popId);

    int GetVersionNumber();    

    /**
     * The Windows build number, e.g. 2600 for XP, 6000 for Vista, 7600 for Windows 7.
     */
    int GetWindowsVersionNumber();
}
