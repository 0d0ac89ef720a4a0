package com.peldevik.client.platform.windows;

import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.platform.BaseDockMenu;
import com.peldevik.client.platform.windows.taskbar.WindowsTaskbarOperations;

import org.jivesoftware.smack.packet.Presence;

/**
 * Implements the dock menu in Windows using the Jump list functionality 
 * in Windows 7 onwards.
 */
public class WindowsDockMenu extends BaseDockMenu
{
    private static final String kIconsFile = "icons.dll";
    
    private PresenceSet itsCurrentPresenceSet; 

    /**
     * Stores the presence set first, because buildJumpList reads it from the field.
     */
    protected void updatePresenceMenu(PresenceSet presenceSet, Presence currentPresence)
    {
        itsCurrentPresenceSet = presenceSet;
        buildJumpList();
    }
    
    @Override
    protected void updateScreenShareMenu() {
        buildJumpList();
    }

    @Override
    protected void updateWebSessionMenu() {
        buildJumpList();
    }
    
    @Override
    protected void updateVideoCallMenu() {
        buildJumpList();
    }
    
    /**
     * Rebuilds the whole jump list from the current presence, sharing, video call
     * and web session state.
     */
    private void buildJumpList()
    {
        // clear the jump list of previous items
        WindowsTaskbarOperations.getInstance().clearJumpList();
        
        // if we are sharing we will not check for any other menu options
        boolean addToPermanentMenu = true;
        // Sharing and video-call items replace the presence items; both can appear together.
        if (itsApplication.getScreenShareManager().isSharingOrWaitingForOthersToAccept())
        {
            buildSharingJumpList();
            addToPermanentMenu = false;
        }
        
        // next check if there is a video call in progress
        if (itsActiveVideoCall) {
            buildVideoCallJumpList();
            addToPermanentMenu = false;
        }
        
        // finally if there is no sharing and no video call in progress, create the presence menu
        if (addToPermanentMenu) 
        {
            buildPresenceJumpList();
        }
        
        // are there web sessions
        if (itsWebSessionActive)
        {
            WindowsTaskbarOperations.getInstance().addSeparatorToJumpList();

            // end web session
            WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.end.websession"),
                                                "endwebsession",
                                                "",
                                                kIconsFile,
                                                WindowsDock.kEndWebSessionIcon);
        }
       
        // sign out always shows
        WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.signout"),
                                            "signout",
                                            "",
                                            kIconsFile,
                                            WindowsDock.kOfflineIcon);
        
        // add a separate after the presence menu
        WindowsTaskbarOperations.getInstance().addSeparatorToJumpList();
        
        // schedule item
        WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.schedule"),
                                            "schedule",
                                            "",
                                            kIconsFile,
                                            WindowsDock.kScheduleIcon);

        // add a separate after the schedule menu
        WindowsTaskbarOperations.getInstance().addSeparatorToJumpList();
        
        // About and quit are always added last.
        buildPermanentMenu();
    }

    private void buildVideoCallJumpList()
    {
        if (itsCurrentlyRecordingVideoCall)
        {
            WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.video.stop"),
                                                "stop.video.recording",
                                                "",
                                                kIconsFile,
                                                WindowsDock.kStopVideoRecordIcon);
        }
        else
        {
            WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.video.record"),
                                                "start.video.recording",
                                                "",
                                                kIconsFile,
                                                WindowsDock.kStartVideoRecordIcon);
        }
    }
    
    /**
     * Adds the about and quit menu items to the jump list
     */
    private void buildPermanentMenu()
    {
        // about
        WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.about"),
                                            "about",
                                            "",
                                            kIconsFile,
                                            WindowsDock.kAboutIcon);
        
        // quit
        WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.quit"),
                                            "quit",
                                            "",
                                            kIconsFile,
                                            WindowsDock.kQuitIcon);
        
    }
    
    private void buildPresenceJumpList()
    {
        // Before any presence set is known, no presence items are added.
        if (itsCurrentPresenceSet == null)
            return;
        
        // add all the presence
        int iconIndex = 0;
        for (Presence presence : itsCurrentPresenceSet.getPresenceStates())
        {
            // the description in the jump menu is the status of the presence set
            String description = presence.getStatus();
            
            // the presence state is also a status
            String presenceState = "presence-" + description;
            
            // all jumpcuts use the same icons file, but a different index within that file
            WindowsTaskbarOperations.getInstance().addToJumpList(description,
                                                presenceState,
                                                "",
                                                kIconsFile,
                                                WindowsDock.kPresenceIcon+iconIndex);
            // Icons are taken in sequence from kPresenceIcon, so the presence states must keep the
            // same order as the icons in the file.
            ++iconIndex;
        }
        
    }

    private void buildSharingJumpList()
    {
        if (itsIsMeSharing)
        {
            // pause / restart selection
            if (itsScreenSharePaused)
            {
                WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.restart"),
                                                    "restart",
                                                    "",
                                                    kIconsFile,
                                                    WindowsDock.kRestartIcon);
            }
            else
            {
                WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.pause"),
                                                    "pause",
                                                    "",
                                                    kIconsFile,
                                                    WindowsDock.kPauseShareIcon);
            }
            
            // retake control
            if (itsSomoneElseInControl)
            {
                WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.retake.control"),
                                                    "retake.control",
                                                    "",
                                                    kIconsFile,
                                                    WindowsDock.kRetakeControlIcon);
            }
        }
        
        // switch screen share
        if ((itsApplication.getScreenShareManager().getActiveScreenShare() != null) &&
            (itsScreenShareSourceSupport.isScreenShareChooseToBeShown()))
		{
			WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.switch.screen.share"),
												"switch",
												"",
												kIconsFile,
												WindowsDock.kSwitchAppIcon);
		}

        // end screen share
        WindowsTaskbarOperations.getInstance().addToJumpList(itsResources.getString("jumplist.end"),
                                            "end",
                                            "",
                                            kIconsFile,
                                            WindowsDock.kEndShareIcon);
        
        // add a separate before the other menu items appear
        WindowsTaskbarOperations.getInstance().addSeparatorToJumpList();
    }

    @Override
    public void initialise()
    {
        // At start-up the list holds only the permanent items.
        WindowsTaskbarOperations.getInstance().clearJumpList();
        buildPermanentMenu();
    }
}
