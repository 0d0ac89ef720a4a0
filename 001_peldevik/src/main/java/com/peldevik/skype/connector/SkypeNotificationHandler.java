/*
 * Routes unsolicited Skype notification strings to whichever manager has been set, by matching a
 * leading keyword and passing on the rest. User, call, voicemail, chat and chat message
 * notifications are split into an id, a property name and a value. Status, mute and version
 * strings go whole to skypeImpl, while window state, silent mode and menu item strings go to the
 * UI or menu manager. The managers are plain fields filled in by setters, and a notification whose
 * manager is still null is dropped. Text matching no keyword goes to skypeImpl as unhandled, if
 * skypeImpl is set.
 */
package com.peldevik.skype.connector;

import com.peldevik.skype.calls.impl.CallManager;
import com.peldevik.skype.chat.impl.ChatManager;
import com.peldevik.skype.impl.SkypeImpl;
import com.peldevik.skype.menu.impl.CustomMenuManager;
import com.peldevik.skype.roster.impl.Roster;
import com.peldevik.skype.skypeui.impl.UIManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SkypeNotificationHandler {

	/**
	 * Uses the same logger name as SkypeConnector, so notifications appear beside requests and
	 * responses.
	 */
	private static final Logger COMMS_LOGGER = Logger.getLogger("SkypeComms");
	
	private CallManager callManager;
	
	private ChatManager chatManager;
	
	private Roster roster;
	
	private UIManager uiManager;
	
	private CustomMenuManager menuManager;
	
	private SkypeImpl skypeImpl;
	
	public void setCallManager(CallManager callManager) {
	    this.callManager = callManager;
	}
	
	public void setChatManager(ChatManager chatManager) {
		this.chatManager = chatManager;
	}

	public void setRoster(Roster roster) {
		this.roster = roster;
	}
	
	public void setUIManager(UIManager uiManager) {
		this.uiManager = uiManager;
	}
	
	public void setMenuManager(CustomMenuManager menuManager) {
		this.menuManager = menuManager;
	}
	
	public void setSkypeImpl(SkypeImpl skypeImpl) {
		this.skypeImpl = skypeImpl;
	}
	
	/**
	 * Each keyword ends in a space, so 'USER ' cannot match 'USERSTATUS ...' and 'CHAT ' cannot
	 * match 'CHATMESSAGE ...' or 'CHATMEMBER ...', whatever order the tests run in. replaceFirst
	 * takes a regex, and these keywords match literally because they hold only letters, an
	 * underscore and a space.
	 */
	public void handleNotification(String notification) {
		COMMS_LOGGER.log(Level.FINEST,"NOTIFICATION [" + notification + "]");
		
		if (notification.startsWith("USER ")) {
			handleUserNotification(notification.replaceFirst("USER ", ""));
		} else if (notification.startsWith("CALL ")) {
		    handleCallNotification(notification.replaceFirst("CALL ",""));
		} else if (notification.startsWith("VOICEMAIL ")) {
		    handleVoicemailNotification(notification.replaceFirst("VOICEMAIL ", ""));
		} else if (notification.startsWith("CURRENTUSERHANDLE ")) {
			// The current user's handle is queried on connecting, so this is ignored
	    } else if (notification.startsWith("USERSTATUS ")) {
			handleUserStatusNotification(notification.replaceFirst("USERSTATUS ",""));
	    } else if (notification.startsWith("CONNSTATUS ")) {
			handleConnectionStatusNotification(notification.replaceFirst("CONNSTATUS ",""));
	    } else if (notification.startsWith("GROUP ")) {
			// Group notifications are ignored
	    } else if (notification.startsWith("CHAT ")) {
			handleChatNotification(notification.replaceFirst("CHAT ",""));
	    } else if (notification.startsWith("CHATMESSAGE ")) {
			handleChatMessageNotification(notification.replaceFirst("CHATMESSAGE ",""));
	    } else if (notification.startsWith("CHATMEMBER ")) {
			// Chat member notifications are ignored
 	    } else if (notification.startsWith("MUTE ")) {
			handleMuteChanged(notification.replaceFirst("MUTE ",""));
 	    } else if (notification.startsWith("WINDOWSTATE ")) {
			handleWindowStateNotification(notification.replaceFirst("WINDOWSTATE ",""));
 	    } else if (notification.startsWith("SILENT_MODE ")) {
			handleSilentModeNotification(notification.replaceFirst("SILENT_MODE ",""));
 	    } else if (notification.startsWith("SKYPEVERSION ")) {
			handleSkypeVersionNotification(notification.replaceFirst("SKYPEVERSION ",""));
 	    } else if (notification.startsWith("MENU_ITEM ")) {
			handleCustomMenuNotification(notification.replaceFirst("MENU_ITEM ",""));
 	    } else {
 	    	// Keywords that are matched and ignored above, such as GROUP, never reach this branch,
 	    	// so only unknown keywords are reported as unhandled.
 	    	if (skypeImpl != null) {
 	    		skypeImpl.fireReceivedUnhandledNotification(notification);
 	    	}
 	    }
	}
	
	/**
	 * Expects '<handle> <property> <value>', where the value runs to the end and may hold spaces.
	 * Example: 'alice MOOD_TEXT at lunch' gives handle 'alice', property 'MOOD_TEXT' and value 'at
	 * lunch'. With fewer than two spaces, a substring call throws StringIndexOutOfBoundsException.
	 */
	private void handleUserNotification(String userNotificationString) {
		if (roster == null) {
			return;
		}
		
		int firstIndex = userNotificationString.indexOf(" ");
		int secondIndex = userNotificationString.indexOf(" ", firstIndex + 1);
		String userHandle = userNotificationString.substring(0, firstIndex);
		String property = userNotificationString.substring(firstIndex + 1, secondIndex);
		String value = userNotificationString.substring(secondIndex + 1);
		roster.userChanged(userHandle, property, value);
	}
	
	/**
	 * Same layout with a numeric id: '42 STATUS RINGING' gives callId 42, property 'STATUS' and
	 * value 'RINGING'. A non-numeric id throws NumberFormatException.
	 */
	private void handleCallNotification(String callNotificationString) {
	    if (callManager == null) {
	        return;
        }
        
	    int firstIndex = callNotificationString.indexOf(" ");
	    int secondIndex = callNotificationString.indexOf(" ", firstIndex + 1);
	    int callId = Integer.parseInt(callNotificationString.substring(0, firstIndex));
	    String property = callNotificationString.substring(firstIndex + 1, secondIndex);
	    String value = callNotificationString.substring(secondIndex + 1);
	    callManager.callChanged(callId, property, value);
	}
	
	/**
	 * Voicemail changes go through callManager.callChanged exactly as calls do, so the call
	 * manager receives voicemail ids and call ids alike.
	 */
	private void handleVoicemailNotification(String voicemailNotificationString) {
	    if (callManager == null) {
	        return;
	    }
	    
	    int firstIndex = voicemailNotificationString.indexOf(" ");
        int secondIndex = voicemailNotificationString.indexOf(" ", firstIndex + 1);
        int callId = Integer.parseInt(voicemailNotificationString.substring(0, firstIndex));
        String property = voicemailNotificationString.substring(firstIndex + 1, secondIndex);
        String value = voicemailNotificationString.substring(secondIndex + 1);
        callManager.callChanged(callId, property, value);
	}
	
	/**
	 * Chat names stay strings, unlike the numeric ids of calls and chat messages.
	 */
	private void handleChatNotification(String chatNotificationString) {
		if (chatManager == null) {
			return;
		}
		
		int firstIndex = chatNotificationString.indexOf(" ");
		int secondIndex = chatNotificationString.indexOf(" ", firstIndex + 1);
		String chatName = chatNotificationString.substring(0, firstIndex);
		String property = chatNotificationString.substring(firstIndex + 1, secondIndex);
		String value = chatNotificationString.substring(secondIndex + 1);
		chatManager.chatChanged(chatName, property, value);
	}
	
	private void handleChatMessageNotification(String chatMessageNotificationString) {
		if (chatManager == null) {
			return;
		}
		
		int firstIndex = chatMessageNotificationString.indexOf(" ");
		int secondIndex = chatMessageNotificationString.indexOf(" ", firstIndex + 1);
		int id = Integer.parseInt(chatMessageNotificationString.substring(0, firstIndex));
		String property = chatMessageNotificationString.substring(firstIndex + 1, secondIndex);
		String value = chatMessageNotificationString.substring(secondIndex + 1);
		chatManager.chatMessageChanged(id, property, value);
	}
	
	/**
	 * skypeImpl is used here without a null check, so setSkypeImpl must have run before a
	 * USERSTATUS, MUTE or SKYPEVERSION notification arrives.
	 */
	private void handleUserStatusNotification(String userStatusNotificationString) {
		skypeImpl.userStatusChanged(userStatusNotificationString);
	}
	
	private void handleConnectionStatusNotification(String connectionStatusNotificationString) {
	}
	
	private void handleMuteChanged(String microphoneMutedString) {
		skypeImpl.muteChanged(microphoneMutedString);
	}
	
	/**
	 * Window state and silent mode both go to the UI manager and are dropped while it is unset.
	 */
	private void handleWindowStateNotification(String windowStateString) {
		if (uiManager == null) {
			return;
		}
		uiManager.windowStateChanged(windowStateString);
	}
	
	private void handleSilentModeNotification(String silentModeString) {
		if (uiManager == null) {
			return;
		}
		uiManager.silentModeChanged(silentModeString);
	}
	
	private void handleSkypeVersionNotification(String skypeVersion) {
		skypeImpl.receivedSkypeVersion(skypeVersion);
	}
	
	/**
	 * The whole text after 'MENU_ITEM ' is passed on unparsed.
	 */
	private void handleCustomMenuNotification(String menuItem) {
		if (menuManager == null) {
			return;
		}
		menuManager.menuItemClicked(menuItem);
	}
}
