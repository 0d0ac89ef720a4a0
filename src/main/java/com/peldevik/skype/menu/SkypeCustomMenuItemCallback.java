package com.peldevik.skype.menu;

import com.peldevik.skype.datatypes.menus.SkypeCustomMenuItem;

/**
 * Receives a raw menu click with its context, so one callback can serve several menu items.
 */
public interface SkypeCustomMenuItemCallback {
	
	/**
	 * 
	 * @param id The requested menu item ID
	 * @param menuContext the menu context
	 * @param parentId  this is the chat ID in the case of the CHAT context, null for the TOOLS context
	 * @param contactType the contact type
	 */
	public void menuItemCalled(String id, SkypeCustomMenuItem.SkypeMenuContext menuContext, String parentId, String contactType);
}
