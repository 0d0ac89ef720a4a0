/*
 * Turns left-button mouse events into state on a DropDownButtonModel, splitting the button into a
 * main part and a drop-down part through isInDropDownSection. A press arms and presses whichever
 * part was hit. A release clears both parts in an order that lets the model fire an action or a
 * popup toggle. Moves and drags keep rollover and press on just one part.
 */
package com.peldevik.client.gui.lnf.components.buttons.dropdown;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonListener;

public class DropDownButtonMouseListener extends BasicButtonListener {

    private DropDownButton  itsButton;
    /**
     * Starting at -1 makes the first press's time difference exceed any normal multi-click
     * threshold.
     */
    private long  itsLastPressedTimestamp   = -1;
    private boolean itsShouldDiscardNextRelease = false;

    public DropDownButtonMouseListener(AbstractButton pButton) {
        super(pButton);
        itsButton = (DropDownButton) pButton;
    }

    @Override
    public void mousePressed(MouseEvent pEvent) {

        if (!SwingUtilities.isLeftMouseButton(pEvent)) {
            return;
        }
        if (!itsButton.contains(pEvent.getPoint())) {
            return;
        }
        long timePressed = pEvent.getWhen();
        // A press within the threshold is ignored and its matching release swallowed, so a quick
        // second click changes no state.
        if ((timePressed - itsLastPressedTimestamp) < itsButton.getMultiClickThreshhold()) {
            itsShouldDiscardNextRelease = true;
            return;
        }

        DropDownButtonModel model = this.getModel();
        if (!model.isEnabled()) {
            // Disabled: do nothing
            return;
        }
        if (itsButton.isInDropDownSection(pEvent.getPoint())) {
            model.setDropDownArmed(true);
            model.setDropDownPressed(true);
        } else {
            model.setArmed(true);
            model.setPressed(true);
        }

        if (!itsButton.hasFocus() && itsButton.isRequestFocusEnabled()) {
            itsButton.requestFocus();
        }
    }

    @Override
    public void mouseReleased(MouseEvent pEvent) {

        if (!SwingUtilities.isLeftMouseButton(pEvent)) {
            return;
        }
        if (itsShouldDiscardNextRelease) {
            itsShouldDiscardNextRelease = false;
            return;
        }

        DropDownButtonModel model = this.getModel();

        // Pressed flags are cleared before armed ones because the model fires the popup toggle,
        // and DefaultButtonModel fires the action, only when pressed goes false while armed is
        // still set.
        model.setDropDownPressed(false);
        model.setPressed(false);
        model.setArmed(false);
        model.setDropDownArmed(false);
    }

    @Override
    public void mouseEntered(MouseEvent pEvent) {
        DropDownButtonModel model = this.getModel();
        if (itsButton.isInDropDownSection(pEvent.getPoint())) {
            // Rollover is set only when the left button is not held during entry.
            if (!SwingUtilities.isLeftMouseButton(pEvent)) {
                model.setDropDownRollover(true);
            }
        } else {
            if (!SwingUtilities.isLeftMouseButton(pEvent)) {
                model.setRollover(true);
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent pEvent) {
        DropDownButtonModel model = this.getModel();

        // Clearing armed here means a later release fires neither an action nor a popup toggle.
        model.setRollover(false);
        model.setArmed(false);
        model.setDropDownRollover(false);
        model.setDropDownArmed(false);
    }

    @Override
    public void mouseMoved(MouseEvent pEvent) {
        DropDownButtonModel model = this.getModel();
        boolean inDdSection    = itsButton.isInDropDownSection(pEvent.getPoint());

        // Only one part shows rollover at a time.
        model.setDropDownRollover(inDdSection);
        model.setRollover(!inDdSection);
    }

    @Override
    public void mouseDragged(MouseEvent pEvent) {

        if (!SwingUtilities.isLeftMouseButton(pEvent)) {
            return;
        }
        DropDownButtonModel model = (DropDownButtonModel) itsButton.getModel();
        boolean inDdSection    = itsButton.isInDropDownSection(pEvent.getPoint());

        // Drags outside the button return early and leave the model state as it was.
        if (!itsButton.contains(pEvent.getPoint())) {
            return;
        } else {
            // When the drag crosses into the other part, armed is cleared before pressed so the
            // part being left fires nothing.
            if (model.isArmed() && inDdSection) {
                model.setArmed(false);
                model.setRollover(false);
                model.setPressed(false);
            } else if (model.isDropDownArmed() && !inDdSection) {
                model.setDropDownArmed(false);
                model.setDropDownRollover(false);
                model.setDropDownPressed(false);
            }
        }
        model.setArmed(!inDdSection);
        model.setRollover(!inDdSection);
        model.setPressed(!inDdSection);
        model.setDropDownArmed(inDdSection);
        model.setDropDownRollover(inDdSection);
        model.setDropDownPressed(inDdSection);
    }

    private DropDownButtonModel getModel() {
        return (DropDownButtonModel) itsButton.getModel();
    }
}
