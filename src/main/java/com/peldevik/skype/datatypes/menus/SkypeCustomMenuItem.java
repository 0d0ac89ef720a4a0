package com.peldevik.skype.datatypes.menus;

import com.peldevik.skype.menu.SkypeCustomMenuItemCallback;

import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents an item that can be displayed within the Share menu of Skype, a Contact context menu or the button within the Skype ProfileComponent.
 */
public class SkypeCustomMenuItem {

    /** The maximum width of an item icon */
    private static final int MAX_ICON_WIDTH = 32;

    /** The maximum height of an item icon */
    private static final int MAX_ICON_HEIGHT = 32;

    /** The unique id of the menu item */
    private String id;

    /** The caption of the menu item */
    private String caption;

    /** The context to which this menu item applies */
    private SkypeMenuContext context;

    /** The callback that is invoked when this menu item is activated by the user */
    private SkypeCustomMenuItemCallback callback;

    /** An icon for this menu item */
    private BufferedImage icon;

    /** Indicates if this menu item is enabled or not. If not enabled, the menu will be greyed out. */
    private boolean enabled;

    /**
     * An optional text that will be shown as tooltip when the mouse is held over the menu item.
     */
    private String hint;
    
    /** Indicates if this menu item can be used for multiple contacts at once. */
    private boolean multipleContacts;

    /**
     * Creates a new menu item
     * 
     * @param id
     *                a custom identifier for this menu item. This will be passed along to the callback handler to identify the menu item.
     * @param caption
     *                the caption for this menu item
     * @param context
     *                the context in which this items appears
     * @param callback
     *                the callback that is invoked when the user activates this menu item
     */
    public SkypeCustomMenuItem(String id, String caption, SkypeMenuContext context, SkypeCustomMenuItemCallback callback) {
        // Defaults to no icon, enabled, no hint and single-contact use.
        this(id, caption, context, callback, null, true, null, false);
    }

    public SkypeCustomMenuItem(String id, String caption, SkypeMenuContext context, SkypeCustomMenuItemCallback callback, BufferedImage icon) {
        // Same defaults as the shortest constructor, but with an icon.
        this(id, caption, context, callback, icon, true, null, false);
    }

    public SkypeCustomMenuItem(String id, String caption, SkypeMenuContext context, SkypeCustomMenuItemCallback callback, BufferedImage icon, boolean enabled) {
        // Only the hint and the multiple-contacts flag are defaulted here, to null and false.
        this(id, caption, context, callback, icon, enabled, null, false);
    }

    public SkypeCustomMenuItem(String id, String caption, SkypeMenuContext context, SkypeCustomMenuItemCallback callback, BufferedImage icon,
                               boolean enabled, String hint, boolean multipleContacts) {
        // Rejects icons wider or taller than 32 pixels in either dimension, e.g. 32x33 fails,
        // while 32x32 or a null icon passes.
        if (icon != null && (icon.getWidth() > MAX_ICON_WIDTH || icon.getHeight() > MAX_ICON_HEIGHT)) {
            throw new IllegalArgumentException("Menu icon is larger than the maximum allowed (" + MAX_ICON_WIDTH + "x" + MAX_ICON_HEIGHT + " pixels)");
        }

        // Fields are set only after the icon check, so an oversized icon leaves no object at all.
        this.id = id;
        this.caption = caption;
        this.context = context;
        this.callback = callback;
        this.icon = icon;
        this.enabled = enabled;
        this.hint = hint;
        this.multipleContacts = multipleContacts;
    }

    /**
     * Gets the ID of this item
     * 
     * @return the ID of this item
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the caption of this menu item
     * 
     * @return the caption of this menu item
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Sets the caption of this menu item
     * 
     * @param caption the new caption of this item
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Gets the menu context of this item
     * 
     * @return the menu context of this item
     */
    public SkypeMenuContext getContext() {
        return context;
    }

    /**
     * Gets the callback that is invoked when the menu item is activated by the user
     * 
     * @return the callback that is invoked when the menu item is activated by the user
     */
    public SkypeCustomMenuItemCallback getCallback() {
        return callback;
    }

    /**
     * Sets the callback to invoke when the menu item is activated by the user
     * 
     * @param callback the new callback to use
     */
    public void setCallback(SkypeCustomMenuItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Gets an icon to be used for this item.
     * 
     * @return an icon to be used for this item
     */
    public BufferedImage getIcon() {
        return icon;
    }

    /**
     * Indicates if this menu item is enabled or not.
     * 
     * @return <tt>true</tt> if the menu is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets if this menu item should be enabled or not
     * 
     * @param enabled if the menu should be enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the tooltip text of the menu item.
     * 
     * @return the tooltip text
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the tooltip text of the menu item.
     * 
     * @param hint the new tooltip to use
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    
    /**
     * Indicates if this menu item can be used for multiple Contacts.
     * 
     * @return whether this menu item can be used for multiple Contacts.
     */
    public boolean isMultipleContacts() {
        return multipleContacts;
    }

    /**
     * Sets the menu item able to be used for multiple Contacts. Default it set to false.
     * 
     * @param multipleContacts whether this menu should be usable for multiple Contacts.
     */
    public void setMultipleContacts(boolean multipleContacts) {
        this.multipleContacts = multipleContacts;
    }

    /**
     * The various contexts (locations within Skype) in which menu items can appear
     */
    public static enum SkypeMenuContext {
        /**
         * Three constants share the API name "CONTACT" and differ only by their contact filter;
         * the other four have a null filter.
         */
        chat("CHAT"), call("CALL"), myself("MYSELF"), tools("TOOLS"), skypeContact("CONTACT", "SKYPE"), skypeOutContact("CONTACT", "SKYPEOUT"), allContacts("CONTACT", "ALL");

        /** The API name of the context */
        private String skypeApiName;

        /**
         * The contact filter is set only for the contact contexts and is null for chat, call,
         * myself and tools.
         */
        private String skypeContactFilter;

        /** Maps API context names to SkypeMenuContext objects */
        private static final Map<String, SkypeMenuContext> CONTEXT_MAPPING;

        // Static constructor
        static {
            // Keyed by API name alone, so for the three "CONTACT" entries each put replaces the
            // last; EnumSet iterates in declaration order, so allContacts is the one kept.
            CONTEXT_MAPPING = new HashMap<String, SkypeCustomMenuItem.SkypeMenuContext>();
            for (SkypeMenuContext context : EnumSet.allOf(SkypeMenuContext.class)) {
                CONTEXT_MAPPING.put(context.getSkypeApiName(), context);
            }
        }

        SkypeMenuContext(String skypeApiName) {
            this(skypeApiName, null);
        }

        SkypeMenuContext(String skypeApiName, String skypeContactFilter) {
            this.skypeApiName = skypeApiName;
            this.skypeContactFilter = skypeContactFilter;
        }

        public String getSkypeApiName() {
            return skypeApiName;
        }

        public String getSkypeContactFilter() {
            return skypeContactFilter;
        }

        /**
         * Gets the context for the specified API value
         * 
         * @param apiName
         *                the API name for which the context should be returned
         * 
         * @return the context associated with the specified API name
         */
        public static SkypeMenuContext getStatusByApiName(String apiName) {
            // Returns null for an unknown name, and for "CONTACT" it always returns allContacts,
            // never skypeContact or skypeOutContact.
            return CONTEXT_MAPPING.get(apiName);
        }
    }
}
