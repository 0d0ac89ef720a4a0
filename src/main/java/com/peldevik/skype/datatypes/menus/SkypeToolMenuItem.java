package com.peldevik.skype.datatypes.menus;

import java.awt.image.BufferedImage;

/**
 * Represents an item that can be displayed within the Tools menu of Skype
 */
public class SkypeToolMenuItem extends BaseSkypeMenuItem {

	/** The callback that is invoked when this menu item is activated by the user */
	private SkypeToolMenuItemCallback callback;
	
	public SkypeToolMenuItem(String id, String caption, SkypeToolMenuItemCallback callback) {
		// Defaults to no icon, enabled and no hint.
		this(id, caption, callback, null, true, null);
	}
	
	public SkypeToolMenuItem(String id, String caption, SkypeToolMenuItemCallback callback, BufferedImage image) {
		this(id, caption, callback, image, true, null);
	}
	
	/**
	 * The image, enabled flag and hint are passed to the base class; only the callback is kept
	 * here.
	 */
	public SkypeToolMenuItem(String id, String caption, SkypeToolMenuItemCallback callback, BufferedImage image, boolean enabled, String hint) {
		super(id, caption, image, enabled, hint);
		this.callback = callback;
	}
	
	@Override
	public String getContext() {
		// Fixed context name for every tool menu item; it is not configurable per instance.
		return "TOOLS";
	}

	/**
	 * Gets the callback that is invoked when this menu is activated by the user
	 * 
	 * @return the callback
	 */
	public SkypeToolMenuItemCallback getCallback() {
		return callback;
	}
}
