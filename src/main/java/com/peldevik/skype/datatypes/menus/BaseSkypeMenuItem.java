package com.peldevik.skype.datatypes.menus;

import java.awt.image.BufferedImage;

/**
 * The parts shared by the items of Skype's fixed menus: an id, a caption, an optional icon, an
 * enabled flag and a hint. Each subclass names the menu it belongs to through its context.
 */
public abstract class BaseSkypeMenuItem {

	/** The unique id of the menu item, passed back when the user activates it */
	private String id;

	/** The caption of the menu item */
	private String caption;

	/** An icon for this menu item, or null */
	private BufferedImage icon;

	/** Indicates if this menu item is enabled or not */
	private boolean enabled;

	/** An optional tooltip text */
	private String hint;

	protected BaseSkypeMenuItem(String id, String caption, BufferedImage icon, boolean enabled, String hint) {
		this.id = id;
		this.caption = caption;
		this.icon = icon;
		this.enabled = enabled;
		this.hint = hint;
	}

	/**
	 * Gets the Skype name of the menu this item belongs to, e.g. "TOOLS"
	 * 
	 * @return the context name
	 */
	public abstract String getContext();

	public String getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public BufferedImage getIcon() {
		return icon;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
