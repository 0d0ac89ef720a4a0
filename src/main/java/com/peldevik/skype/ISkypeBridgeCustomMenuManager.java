package com.peldevik.skype;

import com.peldevik.skype.listeners.menu.ISkypeBridgeChatMenuItemCallback;
import com.peldevik.skype.listeners.menu.ISkypeBridgeToolMenuItemCallback;

import java.awt.image.BufferedImage;

/**
 * An interface used to create custom menu items (i.e. items in Skype's menu)
 */
public interface ISkypeBridgeCustomMenuManager {

	/**
	 * Create a menu item in the "Tools" menu
	 * @param name the name of the menu item
	 * @param tooltip the tooltip to show when the mouse hovers over the menu item
	 * @param icon the icon of the menu item
	 * @param callback the callback to fire when the menu item has been clicked by the user
	 */
	void createToolMenuItem(String name, String tooltip, final BufferedImage icon, ISkypeBridgeToolMenuItemCallback callback) throws SkypeBridgeException;
	
	/**
	 * Create a menu item in the "Chat" menu
	 * @param name the name of the menu item
	 * @param tooltip the tooltip to show when the mouse hovers over the menu item
	 * @param icon the icon of the menu item
	 * @param callback the callback to fire when the menu item has been clicked by the user
	 */
	void createChatMenuItem(String name, String tooltip, final BufferedImage icon, ISkypeBridgeChatMenuItemCallback callback) throws SkypeBridgeException;
	
}
