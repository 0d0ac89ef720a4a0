package com.peldevik.client.platform.windows;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.peldevik.client.platform.IApplicationSharingSupport;

import java.awt.Point;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Interface to get list of available windows, windows data and coordinates and so on
 *
 */
public class WindowsApplicationSharingSupport implements IApplicationSharingSupport {
    
    WindowsNativeOperations itsNativeLib = WindowsNativeOperations.Instance;

    /**
     * Fetches the data about windows currently opened by the user.
     * Iconified windows and the "Program Manager" window are left out of the returned list.
     *
     * @param includeIconifiedWindows whether the native layer should include iconified windows
     * @return List<RunningApplicationData>
     */
    public List<RunningApplicationData> getRunningApplications(boolean includeIconifiedWindows) {
        
        // The count is taken before the data call, so the buffer is sized from it; a window opened
        // in between is not read.
        int numberOfRunningApplications = itsNativeLib.countOpenWindows(includeIconifiedWindows);
        PointerByReference windowsData = new PointerByReference();
        itsNativeLib.getOpenWindowsData(windowsData, numberOfRunningApplications, includeIconifiedWindows);

        // each record: 256 bytes of name followed by six ints
        Pointer itsDataFromDll = windowsData.getValue();
        // Each record is 280 bytes: a 256-byte name plus six 4-byte ints (top, bottom, left,
        // right, iconified flag, id), so three windows need 840 bytes. The reads below must keep
        // exactly this order.
        ByteBuffer itsDll = itsDataFromDll.getByteBuffer(0, numberOfRunningApplications * 280);

        // Only windows that pass the filter below are added, so the list can be shorter than the
        // native count.
        List<RunningApplicationData> runningApplicationsFound = new ArrayList<RunningApplicationData>();
        
        // Every record is read in full even when it is skipped, so the buffer position stays on a
        // record boundary.
        for (int x= 0 ; x < numberOfRunningApplications; x++) {
            RunningApplicationData item = new RunningApplicationData();
            
            // name
            byte[] name = new byte[256];
            itsDll.get(name, 0, 256);
            // The name bytes are decoded with the platform charset and trim() drops the zero
            // padding after the title.
            item.itsFullName = (new String(name)).trim();
            
            // geometry
            item.itsTop = itsDll.getInt();
            item.itsBottom = itsDll.getInt();
            item.itsLeft = itsDll.getInt();
            item.itsRight = itsDll.getInt();            
            
            // iconified
            int iconifiedVal = itsDll.getInt();
            // Any non-zero value from the native layer counts as iconified.
            if (iconifiedVal == 0)
                item.itsIconified = false;
            else
                item.itsIconified = true;

            // unique id
            item.itsUniqueId = itsDll.getInt();
            
            // skip the desktop window and iconified windows
            if(!(item.itsFullName.equalsIgnoreCase("Program Manager")) && (! (item.itsIconified)))
                runningApplicationsFound.add(item);
        }

        //tidy up the display names and give each window a name
        List<String> displayNames = tidyApplicationNames(runningApplicationsFound);
        // The display names line up one to one with the filtered list, so index x matches the x-th
        // window.
        int x = 0;
        for (Iterator<RunningApplicationData> iter = runningApplicationsFound.iterator(); iter.hasNext();) {
            iter.next().itsDisplayName = displayNames.get(x);
            x++;
        }

        return runningApplicationsFound;
    }


/**
 * Simple way to tidy up names some, so instead of "peldevik - mozilla" it becomes mozilla;
 * later windows with the same short name get their full name instead
 * @param appData list of RunningApplicationData objects
 * @return Tidied display names, one per entry of appData
 */
    List<String> tidyApplicationNames(List<RunningApplicationData> appData){
        //make one list of the names for ease
        List<String> names = new ArrayList<String>();
        for (RunningApplicationData data: appData) 
            names.add(getApplicationName(data.itsFullName));
        
        // The first window with a short name keeps it; each later window with the same short name
        // gets its full title instead. For example "a - Firefox", "b - Firefox" give "Firefox", "b
        // - Firefox".
        for (int x = 0; x < names.size(); x++) {
            String temp = names.get(x);
            // This check always holds because temp was just taken from names.
            if(names.contains(temp)){
                //come back and get all duplicates and replace
                for (int y = x; y < names.size(); y++){
                    if(y!=x){
                        // A full title written into an earlier slot can still match a later short
                        // name, since the scan compares against the current list.
                        if(names.get(y).equals(temp)){
                            //then it's a duplicate
                            names.set(y,appData.get(y).itsFullName);
                        }
                    }
                }
            }
        }
        return names;
    }

/**
 * Returns the part of the window title after the last " - ", or the whole title if there is none
 * @param name full window title
 * @return shortened application name
 */
    String getApplicationName(String name){
        // Only the last " - " counts, so "x - y - Firefox" gives "Firefox"; a title with no
        // separator is returned as is.
        int pos = name.lastIndexOf(" - ");
        if(pos!=-1)
            return name.substring(pos+3);
        else
            return name;
    }

