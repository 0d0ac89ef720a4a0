package com.peldevik.skype.listeners.menu;

import com.peldevik.skype.types.SkypeBridgeChat;

/**
 * Callback for one chat context menu item, given the chat it was clicked in.
 */
public interface ISkypeBridgeChatMenuItemCallback {
	/**
	 * Called when the specified Skype menu item is 
	 * selected in a chat context menu.
	 * @param bridgeChat the chat in which the menu item was selected
	 */
	public void chatMenuItemClicked(SkypeBridgeChat bridgeChat);
}
