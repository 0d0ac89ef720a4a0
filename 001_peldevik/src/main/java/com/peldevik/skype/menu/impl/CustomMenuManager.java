/*
 * Registers custom Skype tools-menu and chat-menu items by sending CREATE MENU_ITEM commands
 * through the connector, and routes clicks back to their callbacks. The constructor registers this
 * manager with the connector so that click lines can reach menuItemClicked. Each created item is
 * stored by its ID in the map for its context. A click line is parsed for the item ID and context,
 * the item is looked up in that map, and its callback is invoked; chat clicks are first resolved
 * to a chat through the chat manager.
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

	/**
	 * Keyed by item ID, so a later item with the same ID replaces the earlier one and receives its
	 * clicks.
	 */
	private Map<String,SkypeToolMenuItem> toolMenuItems = new HashMap<String,SkypeToolMenuItem>();
	private Map<String,SkypeChatMenuItem> chatMenuItems = new HashMap<String,SkypeChatMenuItem>();
	
	
	public CustomMenuManager(SkypeConnector connector, ChatManager chatManager) {
		this.connector = connector;
		this.chatManager = chatManager;
		connector.setMenuManager(this);
	}
	
	public void cleanUp() {
		// Nothing to clean up
	}
	
	
	public void createToolMenuItem(SkypeToolMenuItem item) throws SkypeException {		
		createMenuItem(
			item.getId(),
			item.getCaption(), 
			"TOOLS",
			item.getIcon(),
			item.isEnabled(),
			null);
		
		// The item is stored only after the command is sent, so if createMenuItem throws, the item
		// is never registered for clicks.
		toolMenuItems.put(item.getId(), item);		
	}
	
	
	public void createChatMenuItem(SkypeChatMenuItem item) throws SkypeException {
		createMenuItem(
				item.getId(),
				item.getCaption(), 
				"CHAT",
				item.getIcon(),
				item.isEnabled(),
				null);
		
		chatMenuItems.put(item.getId(), item);
	}

	/**
	 * Sends the command that creates a menu item in Skype.
	 * @param contactTypeFilter optional contact type filter, omitted when null
	 * @throws SkypeException if the menu icon could not be saved
	 */
	private void createMenuItem(String id, String caption, String context, BufferedImage image, boolean enabled, String contactTypeFilter) throws SkypeException {
		// With no filter and no icon, the command reads CREATE MENU_ITEM m1 CONTEXT TOOLS CAPTION
		// "Go" ENABLED true.
		StringBuilder command = new StringBuilder("CREATE MENU_ITEM ");
		command.append(id);
		command.append(" CONTEXT ");
		command.append(context);
		
		if (contactTypeFilter != null) {
			command.append(" CONTACT_TYPE_FILTER ");
			command.append(contactTypeFilter);
		}
		
		command.append(" CAPTION \""); 
		command.append(caption); 
		command.append("\"");
		if (image != null) {			
			try {
				// The icon is passed as the path of a PNG temp file, which is deleted only when
				// the JVM exits, so the file outlives the command.
				File menuIcon = File.createTempFile("skype-icon-", ".png");
				menuIcon.deleteOnExit();
				
				ImageIO.write(image, "png", menuIcon);
				
				command.append(" ICON \""); 
				command.append(menuIcon.getAbsolutePath()); 
				command.append("\"");
			} catch (IOException e) {
				throw new SkypeException("Failed to save Skype menu icon", e);
			}			
		}
		
		command.append(" ENABLED "); 
		command.append(enabled);
		
		
		connector.sendCommand(command.toString());
	}
	
	public void menuItemClicked(String line) {
		StringTokenizer tkn = new StringTokenizer(line, " ");
		String menuItemId = tkn.nextToken();
		String contextName = null;
		String contextId = null;
		String languageId = tkn.nextToken();
	     
		// The tokens are the item ID, a language token, and then either CONTEXT or an extra name
		// followed by one more token. A missing token makes nextToken throw
		// NoSuchElementException.
		String menuItemContext = tkn.nextToken();
		if (!"CONTEXT".equals(menuItemContext)) {
			contextName = menuItemContext;
			menuItemContext = tkn.nextToken();
		}
		
		// Now get the actual context identifier
		menuItemContext = tkn.nextToken();
		
		// See if we also have a chat ID
		if (tkn.hasMoreTokens()) {
			// One token is skipped and the next is kept as the chat ID. For example, "m1 en
			// CONTEXT chat x #c" gives ID m1, context chat and chat ID #c.
			String chatToken = tkn.nextToken();
			chatToken = tkn.nextToken();
			contextId = chatToken;
		}
		
		// The context is matched without regard to case, and unknown item IDs or other contexts
		// are ignored silently.
		if ("TOOLS".equals(menuItemContext.toUpperCase())) {
			SkypeToolMenuItem menuItem = toolMenuItems.get(menuItemId);
			if (menuItem == null) return;
						
			menuItem.getCallback().toolMenuItemClicked();
		} else if ("CHAT".equals(menuItemContext.toUpperCase())) {
			SkypeChatMenuItem menuItem = chatMenuItems.get(menuItemId);
			if (menuItem == null) return;
			
			// contextId stays null when the line has no tokens after the context.
			SkypeChat chat = this.chatManager.getChatById(contextId);
			menuItem.getCallback().chatMenuItemClicked(chat);
		}
		
	}
}
