/*
 * Text field delegate that reads its opacity from UIManager under the component's property prefix
 * and widens the preferred size by two pixels. When the field is not opaque, it draws its own
 * rounded background before the normal text painting. A single focus listener instance is added in
 * installListeners and removed in uninstallListeners, so both calls act on the same object.
 */
package com.peldevik.client.gui.lnf.componentui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class PeldevikTextFieldUI extends BasicTextFieldUI
{
    private TextFieldFocusListener itsFocusListener = new TextFieldFocusListener();

    public static ComponentUI createUI(JComponent comp) {
        return new PeldevikTextFieldUI();
    }

    protected void installDefaults() {
        super.installDefaults();
        // If the key is missing, UIManager.getBoolean returns false, which makes the field
        // non-opaque and sends painting through the custom background.
        getComponent().setOpaque(UIManager.getBoolean(getPropertyPrefix() + ".opaque"));
    }
    protected void installListeners() {
        super.installListeners();
        getComponent().addFocusListener(itsFocusListener);
    }
    protected void uninstallListeners() {
        super.uninstallListeners();
        getComponent().removeFocusListener(itsFocusListener);
    }
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        // A base size of 100x20 becomes 102x20; the height is left unchanged.
        return new Dimension(d.width + 2, d.height);
    }

    /**
     * Override to only paint the text field's background
     * if it's translucent.
     */
    protected void paintSafely(Graphics g) {
        if (!getComponent().isOpaque()) {
            paintBackground(g);
        }
        super.paintSafely(g);
    }
    /**
     * Paints the background as a slightly rounded rectangle
     * in the component's background colour.
     */
    protected void paintBackground(Graphics g) {
        g.setColor(getComponent().getBackground());
        // Subtracting one from the width and height keeps the shape inside the bounds, and the arc
        // of 2 rounds only the corners slightly.
        g.fillRoundRect(0, 0, getComponent().getWidth() - 1, getComponent().getHeight() - 1, 2, 2);
    }
}
