/*
 * Registers tool-menu and chat-menu items with Skype's custom menu manager, wrapping each bridge
 * callback in a Skype callback adapter. Chat-menu clicks are resolved through the shared chat
 * manager cache so the callback receives a bridge chat rather than a raw Skype chat. It needs a
 * BridgeChatManager at construction, which BridgeImpl builds before this manager.
 */
package com.peldevik.skype.impl;

import com.peldevik.skype.ISkypeBridgeCustomMenuManager;
import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.menus.SkypeChatMenuItem;
import com.peldevik.skype.datatypes.menus.SkypeChatMenuItemCallback;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItem;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItemCallback;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.listeners.menu.ISkypeBridgeChatMenuItemCallback;
import com.peldevik.skype.listeners.menu.ISkypeBridgeToolMenuItemCallback;
import com.peldevik.skype.menu.SkypeCustomMenuManager;
import com.peldevik.skype.types.SkypeBridgeChat;

import java.awt.image.BufferedImage;

public class BridgeCustomMenuManager implements ISkypeBridgeCustomMenuManager {
	private SkypeCustomMenuManager itsCustomMenuManager;
	private BridgeChatManager itsBridgeChatManager;
	
	public BridgeCustomMenuManager(Skype skype, BridgeChatManager bridgeChatManager) {
		itsCustomMenuManager = skype.getCustomMenuManager();
		itsBridgeChatManager = bridgeChatManager;
	}
	
	public void createToolMenuItem(String id, String menuItemText, BufferedImage icon, final ISkypeBridgeToolMenuItemCallback aCallback) throws SkypeBridgeException {
		// The adapter only forwards the click; tool items carry no chat or other arguments.
		SkypeToolMenuItemCallback toolMenuItemCallback = new SkypeToolMenuItemCallback() {
			@Override
			public void toolMenuItemClicked() {
				aCallback.toolMenuItemClicked();
			}
		};
		 
		try {
			// The item is built here and handed to Skype; a SkypeException while creating it is
			// rethrown as a bridge exception.
			SkypeToolMenuItem item = new SkypeToolMenuItem(id, menuItemText, toolMenuItemCallback, icon);
			itsCustomMenuManager.createToolMenuItem(item);
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to create Skype Tool menu item", e);
		}
	}

	public void createChatMenuItem(String id, String menuItemText, final BufferedImage icon, final ISkypeBridgeChatMenuItemCallback aCallback) throws SkypeBridgeException {
		SkypeChatMenuItemCallback chatMenuItemCallback = new SkypeChatMenuItemCallback() {
			@Override
			public void chatMenuItemClicked(SkypeChat chat) {
				// Going through getOrConvertBridgeChat caches a chat not seen before and otherwise
				// hands over the same instance that chat listeners get.
				SkypeBridgeChat bridgeChat = itsBridgeChatManager.getOrConvertBridgeChat(chat);
				aCallback.chatMenuItemClicked(bridgeChat);
			}
		};
		
		try {
			SkypeChatMenuItem item = new SkypeChatMenuItem(id, menuItemText, chatMenuItemCallback, icon);
			itsCustomMenuManager.createChatMenuItem(item);
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to create Skype Chat menu item", e);
		}
	}
}
