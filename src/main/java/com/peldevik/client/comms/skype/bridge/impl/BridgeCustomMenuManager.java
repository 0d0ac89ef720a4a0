/*
 * Registers custom tool and chat menu items with Skype, wrapping the bridge callbacks in Skype
 * callback objects. A tool click is forwarded as is. A chat click first resolves the Skype chat
 * through the shared BridgeChatManager, so the callback gets the same cached bridge chat that
 * other bridge users hold. Skype failures while building or registering an item become
 * SkypeBridgeException.
 */
package com.peldevik.client.comms.skype.bridge.impl;

import com.peldevik.client.comms.skype.bridge.ISkypeBridgeCustomMenuManager;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.listeners.menu.ISkypeBridgeChatMenuItemCallback;
import com.peldevik.client.comms.skype.bridge.listeners.menu.ISkypeBridgeToolMenuItemCallback;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.skype.Skype;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.menus.SkypeChatMenuItem;
import com.peldevik.skype.datatypes.menus.SkypeChatMenuItemCallback;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItem;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItemCallback;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.menu.SkypeCustomMenuManager;

import java.awt.image.BufferedImage;

/**
 * Manages custom Skype menu items
 * 
 */
public class BridgeCustomMenuManager implements ISkypeBridgeCustomMenuManager {

	/**
	 * Skype-side menu manager, taken from the Skype instance at construction; every item is
	 * registered through it.
	 */
	private SkypeCustomMenuManager itsCustomMenuManager;
	/**
	 * Shared chat manager whose cache turns clicked Skype chats into bridge chats.
	 */
	private BridgeChatManager itsBridgeChatManager;

	public BridgeCustomMenuManager(Skype theSkype, BridgeChatManager theChatManager) {
		itsCustomMenuManager = theSkype.getCustomMenuManager();
		itsBridgeChatManager = theChatManager;
	}

	public void createToolMenuItem(String theName, String theText, BufferedImage theIcon, final ISkypeBridgeToolMenuItemCallback aCallback) throws SkypeBridgeException {
		// The adapter is built before the try block and captures aCallback, which must be final to
		// be used inside it.
		final SkypeToolMenuItemCallback toolMenuItemCallback = new SkypeToolMenuItemCallback() {

			@Override
			public void toolMenuItemClicked() {
				aCallback.toolMenuItemClicked();
			}
		};

		try {
			SkypeToolMenuItem toolMenuItem = new SkypeToolMenuItem(theName, theText, toolMenuItemCallback, theIcon);
			itsCustomMenuManager.createToolMenuItem(toolMenuItem);
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to create Skype Tool menu item", e);
		}
	}

	public void createChatMenuItem(String theName, String theText, BufferedImage theIcon, final ISkypeBridgeChatMenuItemCallback aCallback) throws SkypeBridgeException {
		final SkypeChatMenuItemCallback chatMenuItemCallback = new SkypeChatMenuItemCallback() {

			@Override
			public void chatMenuItemClicked(SkypeChat theChat) {
				// Converts and caches the chat if it has not been seen yet, so a click on an
				// unknown chat still gives a full bridge chat.
				final SkypeBridgeChat bridgeChat = itsBridgeChatManager.getOrConvertBridgeChat(theChat);
				aCallback.chatMenuItemClicked(bridgeChat);
			}

		};
		// Skype failures while building or registering the item are wrapped with the original as
		// cause.
		try {
			final SkypeChatMenuItem chatMenuItem = new SkypeChatMenuItem(theName, theText, chatMenuItemCallback, theIcon);
			itsCustomMenuManager.createChatMenuItem(chatMenuItem);
		} catch (SkypeException e) {
			throw new SkypeBridgeException("Failed to create Skype Chat menu item", e);
		}
	}

}
