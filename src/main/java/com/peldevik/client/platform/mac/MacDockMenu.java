/*
 * Builds the macOS Dock popup menu from state inherited from BaseDockMenu (screen sharing, web
 * session, video call) and from the user's presence options. init creates the fixed menu items
 * once. Each update hook then calls rebuildMenu, which regenerates the presence submenu, assembles
 * a fresh PopupMenu in a fixed order and hands it to MacDock.updateDockMenu. The inner listeners
 * turn menu clicks into presence changes, screen-share controls, sign-out, meeting scheduling and
 * leaving a web conversation through the inherited application, GUI and conversation store.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.client.gui.presence.PresenceSet;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.BaseDockMenu;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.jivesoftware.smack.packet.Presence;

/**
 * Implementation of DockMenu for Mac OS X.
 */
public class MacDockMenu extends BaseDockMenu {

    /*
     * Members
     */
    private   MacDock     itsDock;

    // Menu items
    private   Menu        		  	 itsPresenceMenu;

    /**
     * The title item is a disabled heading, and the next three are indented with two spaces so
     * they appear nested under it.
     */
    private   MenuItem    			 itsScreenShareTitleItem;
    private   MenuItem    			 itsScreenSharePauseItem;
    private   MenuItem    			 itsScreenShareRestartItem;
    private   MenuItem    			 itsScreenShareEndItem;

    
    /**
     * Shown only while this user is sharing and someone else has control.
     */
    private   MenuItem    			 itsScreenShareRetakeControlItem;
    private   MenuItem    			 itsSignoutItem;
    /**
     * Added only while a web session is active.
     */
    private   MenuItem    			 itsEndWebSessionItem;

    private   MenuItem    			 itsScheduleItem;
    
    private   MenuItem    			 itsVideoRecordItem;
    private   MenuItem    			 itsVideoStopItem;

    // Presence stuff
    private   PresenceSet 			itsCurrentPresenceSet;
    /**
     * Both values stay null until updatePresenceMenu supplies them, and while either is null the
     * presence submenu is disabled.
     */
    private   Presence    			itsCurrentPresence;


    /*
     * Constructor
     */
    public MacDockMenu(MacDock dock) {
        itsDock = dock;

    }


    /*
     * Initialisation methods
     */
    /**
     * Populates the menu, with default options.
     */
    void init() {
        // Presence menu
        itsPresenceMenu = new Menu(itsResources.getString("dock.mac.status"));
        // rebuildPresenceMenu replaces this Menu on every rebuild, so this instance only lasts
        // until the first rebuild.
        itsPresenceMenu.setEnabled(false);

        // Build screen share stuff
        itsScreenShareTitleItem = new MenuItem(itsResources.getString("dock.mac.screenshare"));
        itsScreenShareTitleItem.setEnabled(false);

        // The two leading spaces indent the sub-item under the disabled screen-share title.
        itsScreenSharePauseItem = new MenuItem("  " + itsResources.getString("dock.mac.screenshare.pause"));
        itsScreenSharePauseItem.addActionListener(new PauseScreenShareAction());

        itsScreenShareRestartItem = new MenuItem("  " + itsResources.getString("dock.mac.screenshare.restart"));
        itsScreenShareRestartItem.addActionListener(new RestartScreenShareAction());

        itsScreenShareRetakeControlItem = new MenuItem("  " +itsResources.getString("dock.mac.screenshare.retake.control"));
        itsScreenShareRetakeControlItem.addActionListener(new RetakeControlAction());
        
        itsScreenShareEndItem = new MenuItem("  " + itsResources.getString("dock.mac.screenshare.end"));
        itsScreenShareEndItem.addActionListener(new EndScreenShareAction());

        // Sign out
        itsSignoutItem = new MenuItem(itsResources.getString("dock.mac.signout"));
        itsSignoutItem.addActionListener(new SignoutAction());
        
        // Schedule Meeting
        itsScheduleItem = new MenuItem(itsResources.getString("dock.mac.schedule.meeting"));
        itsScheduleItem.addActionListener(new ScheduleAction());
        
        // End web session
        itsEndWebSessionItem = new MenuItem(" " + itsResources.getString("dock.mac.end.websession"));
        itsEndWebSessionItem.addActionListener(new EndWebSessionAction());

        // Video recording
        itsVideoRecordItem = new MenuItem(" " + itsResources.getString("dock.mac.video.record"));
        itsVideoRecordItem.addActionListener(new VideoRecordAction());
        itsVideoStopItem = new MenuItem(itsResources.getString("dock.mac.video.stop"));
        itsVideoStopItem.addActionListener(new VideoStopAction());

    }

