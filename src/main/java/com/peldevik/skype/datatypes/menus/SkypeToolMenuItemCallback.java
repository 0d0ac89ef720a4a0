package com.peldevik.skype.datatypes.menus;

/**
 * A callback for tool menu items -- invoked when the user activates the menu
 */
public interface SkypeToolMenuItemCallback {
	/**
	 * Invoked when a tool menu item has been activated.
	 */
	public void toolMenuItemClicked();
}
