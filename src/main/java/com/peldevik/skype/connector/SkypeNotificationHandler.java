/*
 * Dispatches each raw notification line from Skype: it is first echoed to the parent connector's
 * logs, then routed by its leading keyword, with the keyword stripped, to the roster, call
 * manager, chat manager, UI manager, menu manager or SkypeImpl. The targets are injected after
 * construction through the setters, and a notification whose target is still null is dropped,
 * except where a handler calls skypeImpl without a check. Most handlers split the remainder into
 * an identifier, a property name and a value. handleNotification is the entry point: it catches
 * anything thrown while parsing or dispatching and logs it as a warning instead of passing it on.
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

	private static final Logger LOGGER = Logger.getLogger(SkypeNotificationHandler.class.getName());
	/**
	 * Used only to log each notification before dispatch.
	 */
	private SkypeConnector parentConnector;
	
	private CallManager callManager;
	private ChatManager chatManager;
	private Roster roster;
	private UIManager uiManager;
	private CustomMenuManager menuManager;
	private SkypeImpl skypeImpl;
	
	SkypeNotificationHandler(SkypeConnector parentConnector) {
		this.parentConnector = parentConnector;
	}
	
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
	
	
	
	public void handleNotification(String notification) {
		try {
			handleNotificationImpl(notification);
		} catch (Throwable e) {
			LOGGER.log(Level.WARNING, "NOTIFICATION [" + notification + "] " + e.getMessage());
		}
	}
	
	/**
	 * Each prefix ends in a space, so "USER " does not match USERSTATUS lines and "CHAT " does not
	 * match CHATMESSAGE or CHATMEMBER lines, and the order of the tests does not change the
	 * outcome. replaceFirst takes a regular expression, which works here because none of the
	 * keywords contain special characters. Keywords with no branch go to SkypeImpl as unhandled,
	 * or are dropped if none is set. Called directly, this method lets exceptions escape, unlike
	 * handleNotification.
	 */
	public void handleNotificationImpl(String notification) {
		parentConnector.logNotificationReceived(notification);
		
		if (notification.startsWith("USER ")) {
			handleUserNotification(notification.replaceFirst("USER ", ""));
		} else if (notification.startsWith("CALL ")) {
			handleCallNotification(notification.replaceFirst("CALL ", ""));
		} else if (notification.startsWith("VOICEMAIL ")) {
			handleVoicemailNotification(notification.replaceFirst("VOICEMAIL ", ""));
		} else if (notification.startsWith("CURRENTUSERHANDLE ")) {
			// The current user's handle is queried on connecting, so this is ignored
		} else if (notification.startsWith("USERSTATUS ")) {
			handleUserStatusNotification(notification.replaceFirst("USERSTATUS ", ""));
		} else if (notification.startsWith("CONNSTATUS ")) {
			handleConnectionStatusNotification(notification.replaceFirst("CONNSTATUS ", ""));
		} else if (notification.startsWith("GROUP ")) {
			// Group notifications are ignored
		} else if (notification.startsWith("CHAT ")) {
			handleChatNotification(notification.replaceFirst("CHAT ", ""));
		} else if (notification.startsWith("CHATMESSAGE ")) {
			handleChatMessageNotification(notification.replaceFirst("CHATMESSAGE ", ""));
		} else if (notification.startsWith("CHATMEMBER ")) {
			// Chat member notifications are ignored
		} else if (notification.startsWith("MUTE ")) {
			handleMuteChanged(notification.replaceFirst("MUTE ", ""));
		} else if (notification.startsWith("WINDOWSTATE ")) {
			handleWindowStateNotification(notification.replaceFirst("WINDOWSTATE ", ""));
		} else if (notification.startsWith("SILENT_MODE ")) {
			handleSilentModeNotification(notification.replaceFirst("SILENT_MODE ", ""));
		} else if (notification.startsWith("SKYPEVERSION ")) {
			handleSkypeVersionNotification(notification.replaceFirst("SKYPEVERSION ", ""));
		} else if (notification.startsWith("MENU_ITEM ")) {
			handleCustomMenuNotification(notification.replaceFirst("MENU_ITEM ", ""));
		} else if (skypeImpl != null){
			skypeImpl.fireReceivedUnhandledNotification(notification);
		}
	}
	
	/**
	 * Example: "someuser FULLNAME Some User" gives name "someuser", property "FULLNAME" and value
	 * "Some User", since the value runs to the end of the line. With only one space, property and
	 * value stay empty; with no space, substring(0, -1) throws and handleNotification logs it.
	 */
	private void handleUserNotification(String notification) {
		if (roster == null) {
			return;
		}
		
		int indexOfFirstSpace = notification.indexOf(" ");
		int indexOfSecondSpace = notification.indexOf(" ", indexOfFirstSpace+1);
		
		String name = notification.substring(0, indexOfFirstSpace);
		String property = "";
		String value = "";
		if (indexOfSecondSpace > -1) {
			property = notification.substring(indexOfFirstSpace+1, indexOfSecondSpace);
			value = notification.substring(indexOfSecondSpace+1);
		} else {
			System.out.println("No property");
		}
		
		roster.userChanged(name, property, value);
	}
	
	/**
	 * Same split as user notifications, but the first token must parse as an int, so a non-numeric
	 * id throws NumberFormatException, which handleNotification catches.
	 */
	private void handleCallNotification(String notification) {
		if (callManager == null) {
			return;
		}
		
		int indexOfFirstSpace = notification.indexOf(" ");
		int indexOfSecondSpace = notification.indexOf(" ", indexOfFirstSpace+1);
		
		int id = Integer.parseInt(notification.substring(0, indexOfFirstSpace));
		String property = "";
		String value = "";
		
		if (indexOfSecondSpace > -1) {
			property = notification.substring(indexOfFirstSpace+1, indexOfSecondSpace);
			value = notification.substring(indexOfSecondSpace+1);
		} else {
			System.out.println("No property");
		}
		
		callManager.callChanged(id, property, value);
	}
	
	/**
	 * Parsed exactly like call notifications and passed to the same callManager.callChanged, so
	 * the call manager receives voicemail changes as call changes.
	 */
	private void handleVoicemailNotification(String notification) {
		if (callManager == null) {
			return;
		}
		int indexOfFirstSpace = notification.indexOf(" ");
		int indexOfSecondSpace = notification.indexOf(" ", indexOfFirstSpace+1);
		
		int id = Integer.parseInt(notification.substring(0, indexOfFirstSpace));
		String property = "";
		String value = "";
		
		if (indexOfSecondSpace > -1) {
			property = notification.substring(indexOfFirstSpace+1, indexOfSecondSpace);
			value = notification.substring(indexOfSecondSpace+1);
		} else {
			System.out.println("No property");
		}
		
		callManager.callChanged(id, property, value);
	}
	
	/**
	 * Chat names stay strings, unlike chat message ids, which the next handler parses as ints.
	 */
	private void handleChatNotification(String notification) {
		if (chatManager == null) {
			return;
		}
		
		int indexOfFirstSpace = notification.indexOf(" ");
		int indexOfSecondSpace = notification.indexOf(" ", indexOfFirstSpace+1);
		
		String name = notification.substring(0, indexOfFirstSpace);
		String property = "";
		String value = "";
		
		if (indexOfSecondSpace > -1) {
			property = notification.substring(indexOfFirstSpace+1, indexOfSecondSpace);
			value = notification.substring(indexOfSecondSpace+1);
		} else {
			System.out.println("No property");
		}
		
		chatManager.chatChanged(name, property, value);
	}
	
	/**
	 * The id must be numeric; the property and value then describe one chat message and go to
	 * chatMessageChanged.
	 */
	private void handleChatMessageNotification(String notification) {
		if (chatManager == null) {
			return;
		}
		
		int indexOfFirstSpace = notification.indexOf(" ");
		int indexOfSecondSpace = notification.indexOf(" ", indexOfFirstSpace+1);
		
		int id = Integer.parseInt(notification.substring(0, indexOfFirstSpace));
		String property = "";
		String value = "";
		
		if (indexOfSecondSpace > -1) {
			property = notification.substring(indexOfFirstSpace+1, indexOfSecondSpace);
			value = notification.substring(indexOfSecondSpace+1);
		} else {
			System.out.println("No property");
		}
		
		chatManager.chatMessageChanged(id, property, value);
	}
	
	/**
	 * Used for USERSTATUS. Unlike the manager handlers there is no null
	 * check, so a missing skypeImpl throws here, and handleNotification catches it. The same
	 * applies to mute and version notifications.
	 */
	private void handleUserStatusNotification(String notification) {
		skypeImpl.userStatusChanged(notification);
	}
	
	private void handleConnectionStatusNotification(String notification) {
		// Connection status changes are ignored
	}
	
	private void handleMuteChanged(String mutedState) {
		skypeImpl.muteChanged(mutedState);
	}
	
	/**
	 * Window state and silent mode both go to the UI manager and are dropped while none is set.
	 */
	private void handleWindowStateNotification(String windowState) {
		if (uiManager == null) {
			return;
		}
		uiManager.windowStateChanged(windowState);
	}
	
	private void handleSilentModeNotification(String silentModeState) {
		if (uiManager == null) {
			return;
		}
		uiManager.silentModeChanged(silentModeState);
	}
	
	private void handleSkypeVersionNotification(String version) {
		skypeImpl.receivedSkypeVersion(version);
	}
	
	/**
	 * Everything after the MENU_ITEM keyword is passed whole as the id, including any further
	 * spaces.
	 */
	private void handleCustomMenuNotification(String id) {
		if (menuManager == null) {
			return;
		}
		menuManager.menuItemClicked(id);
	}
}
