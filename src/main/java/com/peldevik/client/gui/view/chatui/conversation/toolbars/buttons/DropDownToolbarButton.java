/*
 * Builds a toolbar button with a drop-down menu. initButton asks the factory for a drop-down
 * button whose click runs the subclass's performAction, then lets the subclass fill the menu
 * through addMenuItem.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons;

import com.peldevik.client.gui.lnf.components.buttons.dropdown.DropDownButton;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public abstract class DropDownToolbarButton extends SimpleToolbarButton {

    /**
     * Hides the base class's private field with the drop-down type so that addMenuItem can reach
     * the menu. init stores the same object in the base field.
     */
    protected DropDownButton itsButton;

    @Override
    protected JButton initButton() {
        itsButton = itsButtonFactory.createDropDownButton(getBaseI18nKey(), new SimpleToolbarAction(), getButtonType(),
                getButtonSize());
        // Must come after the assignment above, because addMenuItem adds to itsButton.
        initDropDownMenu();
        return itsButton;
    }

    /**
     * Override this to initialise the drop down button menu.
     */
    protected abstract void initDropDownMenu();

    protected JMenuItem addMenuItem(String aMenuTextKey, Action aAction) {
        JMenuItem menuItem = itsButtonFactory.createMenuItem(aMenuTextKey, aAction);
        itsButton.addMenuItem(menuItem);
        return menuItem;
    }
}
