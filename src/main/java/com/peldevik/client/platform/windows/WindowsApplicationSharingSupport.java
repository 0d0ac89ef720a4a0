package com.peldevik.client.platform.windows;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.common.platform.IWindowID;
import com.peldevik.common.platform.windows.WindowsWindowID;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads window data from the native appSharing library; every IWindowID passed in must be a
 * WindowsWindowID or the cast throws ClassCastException.
 */
public class WindowsApplicationSharingSupport implements IApplicationSharingSupport 
{
    WindowsApplicationSharingNativeOperations itsNativeLib;
    
    public WindowsApplicationSharingSupport() 
    {
        // May be null on older Windows versions, see
        // WindowsApplicationSharingNativeOperations.Instance.
        itsNativeLib = WindowsApplicationSharingNativeOperations.Instance;
    }
    
    public List<RunningApplicationData> getRunningApplications(boolean includeHidden)
    {
        PointerByReference pRef = new PointerByReference();
        int numberOfWindows = itsNativeLib.getOpenWindowsData(pRef, includeHidden);
        Pointer windowsData = pRef.getValue();
        // The whole native array is read as one buffer of count times the per-entry size reported
        // by the DLL; the reads below must match that record layout field by field, in order.
        ByteBuffer windowsDataBB = windowsData.getByteBuffer(0, numberOfWindows*itsNativeLib.getWindowsDataSize());
        List<RunningApplicationData> openWindows = new ArrayList<RunningApplicationData>();
        
        for (int windowIndex = 0; windowIndex < numberOfWindows; windowIndex++)
        {
            RunningApplicationData windowData = new RunningApplicationData();
            byte[] titleArray = new byte[256];
            // Each record starts with a fixed 256-byte title field followed by its real length, so
            // the substring drops the unused tail of the field.
            windowsDataBB.get(titleArray, 0, 256);
            int actualStringSize = windowsDataBB.getInt();
            windowData.itsFullName = (new String(titleArray)).substring(0, actualStringSize).trim();
            int leftVal = windowsDataBB.getInt();
            int topVal = windowsDataBB.getInt();
            int rightVal = windowsDataBB.getInt();
            int bottomVal = windowsDataBB.getInt();
            // setWindowBounds takes top, left, bottom, right, which differs from the order in
            // which the fields are read.
            windowData.setWindowBounds(topVal, leftVal, bottomVal, rightVal);
            int minimizedStatus = windowsDataBB.getInt();
            if (minimizedStatus == 0)
            {
                windowData.itsMinimised = false;
            }
            else
            {
                windowData.itsMinimised = true;
            }
            // The last field of each record is the window handle as a 32-bit int.
            int handleAsInt = windowsDataBB.getInt();
            windowData.itsUniqueId = new WindowsWindowID(handleAsInt);
            // The desktop window is dropped from the list by its title, compared ignoring case.
            if (!windowData.itsFullName.equalsIgnoreCase("Program Manager"))
            {
            	openWindows.add(windowData);
            }
        }
            
        // The names are worked out before sorting, so tidiedNames and openWindows share the same
        // index order until the sort below.
        List<String> tidiedNames = tidyApplicationNames(openWindows);
        int count = 0;
        // fill in the application and file name fields
        for (RunningApplicationData window : openWindows)
        {
            window.itsAppName = getApplicationName(window.itsFullName);
            window.itsFileName = getFileName(window.itsFullName);
            window.itsDisplayName = tidiedNames.get(count++);
        }
        
        // Sorting runs after the display names are set, so the order depends on
        // RunningApplicationData.toString.
        Collections.sort(openWindows, new Comparator<RunningApplicationData>() {
            public int compare(RunningApplicationData data1, RunningApplicationData data2) {
                return data1.toString().compareTo(data2.toString());
            }
        });
            
        return openWindows;
    }
    