    /**
     * Rebuilds the menu.
     */
    void rebuildMenu() {
        // Sanity check
        if (!itsDock.isDockMenusSupported()) return;

        // The presence submenu is shown unless a screen share or a video call is active.
        boolean addPresenceMenu = true;
        // This must run first because it replaces itsPresenceMenu, and that menu's enabled state
        // decides whether sign-out is enabled below.
        rebuildPresenceMenu();

        // Start with a fresh menu
        PopupMenu popup_menu = new PopupMenu();

        // Put in one of the share menus
        if (itsApplication.getScreenShareManager().isSharingOrWaitingForOthersToAccept()) {
            // Screen-share items are shown while sharing or while waiting for others to accept.
            popup_menu.add(itsScreenShareTitleItem);
            
            // Pause or restart and retake control only apply to the sharer; a viewer sees just the
            // title and End. For example, if this user shares, has paused, and someone else holds
            // control, the menu shows the title, Restart, Retake control and End.
            if(itsIsMeSharing) {
	            if (itsScreenSharePaused) {
	                popup_menu.add(itsScreenShareRestartItem);
	
	            } else {
	                popup_menu.add(itsScreenSharePauseItem);
	
	            }
	            
	            if(itsSomoneElseInControl) {
	            	popup_menu.add(itsScreenShareRetakeControlItem);
	            }
            }

            popup_menu.add(itsScreenShareEndItem);

            addPresenceMenu = false;
        }
        
        
        // No presence menu during a video call
        if(itsActiveVideoCall) {
        	addPresenceMenu = false;
        }
        
        // Add end web session action
        if(itsWebSessionActive) {
        	popup_menu.add(itsEndWebSessionItem);
        }
        
        // The resulting order is screen-share items, End web session, Status, Schedule, a
        // separator, then Sign out.
        if(addPresenceMenu == true) {
        	popup_menu.add(itsPresenceMenu);
        }
        
        // Add schedule meeting.
        popup_menu.add(itsScheduleItem);
        
        // And the rest...
        popup_menu.addSeparator();
        popup_menu.add(itsSignoutItem);
        // Sign out is enabled only when the presence submenu is enabled, that is, when both a
        // presence set and a current presence are known.
        itsSignoutItem.setEnabled(itsPresenceMenu.isEnabled());

        // Set the menu
        itsDock.updateDockMenu(popup_menu);

    }


    /*
     * BaseDockMenu implementation
     */
    protected void updatePresenceMenu(PresenceSet used_presence_states, Presence current_presence) {
        // These values are stored for rebuildPresenceMenu; a null in either one disables the
        // submenu.
        itsCurrentPresenceSet = used_presence_states;
        itsCurrentPresence = current_presence;

        // Rebuild the menu
        rebuildMenu();
    }

    private void rebuildPresenceMenu() {
        // Nuke the current menu
        itsPresenceMenu = new Menu(itsResources.getString("dock.mac.status"));
        // Rebuilding from scratch avoids removing stale checkbox items one by one.
        if (itsCurrentPresenceSet == null || itsCurrentPresence == null) {
            // No current presence, or no presences to change to...
            itsPresenceMenu.setEnabled(false);

        } else {
            // Add all presences as options
            for (Presence p : itsCurrentPresenceSet.getPresenceStates()) {
                // Each presence becomes a checkbox labelled with its status text, and
                // isCurrentPresence decides which one is ticked.
                CheckboxMenuItem presence_menu = new CheckboxMenuItem(p.getStatus());
                presence_menu.addItemListener(new ChangePresenceAction(p));

                // Set current selected
                if (isCurrentPresence(p, itsCurrentPresence)) {
                    presence_menu.setState(true);

                }

                // Add
                itsPresenceMenu.add(presence_menu);

            }
            itsPresenceMenu.setEnabled(true);

        }

    }

