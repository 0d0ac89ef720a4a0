/*
 * Builds a plain toolbar button through the factory from the subclass's i18n key, type and size. A
 * click reaches performAction through SimpleToolbarAction.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public abstract class SimpleToolbarButton extends BaseToolbarButton {

    @Override
    protected JButton initButton() {
        return itsButtonFactory.createButton(getBaseI18nKey(), new SimpleToolbarAction(), getButtonType(),
                getButtonSize());
    }

    protected abstract String getBaseI18nKey();

    /**
     * Defaults to Normal; subclasses override this and getButtonSize to change the button's look.
     */
    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Normal;
    }

    protected ButtonFactory.ButtonSize getButtonSize() {
        return ButtonFactory.ButtonSize.Normal;
    }

    protected abstract void performAction();

    /////
    // Inner classes

    public class SimpleToolbarAction extends AbstractAction {
        /**
         * DropDownToolbarButton also creates one of these for its drop-down button, so both button
         * kinds route clicks the same way.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            performAction();
        }
    }
}