    /**
     * For each window find the application name.  If the applications are the same
     * then use the whole window title as the name, else if the name is different, 
     * keep it as the name.
     * This may generate duplicate names but we don't care, all we care about is the name
     * displayed to the user is intelligent.
     * @param applications - a list of running applications
     */
    List<String> tidyApplicationNames(List<RunningApplicationData> applications)
    {
        List<String> tidiedApplicationData = new ArrayList<String>();
        for (RunningApplicationData app : applications)
        {
            tidiedApplicationData.add(getApplicationName(app.itsFullName));
        }
        
        for (int appIndex = 0; appIndex < tidiedApplicationData.size(); appIndex++)
        {
            String currentAppName = tidiedApplicationData.get(appIndex);
            // This is always true, because the name was read from the same list.
            if (tidiedApplicationData.contains(currentAppName))
            {
                // Only later entries are compared, so the first window with a given app name keeps
                // the short name and each later match gets its full title. For example, "a -
                // Paint", "b - Paint" gives "Paint", "b - Paint".
                for (int compare = appIndex; compare < tidiedApplicationData.size(); compare++)
                {
                    if (compare != appIndex)
                    {
                        String compareName = tidiedApplicationData.get(compare);
                        if (compareName.equals(currentAppName))
                        {
                            // this is a duplicate, so set it to be the full name
                            tidiedApplicationData.set(compare, applications.get(compare).itsFullName);
                        }
                    }
                }
            }
        }
            
        return tidiedApplicationData;
    }
    
    /**
     * @param fullTitle - is a the title of a window, for example photo.jpg - Paint.NET v3.36 
     * @return the application name - in the example above, this will be Paint.NET v3.36.
     */
    String getApplicationName(String fullTitle)
    {
        String appName = null;
        // Splits at the last " - ", so "a - b - Editor" gives "Editor".
        int firstHyphen = fullTitle.lastIndexOf(" - ");
        if (firstHyphen != -1)
        {
           appName = fullTitle.substring(firstHyphen+3);
        }
        else
        {
            // if there are no hyphens in the title then the full title is sufficient
            appName = fullTitle;
        }
    
        return appName;
    }
    
    /**
     * @param fullTitle - is a the title of a window, for example photo.jpg - Paint.NET v3.36 
     * @return the name of the file being displayed by the application
     */
    String getFileName(String fullTitle)
    {
        String fileName = "";
        // Splits at the first " - ", unlike getApplicationName, so "a - b - Editor" gives "a"; a
        // title with no separator gives "".
        int firstHyphen = fullTitle.indexOf(" - ");
        if (firstHyphen != -1)
        {
            fileName = fullTitle.substring(0, firstHyphen);
        }
        
        return fileName;
    }
    
    /**
     * @return The currently active window
     */
    public IWindowID getActiveWindow()
    {
        return new WindowsWindowID(itsNativeLib.getActiveWindow());
    }
    
    /**
     * @return the top-level window under the given screen point
     */
    public IWindowID getWindowAtPoint(Point point)
    {
        return new WindowsWindowID(itsNativeLib.getWindowAtPoint(point.x, point.y));
    }

    /**
     * @param windowId
     * @return true if the window is minimised
     */
    public boolean isWindowMinimised(IWindowID windowId)
    {
        WindowsWindowID winID = (WindowsWindowID)windowId;
        return itsNativeLib.isWindowIconized(winID.getHandle());
    }

    /**
     * @param windowId
     * @return an image of the window with the given id 
     */
    public ApplicationWindowImage getWindowImage(IWindowID windowId, Rectangle windowBounds)
    {
        WindowsWindowID winID = (WindowsWindowID)windowId;
        IntByReference imageWidth = new IntByReference();
        IntByReference imageHeight = new IntByReference();
        IntByReference dataSize = new IntByReference();
        // The buffer is owned by the native side and must be handed back through freeImageBuffer
        // once it has been copied.
        Pointer ptr = itsNativeLib.getWindowImage(winID.getHandle(), imageWidth, imageHeight, dataSize);
        
        ApplicationWindowImage windowImage = new ApplicationWindowImage();
        windowImage.itsDimensions = new Dimension(imageWidth.getValue(), imageHeight.getValue());
        // Width and height come straight from the native outputs; a zero value makes the
        // BufferedImage constructor throw before the buffer is freed.
        windowImage.itsImage = new BufferedImage(imageWidth.getValue(), imageHeight.getValue(), BufferedImage.TYPE_4BYTE_ABGR);
        
        // The bytes are copied into Java memory before the native buffer is freed below.
        byte[] windowBytes = ptr.getByteArray(0, dataSize.getValue());
        
        // set the window image
        ImageUtils.setByteImageDataUsingRaster(windowImage.itsImage, windowBytes);
        
        // free the bitmap data
        freeImageBuffer(ptr);
        
        return windowImage;
    }

