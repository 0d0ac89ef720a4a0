/*
 * Registers custom Skype menu items and routes their click notifications back to the items'
 * callbacks. Each create method sends a CREATE MENU_ITEM command through the connector, then
 * records the item by id in a tools map or a chat map. menuItemClicked parses an incoming
 * notification, picks the map by its context and calls the stored callback. The constructor hands
 * this object to the connector so that notifications reach it.
 */
package com.peldevik.skype.menu.impl;

import com.peldevik.skype.chat.impl.ChatManager;
import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.menus.SkypeChatMenuItem;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItem;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.menu.SkypeCustomMenuManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

public class CustomMenuManager implements SkypeCustomMenuManager {

	private SkypeConnector connector;

	private ChatManager chatManager;
	
	private Map<String, SkypeToolMenuItem> toolMenuItems = new HashMap<String, SkypeToolMenuItem>();

	private Map<String, SkypeChatMenuItem> chatMenuItems = new HashMap<String, SkypeChatMenuItem>();
	
	public CustomMenuManager(SkypeConnector connector, ChatManager chatManager) {
		this.connector = connector;
		this.chatManager = chatManager;
		connector.setMenuManager(this);
	}

	public void cleanUp() {
		// No code needed
	}

	public void createToolMenuItem(SkypeToolMenuItem menuItem)
			throws SkypeException {
		createMenuItem(menuItem.getId(), menuItem.getCaption(), "TOOLS", menuItem.getIcon(), 
				menuItem.isEnabled(), null);
		// The item is stored only after the command is sent, so a SkypeException from
		// createMenuItem leaves it unregistered and its clicks are ignored. A repeated id replaces
		// the earlier entry.
		toolMenuItems.put(menuItem.getId(), menuItem);
	}

	public void createChatMenuItem(SkypeChatMenuItem menuItem)
			throws SkypeException {
		createMenuItem(menuItem.getId(), menuItem.getCaption(), "CHAT", menuItem.getIcon(), 
				menuItem.isEnabled(), null);
		chatMenuItems.put(menuItem.getId(), menuItem);
	}

	private void createMenuItem(String id, String caption, String context, BufferedImage icon, 
			boolean enabled, String typeFilter) throws SkypeException {
		StringBuilder buff = new StringBuilder("CREATE MENU_ITEM ");
		buff.append(id);
		buff.append(" CONTEXT ");
		buff.append(context);
		if (typeFilter != null) {
			buff.append(" CONTACT_TYPE_FILTER ");
			buff.append(typeFilter);
		}
		buff.append(" CAPTION \"");
		buff.append(caption);
		buff.append("\"");
		if (icon != null) {
			try {
				// The icon is passed to Skype as a file path, so it is written to a uniquely named
				// temporary PNG that is deleted when the JVM exits. A write failure is wrapped in
				// a SkypeException and no command is sent.
				File tempFile = File.createTempFile("skype-icon-", ".png");
				tempFile.deleteOnExit();
				ImageIO.write(icon, "png", tempFile);
				buff.append(" ICON \"");
				buff.append(tempFile.getAbsolutePath());
				buff.append("\"");
			}
			catch (IOException e) {
				throw new SkypeException("Failed to save Skype menu icon", e);
			}
		}
		buff.append(" ENABLED ");
		buff.append(enabled);
		connector.sendCommand(buff.toString());
	}

	public void menuItemClicked(String message) {
		StringTokenizer tokens = new StringTokenizer(message, " ");
		// Tokens are read strictly in order, so a message with too few tokens makes nextToken
		// throw NoSuchElementException. For example, 7 X CONTEXT CHAT Y abc gives id 7, skips X,
		// finds CONTEXT, sets context to CHAT, skips Y and sets filter to abc.
		String id = tokens.nextToken();
		String caption, context=null, filter = null;
		
		tokens.nextToken();
		String temp = tokens.nextToken();
		if (!"CONTEXT".equals(temp)) {
			// Skip the comma-separated tokens and the CONTEXT keyword that follows them
			caption = temp;
			// Tokens are joined while the current one ends with a comma; the one read after the
			// loop is the CONTEXT keyword.
			while (caption.endsWith(",")) {
				caption = caption + " " + tokens.nextToken();
			}
			caption = tokens.nextToken();
		}
		context = tokens.nextToken();
		if (tokens.hasMoreTokens()) {
			tokens.nextToken();
			filter = tokens.nextToken();
		}
		// Context is matched case-insensitively. Other contexts and unregistered ids do nothing.
		if ("TOOLS".equals(context.toUpperCase())) {
			SkypeToolMenuItem item = toolMenuItems.get(id);
			if (item == null) {
				return;
			}
			item.getCallback().toolMenuItemClicked();
		}
		else if ("CHAT".equals(context.toUpperCase())) {
			SkypeChatMenuItem item = chatMenuItems.get(id);
			if (item == null) {
				return;
			}
			try {
				// The filter token is used as the chat id. A SkypeException here is printed and
				// the callback is not invoked.
				SkypeChat chat = chatManager.getOrCreateChatById(filter);
				item.getCallback().chatMenuItemClicked(chat);
			} catch (SkypeException e) {
				e.printStackTrace();
			}
		}
	}

}
