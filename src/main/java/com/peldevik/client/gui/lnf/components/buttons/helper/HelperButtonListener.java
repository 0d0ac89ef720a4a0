/*
 * Drives a HelperButton's model from left-button mouse events, so that a press followed by a
 * release inside the button fires the model's action.
 */
package com.peldevik.client.gui.lnf.components.buttons.helper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

/**
 * Listens for events on a helper buttons.
 */
class HelperButtonListener extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        HelperButton b = ((HelperButton)e.getSource());
        // A press outside the button's shape is ignored.
        if (!b.contains(e.getX(), e.getY())) {
          return;
        }

        ButtonModel model = b.getModel();
        if (!model.isEnabled()) {
           // Disabled buttons ignore all input...
           return;
        }

        if (!model.isArmed()) {
            model.setArmed(true);
        }

        model.setPressed(true);
        if(!b.hasFocus() && b.isRequestFocusEnabled()) {
            b.requestFocus();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        final ButtonModel model = ((HelperButton)e.getSource()).getModel();

        model.setPressed(false);
        // DefaultButtonModel fires its action when pressed is cleared while still armed, so a
        // release over the button clicks it.
        model.setArmed(false);
    }    

    @Override
    public void mouseEntered(MouseEvent e) {
        final ButtonModel model = ((HelperButton)e.getSource()).getModel();
        // Re-entering while the button is still held re-arms it, so releasing there still clicks.
        if (model.isPressed()) {
            model.setArmed(true);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        final ButtonModel model = ((HelperButton)e.getSource()).getModel();
        // Disarming on exit means a release outside the button fires nothing.
        model.setArmed(false);
    }
}