    /**
     * @param applicationId
     * @return an image of the application with the given appId.  This is how the application
     * looks on the task bar
     */
    public ApplicationWindowImage getApplicationImage(IWindowID applicationId, Rectangle windowBounds)
    {
        WindowsWindowID appID = (WindowsWindowID)applicationId;
        IntByReference imageWidth = new IntByReference();
        IntByReference imageHeight = new IntByReference();
        IntByReference dataSize = new IntByReference();
        Pointer ptr = itsNativeLib.getApplicationImage(appID.getHandle(), imageWidth, imageHeight, dataSize);
        
        ApplicationWindowImage windowImage = new ApplicationWindowImage();
        windowImage.itsDimensions = new Dimension(imageWidth.getValue(), imageHeight.getValue());
        windowImage.itsImage = new BufferedImage(imageWidth.getValue(), imageHeight.getValue(), BufferedImage.TYPE_4BYTE_ABGR);
        
        byte[] windowBytes = ptr.getByteArray(0, dataSize.getValue());
        
        // set the window image
        ImageUtils.setByteImageDataUsingRaster(windowImage.itsImage, windowBytes);
        
        // free the bitmap data
        freeImageBuffer(ptr);
        
        return windowImage;
    }
    
    /**
     * @param applicationId
     * @return an icon for the application with a given appId
     */
    public ApplicationWindowImage getIcon(IWindowID applicationId)
    {
        WindowsWindowID appID = (WindowsWindowID)applicationId;
        IntByReference imageWidth = new IntByReference();
        IntByReference imageHeight = new IntByReference();
        IntByReference dataSize = new IntByReference();
        Pointer ptr = itsNativeLib.getIcon(appID.getHandle(), imageWidth, imageHeight, dataSize);
        
        ApplicationWindowImage windowImage = new ApplicationWindowImage();
        windowImage.itsDimensions = new Dimension(imageWidth.getValue(), imageHeight.getValue());
        windowImage.itsImage = new BufferedImage(imageWidth.getValue(), imageHeight.getValue(), BufferedImage.TYPE_4BYTE_ABGR);
        
        byte[] windowBytes = ptr.getByteArray(0, dataSize.getValue());
        
        // set the window image
        ImageUtils.setByteImageDataUsingRaster(windowImage.itsImage, windowBytes);
        
        // free the bitmap data
        freeImageBuffer(ptr);
        
        return windowImage;
    }
    
    /*
     * free the buffer that was allocated by C++
     */
    private void freeImageBuffer(Pointer ptr)
    {
        itsNativeLib.freeImageBuffer(ptr);
    }
    
    /*
     * Returns a rectangle which has the boundaries of the window.
     * If the boundaries cannot be obtained, an empty rectangle is returned.
     */
    public Rectangle getWindowBoundaries(IWindowID windowId)
    {
        WindowsWindowID winID = (WindowsWindowID)windowId;
        IntByReference left = new IntByReference();
        IntByReference top = new IntByReference();
        IntByReference right = new IntByReference();
        IntByReference bottom = new IntByReference();
        
        boolean success = itsNativeLib.getWindowBoundaries(winID.getHandle(), left, top, right, bottom);
        if (success)
        {
            // Converts edge coordinates to a width and height; for example left 10 and right 110
            // give a width of 100.
            Rectangle windowRect = new Rectangle(left.getValue(), top.getValue(), (right.getValue()-left.getValue()), (bottom.getValue()-top.getValue()));    
            return windowRect;
        }
        else
        {
            // On failure the output fields are not assigned, so a zero-size rectangle is returned
            // instead of reading them.
            return new Rectangle();
        }
    }

    /*
     * Set's the given window to in front of the other windows
     */
    public void setForegroundWindow(IWindowID windowId)
    {
        WindowsWindowID winID = (WindowsWindowID)windowId;
        itsNativeLib.setForegroundWindow(winID.getHandle());
    }
    
    /**
     * This simply uses the Windows method to state if two windows are related.
     * This means that one window is the child of the other
     * @param windowID1 - window ID
     * @param windowID2 - window ID
     * @return - true if the two windows are related in a parent child relationship 
     */
    public boolean isWindowRelated(IWindowID windowID1, IWindowID windowID2)
    {
        WindowsWindowID windowsID1 = (WindowsWindowID)windowID1;
        WindowsWindowID windowsID2 = (WindowsWindowID)windowID2;
        
        int result = itsNativeLib.isWindowRelated(windowsID1.getHandle(), 
                                                   windowsID2.getHandle());
        // Only a native result of exactly 1 counts as related.
        if (result == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
