/*
 * Turns a left-button press and release on one component into a single handleComponentClicked
 * call. Two flags work together here: "pressed" is set only by a left press inside the component,
 * while "armed" is set by that press and by the pointer entering, and cleared when it leaves. The
 * constructor registers the listener on the component, so creating a subclass instance is all the
 * wiring needed.
 */
package com.peldevik.client.gui.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class BaseComponentClickListener extends MouseAdapter {
    
    private JComponent itsComponent;
    private boolean itsIsArmed;
    private boolean itsIsPressed;
    
    public BaseComponentClickListener(JComponent component) {
        itsComponent = component;
        // Registering here means the listener is active as soon as it is constructed.
        itsComponent.addMouseListener(this);
    }
    
    public void mousePressed(MouseEvent e) {
        if (!(SwingUtilities.isLeftMouseButton(e))) {
            return;
        }
        // A press outside the component's shape leaves both flags unchanged, so the release that
        // follows does not count as a click.
        if (!(itsComponent.contains(e.getPoint()))) {
            return;
        }
        itsIsArmed = true;
        itsIsPressed = true;
    }
    
    public void mouseReleased(MouseEvent e) {
        if (!(SwingUtilities.isLeftMouseButton(e))) {
            return;
        }
        // Press inside, drag out, then release: exit cleared "armed", so nothing fires. Dragging
        // back in before release re-arms it, and the click fires.
        if (itsIsArmed && itsIsPressed) {
            handleComponentClicked();
        }
        // Both flags reset on every left release, so each click needs a fresh press.
        itsIsArmed = false;
        itsIsPressed = false;
    }
    
    public void mouseEntered(MouseEvent e) {
        itsIsArmed = true;
    }
    
    public void mouseExited(MouseEvent e) {
        itsIsArmed = false;
    }

    protected abstract void handleComponentClicked();
    
}