    /**
     * Get the ID of the window that is under the given x and y coordinates
     *
     * @param point Point object containing screen coordinates
     * @return ID of window
     */
    public int getWindowAtPoint(Point point) {
        return itsNativeLib.getWindowAtPoint(point.x, point.y);
    }

    /**
     * Gets the id of the active window
     *
     * @return id of the active window
     */
    public int getActiveWindow() {
        return itsNativeLib.getActiveWindow();
    }

    /**
     * Determines if the window is visible to the user
     * Returns non-zero result if the specified window is currently visible
     *
     * @param windowId ID of the window
     * @return non-zero result if the specified window is currently visible
     */
    public int isWindowVisible(int windowId) {
        return itsNativeLib.isWindowVisibleToUser(windowId);
    }

    /**
     * Returns true if the window is minimized
     *
     * @param windowId int Window ID of the window
     * @return boolean Returns true if the window is minimized
     */
    public boolean isWindowIconized(int windowId) {
        return itsNativeLib.isWindowIconized(windowId);
    }

    /**
     * Gets the image in the form of a pointer to a window corresponding to the given windowId.
     *
     * @param windowId int Window ID of the window
     * @param width    IntByReference is used with updated window width value
     * @param height   IntByReference is used with updated window height value
     * @param posX     IntByReference is used with updated window leftmost position x value
     * @param posY     IntByReference is used with updated window uppermost position y value
     * @return Pointer to the image in memory
     */
    public Pointer getWindowImage(int windowId, IntByReference width, IntByReference height, IntByReference posX, IntByReference posY) {
        return itsNativeLib.getWindowImage(windowId, width, height, posX, posY);
    }

    /**
     * Clean up image after use.
     *
     * @param image pointer returned by getWindowImage
     */
    public void tidyUpImage(Pointer image) {
        itsNativeLib.tidyUpImage(image);
    }

    /**
     * This method gets the boundaries of the given window.
     *
     * @param windowId  The id of the application.
     * @param leftBound Updated window lefthand x value
     * @param upBound   Updated window upward y value
     * @param rightBound updated rightmost value
     * @param downBound  updated downward value
     * @return true if rect data for the given window was returned.
     */
    public boolean getWindowBoundaries(int windowId, IntByReference leftBound,
                            IntByReference upBound, IntByReference rightBound, IntByReference downBound) {
        return itsNativeLib.getWindowBoundaries(windowId, leftBound, upBound, rightBound, downBound);
    }

    /**
     * This method sets the window given by windowId active.
     *
     * @param windowId window identification
     */
    public void setForegroundWindow(int windowId) {
        itsNativeLib.setForegroundWindow(windowId);
    }

    /**
     * Returns true if the second window is a popup of the first window
     *
     * @param itsAppId    appID of the first window
     * @param ItsPopupId  appID of the "popup" window
     * @return boolean As described above
     */
    public boolean isWindowRelated(int itsAppId, int ItsPopupId) {
        int related = itsNativeLib.isWindowRelated(itsAppId, ItsPopupId);
        // Only a native result of exactly 1 means related; any other value gives false.
        if (related == 1)
            return true;
        else
            return false;
    }

}