    /**
     * Each update hook rebuilds the whole menu, because rebuildMenu always assembles a new
     * PopupMenu rather than editing the current one.
     */
    protected void updateScreenShareMenu() {
        // Rebuild the entire menu
        rebuildMenu();

    }
    
    protected void updateWebSessionMenu() {
        // Rebuild the entire menu
        rebuildMenu();

    }
    
    protected void updateVideoCallMenu() {
        // Rebuild the entire menu
        rebuildMenu();
    }


	@Override
	public void initialise() {
	}


    /*
     * Inner classes
     */
    /**
     * ItemListener for changing the presence.
     */
    private class ChangePresenceAction implements ItemListener {

        private Presence itsNewPresence;

        private ChangePresenceAction(Presence new_presence) {
            itsNewPresence = new_presence;
        }

        public void itemStateChanged(ItemEvent ev) {
            // Clicking the already-ticked item fires DESELECTED, so it is ticked again and the
            // presence is left unchanged.
            if (ev.getStateChange() == ItemEvent.DESELECTED) {
                // Keep the item checked when it is deselected
                ((CheckboxMenuItem)ev.getSource()).setState(true);
                return;

            }

            // Get the local user
            ICurrentUser user = itsApplication.getCurrentUser();

            // Change presence based on mode
            Presence.Mode mode = itsNewPresence.getMode();
            // Only the AVAILABLE and DO_NOT_DISTURB modes are acted on, keeping the chosen status
            // text; any other mode changes nothing.
            if (mode == Presence.Mode.AVAILABLE) {
                user.changePresenceToAvailable(itsNewPresence.getStatus());

            } else if (mode == Presence.Mode.DO_NOT_DISTURB) {
                user.changePresenceToDoNotDisturb(itsNewPresence.getStatus());

            }

        }

    }
    
    /**
     * ActionListener for retaking control
     */
    private class RetakeControlAction implements ActionListener {

        public void actionPerformed(ActionEvent ev) {
            // When no share is active the click does nothing, as in the pause and restart actions.
            IScreenShare screen_share = itsApplication.getScreenShareManager().getActiveScreenShare();
            if (screen_share != null) {
                screen_share.retakeControl();

            }

        }

    }


    /**
     * ActionListener for pausing the screen share
     */
    private class PauseScreenShareAction implements ActionListener {

        public void actionPerformed(ActionEvent ev) {
            IScreenShare screen_share = itsApplication.getScreenShareManager().getActiveScreenShare();
            if (screen_share != null) {
                screen_share.pause();

            }

        }

    }


    /**
     * ActionListener for restarting the screen share
     */
    private class RestartScreenShareAction implements ActionListener {

        public void actionPerformed(ActionEvent ev) {
        	 IScreenShare screen_share = itsApplication.getScreenShareManager().getActiveScreenShare();
             if (screen_share != null) {
                 screen_share.resume();

             }

        }

    }


    /**
     * ActionListener for ending the screen share
     */
    private class EndScreenShareAction implements ActionListener {

        public void actionPerformed(ActionEvent ev) {
            // This ends every share through the manager, not only the active one that the other
            // actions use.
            itsApplication.getScreenShareManager().endAllSharing();

        }

    }
    
    private class SignoutAction implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
			itsGui.signOut();			
		}
    	
    }
    
    private class ScheduleAction implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		itsGui.launchScheduleAMeetingDialog();
    	}
    	
    }
    
    private class EndWebSessionAction implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		// Only the first web conversation found is left; the return stops the loop there.
    		for (IConversation conversation : itsConversationStore.getAllConversations()) {
    			if(conversation.isWebConversation() == true) {
    				conversation.leave();
    				return;
    			}
    		}    		    		
    	}
    	
    }

    private class VideoRecordAction implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		PeldevikLogger.getLogger().info("Start Vidyo Recording");
    		// itsVideoConversation comes from BaseDockMenu, and the call returned for it is used
    		// without a null check.
    		itsApplication.getVideoCallManager().getCallForConversation(itsVideoConversation).startRecording();    				
    	}
    	
    }


    private class VideoStopAction implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		PeldevikLogger.getLogger().info("Stop Vidyo Recording");
    		itsApplication.getVideoCallManager().getCallForConversation(itsVideoConversation).stopRecording();    	
		}
    }

	
}
