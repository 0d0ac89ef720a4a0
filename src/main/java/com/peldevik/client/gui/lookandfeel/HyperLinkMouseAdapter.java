/*
 * Switches the cursor to a hand while the pointer is over any component this adapter listens to,
 * and back to the default cursor when the pointer leaves.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HyperLinkMouseAdapter extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent event) {
        event.getComponent().setCursor(
                new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent event) {
        event.getComponent().setCursor(
                new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
