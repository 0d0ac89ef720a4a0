/*
 * Builds a link-style toolbar button whose click calls the subclass's performAction. The subclass
 * supplies only the base i18n key and that action.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public abstract class LinkToolbarButton extends BaseToolbarButton {

    @Override
    protected JButton initButton() {
        return itsButtonFactory.createLinkButton(getBaseI18nKey(), new LinkToolbarAction());
    }

    protected abstract String getBaseI18nKey();

    protected abstract void performAction();

    /////
    // Inner classes

    private class LinkToolbarAction extends AbstractAction {
        /**
         * Ignores the event and hands control to the subclass.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            performAction();
        }
    }
}
