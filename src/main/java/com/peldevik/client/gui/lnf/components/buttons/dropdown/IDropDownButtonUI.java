package com.peldevik.client.gui.lnf.components.buttons.dropdown;

import java.awt.Point;

/**
 * Provides methods for outside classes to work with dropdown
 * button uis in a generic manner.
 */
public interface IDropDownButtonUI {

    /**
     * Determines if the drop down menu is currently visible.
     * @return true if the drop down menu is visible, otherwise false.
     */
    boolean isPopupVisible();

    /**
     * Set the visibility of the drop down menu
     * @param visible If true the drop down menu will be made visible.
     */
    void setPopupVisible(boolean visible);

    /**
     * Determines if the cursors location is currently in the drop down
     * region of the button.
     * @param button The button that is associated with this UI, used to determine
     * if the cursor is within the components bounds.
     * @param cursorPoint The location of the cursor to be checked if its within the
     * drop down region.
     * @return true if the cursor is currently pointing to the drop down region,
     * otherwise false.
     */
    boolean isInDropDownSection(DropDownButton button, Point cursorPoint);
}
