package com.peldevik.skype.menu;

import com.peldevik.skype.datatypes.menus.SkypeChatMenuItem;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItem;
import com.peldevik.skype.exceptions.SkypeException;

/**
 * Registers custom items in Skype menus; IDs should be unique because clicks are routed back by
 * ID.
 */
public interface SkypeCustomMenuManager {
	/**
	 * Register a new Skype menu item.  A menu item may have the same Caption as other 
	 *  menu items but should have unique ID values.  The menu item is always added 
	 *  to the Skype tools menu.  Callers are responsible for validating 
	 *  menu item IDs and captions.
	 * @param item The {@link SkypeToolMenuItem} instance describing the menu values
	 * @throws SkypeException
	 */
	public void createToolMenuItem(SkypeToolMenuItem item) throws SkypeException;
	
	/**
	 * Register a Skype menu item. A menu item may have the same Caption as other 
	 * menu items but should have unique ID values.  The menu item is always added 
	 * to all chat window context menus in Skype.  Callers are responsible for 
	 * validating menu item IDs and captions.
	 * @param item The {@link SkypeChatMenuItem} instance describing the menu values
	 * @throws SkypeException
	 */
	public void createChatMenuItem(SkypeChatMenuItem item) throws SkypeException;
}
