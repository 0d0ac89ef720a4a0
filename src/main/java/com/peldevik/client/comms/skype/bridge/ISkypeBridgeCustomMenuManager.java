package com.peldevik.client.comms.skype.bridge;

import com.peldevik.client.comms.skype.bridge.listeners.menu.ISkypeBridgeChatMenuItemCallback;
import com.peldevik.client.comms.skype.bridge.listeners.menu.ISkypeBridgeToolMenuItemCallback;

import java.awt.image.BufferedImage;

/**
 * Adds custom items to Skype's tool and chat menus, forwarding clicks to bridge callbacks.
 */
public interface ISkypeBridgeCustomMenuManager {

	/**
	 * Creates a custom tool menu item
	 * 
	 * @param theName
	 *          A name to identify this menu item on the Skype API
	 * @param theText
	 *          The text label that should appear for the menu option
	 * @param theIcon
	 *          The icon to display next to the menu option
	 * @param aCallback
	 *          The callback that should be triggered when the menu option is
	 *          clicked
	 */
	void createToolMenuItem(String theName, String theText, BufferedImage theIcon, ISkypeBridgeToolMenuItemCallback aCallback) throws SkypeBridgeException;

	/**
	 * Creates a custom chat menu item
	 * 
	 * @param theName
	 *          A name to identify this menu item on the Skype API
	 * @param theText
	 *          The text label that should appear for the menu option
	 * @param theIcon
	 *          The icon to display next to the menu option
	 * @param aCallback
	 *          The callback that should be triggered when the menu option is
	 *          clicked
	 */
	void createChatMenuItem(String theName, String theText, BufferedImage theIcon, ISkypeBridgeChatMenuItemCallback aCallback) throws SkypeBridgeException;

}
