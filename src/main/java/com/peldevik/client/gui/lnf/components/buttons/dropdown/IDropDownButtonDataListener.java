package com.peldevik.client.gui.lnf.components.buttons.dropdown;

import java.util.EventListener;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * An interface implemented by {@link DropDownButtonUI} to make it listen for data changes.
 */
public interface IDropDownButtonDataListener extends EventListener {

    /**
     * Called when the drop down menu's contents has changed.
     * @param newItems The new menu items.
     */
    public void menuContentsChanged(List<JMenuItem> newItems);

    /**
     * Called when the drop down menu's visibility should be toggled.
     */
    public void togglePopupMenuVisible();
}
