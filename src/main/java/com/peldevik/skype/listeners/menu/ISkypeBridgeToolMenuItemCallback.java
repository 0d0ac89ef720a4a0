package com.peldevik.skype.listeners.menu;

/**
 * Callback for one tools menu item; the tools context carries no chat.
 */
public interface ISkypeBridgeToolMenuItemCallback {
	
	/** Called when the specified Skype menu item is selected in a Skype tools menu. */
	public void toolMenuItemClicked();
	
}
