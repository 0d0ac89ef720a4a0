package com.peldevik.skype.datatypes.menus;

import com.peldevik.skype.datatypes.SkypeChat;

/**
 * A callback for chat menu items -- invoked when the user activates the menu
 */
public interface SkypeChatMenuItemCallback {
	/**
	 * Invoked when a chat menu item has been activated.
	 * 
	 * @param skypeChat the chat for which the menu item has been activated
	 */
	public void chatMenuItemClicked(SkypeChat skypeChat);
}
