package com.peldevik.client.platform.windows;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * WindowsApplicationSharingNativeOperations is native API that encapsulates JNA calls to
 * C++ methods around getting application sharing data from Windows.
 * The native library used is appSharing.dll.
 */
public interface WindowsApplicationSharingNativeOperations extends Library 
{
    /**
     * The library is loaded only when the reported Windows version number is at least 2600; below
     * that Instance is null and every caller that uses it will throw NullPointerException.
     */
    WindowsApplicationSharingNativeOperations Instance = (WindowsNativeOperations.Instance.GetWindowsVersionNumber() >= 2600) ? 
        (WindowsApplicationSharingNativeOperations) Native.loadLibrary("appSharing", WindowsApplicationSharingNativeOperations.class) : null;
    
    /* Get the version number of the DLL */
    int GetVersionNumber();
    
    /* Get the size of the "windows data" structure */
    int getWindowsDataSize();
    
    /* Gets a list of windows currently open in the system.  The list is returned
       in a pointer to a buffer containing an array of openWindowData structs */
	int getOpenWindowsData(PointerByReference outList,
                                       boolean  includeHidden);

    /* Gets the active window handle */
    int getActiveWindow();

    /* Gets the handle of the top-level window under the given screen point */
    int getWindowAtPoint(int x, int y);

    /* Gets the boundaries of a window. If this function is not successful then
       the other variables are not assigned values */
	boolean getWindowBoundaries(int inWindowHandle,
                                     IntByReference outLeft,
                                     IntByReference outTop,
                                     IntByReference outRight,
                                     IntByReference outBottom);
    
    /* Gets a bitmap of the window.  w and h will contain the width and height of the bitmap. */
	Pointer getWindowImage(int inWindowHandle,
                                         IntByReference outWidth,
                                         IntByReference outHeight,
                                         IntByReference outDataSize);
    
    /* Gets a bitmap of the given application.  w and h will contain the width and height of the bitmap. */
	Pointer getApplicationImage(int inWindowHandle,
                                         IntByReference outWidth,
                                         IntByReference outHeight,
                                         IntByReference outDataSize);

    /* Gets the icon associated with the given window */
	Pointer getIcon(int inWindowHandle,
                                IntByReference outWidth,
                                IntByReference outHeight,
                                IntByReference outDataSize);
    
    /* Checks if the window is minimised.  Will return FALSE if there is an error */
	boolean isWindowIconized(int inWindowHandle);
    
    /* Checks if the two windows are related.  Returns TRUE if they are */
    int isWindowRelated(int inParent,
                                    int inChild);
    
    /* Sets the window to be in the foreground */
	void setForegroundWindow(int inWindowHandlePtr);
    
    /* Frees the bitmap data */
	void freeImageBuffer(Pointer inPtr);
    
    //Renders the thumbnail of the supplied window
	boolean RenderThumbnail(int inWindowHandle,
                                         int thumbnailHandle);
}
