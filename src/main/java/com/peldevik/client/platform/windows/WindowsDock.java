package com.peldevik.client.platform.windows;

import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.platform.BaseDock;
import com.peldevik.client.platform.windows.taskbar.WindowsTaskbarOperations;

import javax.swing.JFrame;

/**
 * This class represents the JumpList which appears when the user right click on the
 * windows taskbar icon. 
 * The class files WindowsDockMenu.java and WindowsJumpListCallback.java
 * are the call back functions.  WindowsDockMenu responds to setting the menu and WindowsJumpListCallback
 * responds to the user using the menu.
 * The icons displayed on the jumplist and overlaid on the taskbar are all in the file icons.dll
 */
public class WindowsDock extends BaseDock 
{
    /* The name of the icons files in the Windows jar */
    private static final String kIconsFile = "icons.dll";
    
    /* 
     * These constants define the index of each overlay or jumplist icon in the
     * icons.dll file.  If a new icon is added to the file then the indices will
     * change so please check it out.
     */
    static final int kPauseShareIcon = 0;
    /**
     * These indexes are not in file order, so each must match its icon's position in icons.dll.
     */
    static final int kRestartIcon = 1;
    static final int kSwitchAppIcon = 28;
    static final int kEndShareIcon = 3;
    static final int kScreenSharingNormalIcon = 4;
    static final int kScreenSharingWarningIcon = 5;
    static final int kScreenSharingErrorIcon = 6;
    static final int kCallInProgressIcon = 29;
    static final int kCallMuteIcon = 8;
    static final int kEndCallIcon = 9;
    static final int kQuitIcon = 10;
    static final int kScheduleIcon = 11;
    /**
     * The indexes from 12 through 20 are the pending-message overlays; the first one stands for a
     * single message.
     */
    static final int kPendingMessagesFirstIcon = 12;
    static final int kPendingMessagesFinalIcon = 20;
    static final int kAwayIcon = 21;
    /**
     * Presence icons run on from this index, one per presence state, in the order used by
     * WindowsDockMenu.
     */
    static final int kPresenceIcon = 22;
    static final int kDNDIcon = 23;
    static final int kUniqueIcon = 24;
    static final int kEndWebSessionIcon = 25;
    static final int kOfflineIcon = 26;
    static final int kAboutIcon = 27;
    static final int kRetakeControlIcon = 30;
    static final int kStartVideoRecordIcon = 31;
    static final int kStopVideoRecordIcon = 32;
    
    private WindowsJumpListCallback itsJumpListCallback;
    
    /**
     * Wires the jump-list callback to the application state and registers it as the taskbar
     * callback.
     */
    @Override
    protected void initDock()
    {
        itsJumpListCallback = new WindowsJumpListCallback();
        itsJumpListCallback.setApplication(itsApplication);
        itsJumpListCallback.setGui(itsGui);
        itsJumpListCallback.setWindowsDock(this);
        itsJumpListCallback.setConversationStore(itsConversationStore);
        WindowsTaskbarOperations.getInstance().setCallbackFunction(itsJumpListCallback);
    }
    
    /**
     * @see com.peldevik.client.platform.BaseDock#isRequestAttentionSupported()
     * @return true if the current system allows for request attention, false otherwise
     */
    public boolean isRequestAttentionSupported()
    {
        return isWindows7OrLater();
    }
    
    /**
     * @see com.peldevik.client.platform.BaseDock#isChangingDockAppearanceSupported()
     * @return true if the current system allows for making changes to the 
     * dock application, false otherwise
     */
    public boolean isChangingDockAppearanceSupported()
    {
        return isJumpListsSupported();
    }
    
    /**
     * @see com.peldevik.client.platform.BaseDock#isDockMenusSupported()
     * @return true if the current system allows for making changes to the 
     * dock menu, false otherwise
     */
    public boolean isDockMenusSupported()
    {
        return isJumpListsSupported();
    }

    /**
     * @see com.peldevik.client.platform.BaseDock#requestAttention()
     * This implementation will flash the taskbar icon.
     */
    public void requestAttention(JFrame mainFrame, boolean forceFlashing)
    {
        if (!isRequestAttentionSupported())
        {
        	return;
        }
        
        // The 5 is passed to flashWindow along with the frame; forceFlashing is not used here.
        WindowsTaskbarOperations.getInstance().flashWindow(mainFrame, 5);
    }

    /**
     * @param iconType the new state of the dock icon
     * @param pendingCount the number of pending outstanding messages.  Only used
     * for icon types without a dedicated overlay
     * This will use the icons.dll file for the icons used on the task bar icon overlay
     */
    protected void updateDockIcon(DockIconType iconType, int pendingCount)
    {
    	// it is possible for this to be called on sign out at
        // which point the main frame no longer exists
        if (itsGui.getMainFrame() == null)
            return;
        
        // The named states each set their own overlay; any other state falls through to the
        // pending-message count.
        switch (iconType)
        {
            case Away:
                WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kAwayIcon);
                break;
            case Busy:
                WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kDNDIcon);
                break;
            case Offline:
                WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kOfflineIcon);
                break;
            case OnACall:
                WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kCallInProgressIcon);
                break;
            case ScreenShareNormal:
				WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kScreenSharingNormalIcon);
                break;
            case ScreenShareWarning:
				WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kScreenSharingWarningIcon);
                break;
            case ScreenShareError:
				WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kScreenSharingErrorIcon);
                break;
            case ScreenSharePaused:
            	WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kPauseShareIcon);
                break;
            default :
                if (pendingCount == 0)
                {
                    WindowsTaskbarOperations.getInstance().clearOverlay(itsGui.getMainFrame());
                }
                else
                {
                    // Counts above 9 all share the final icon.
                    if (pendingCount > 9)
                    {
                        WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, kPendingMessagesFinalIcon);
                    }
                    else
                    {
                        // For example, 3 pending messages give icon index 12 + 2 = 14.
                        int pendingIcon = kPendingMessagesFirstIcon + (pendingCount - 1);
                        WindowsTaskbarOperations.getInstance().setOverlay(itsGui.getMainFrame(), kIconsFile, pendingIcon);
                    }
                }
                break;
        }
    }
    
    /*
     * @return true If the current system is running a version of windows that supports jump lists
     */
    private boolean isJumpListsSupported()
    {
        return isWindows7OrLater();
    }

    /*
     * @return true If the current system is running version 7 of windows or later
     */
    private boolean isWindows7OrLater()
    {
        int versionNumber = WindowsNativeOperations.Instance.GetWindowsVersionNumber();
        // Build numbers below 7600 count as earlier than Windows 7.
        if (versionNumber < 7600)
        {
            return false;
        }
        
        return true;
    }
    
    PresenceSet getCurrentPresenceSet() 
    {
        return itsCurrentPresenceSet;
    }
    
    /**
     * Remove the icons from the dock icon
     */
    public void quit()
    {
        // clear the overlay and the jumplist icons
        WindowsTaskbarOperations.getInstance().clearOverlay(itsGui.getMainFrame());
        WindowsTaskbarOperations.getInstance().clearJumpList();
    }
    
    /**
     * Sets the video conversation in the jump list
     * @param videoConversation - current video conversation
     */
    protected void setVideoConversation(IConversation videoConversation)
    {
        itsJumpListCallback.setVideoConversation(videoConversation);
    }
}
