package com.peldevik.client.platform.windows.taskbar;

import com.peldevik.common.logging.PeldevikLogger;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.awt.Window;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Taskbar operations of Windows 7 onwards: the overlay icon on the taskbar button, flashing it,
 * and the jump list shown when the user right clicks it. Icons are given as a file of icons and an
 * index within it. Without the native taskbar library every operation does nothing.
 */
public class WindowsTaskbarOperations
{
    private static final Logger kLogger = PeldevikLogger.getLogger();

    private static final String kLibraryName = "PeldevikTaskbar";

    private static final WindowsTaskbarOperations kInstance = new WindowsTaskbarOperations();

    /**
     * Called by the native library with the command of the jump list task that the user picked.
     */
    public interface IJumpListCallback extends Callback
    {
        void callback(String command);
    }

    /**
     * The native taskbar library; windows are passed as their native handles.
     */
    interface TaskbarLibrary extends Library
    {
        void setCallbackFunction(IJumpListCallback callback);

        void flashWindow(Pointer window, int count);

        void setOverlay(Pointer window, WString iconsFile, int iconIndex);

        void clearOverlay(Pointer window);

        void clearJumpList();

        void addSeparatorToJumpList();

        void addToJumpList(WString title, WString command, WString description, WString iconsFile, int iconIndex);
    }

    /** Null when the library could not be loaded. */
    private TaskbarLibrary itsLibrary;

    private WindowsTaskbarOperations()
    {
        try
        {
            itsLibrary = Native.load(kLibraryName, TaskbarLibrary.class);
        }
        catch (Throwable e)
        {
            kLogger.log(Level.WARNING, "Failed to load Windows taskbar library", e);
        }
    }

    public static WindowsTaskbarOperations getInstance()
    {
        return kInstance;
    }

    /**
     * The callback is kept by the caller, so that it is not collected while the native side
     * holds it.
     */
    public void setCallbackFunction(IJumpListCallback callback)
    {
        if (itsLibrary != null)
        {
            itsLibrary.setCallbackFunction(callback);
        }
    }

    public void flashWindow(Window window, int count)
    {
        if (itsLibrary != null)
        {
            itsLibrary.flashWindow(Native.getWindowPointer(window), count);
        }
    }

    public void setOverlay(Window window, String iconsFile, int iconIndex)
    {
        if (itsLibrary != null)
        {
            itsLibrary.setOverlay(Native.getWindowPointer(window), new WString(iconsFile), iconIndex);
        }
    }

    public void clearOverlay(Window window)
    {
        if (itsLibrary != null)
        {
            itsLibrary.clearOverlay(Native.getWindowPointer(window));
        }
    }

    public void clearJumpList()
    {
        if (itsLibrary != null)
        {
            itsLibrary.clearJumpList();
        }
    }

    public void addSeparatorToJumpList()
    {
        if (itsLibrary != null)
        {
            itsLibrary.addSeparatorToJumpList();
        }
    }

    /**
     * Adds a task; picking it hands the command to the jump list callback.
     */
    public void addToJumpList(String title, String command, String description, String iconsFile, int iconIndex)
    {
        if (itsLibrary != null)
        {
            itsLibrary.addToJumpList(new WString(title), new WString(command), new WString(description),
                    new WString(iconsFile), iconIndex);
        }
    }
}
