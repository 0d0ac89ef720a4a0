package com.peldevik.client.gui.lnf.componentui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

/**
 * Password fields drawn as the text fields are: opaque or translucent by the look and feel's
 * defaults, a slightly rounded background when translucent, and the focus listener of the text
 * fields.
 */
public class PeldevikPasswordFieldUI extends BasicPasswordFieldUI
{
    private TextFieldFocusListener itsFocusListener = new TextFieldFocusListener();

    public static ComponentUI createUI(JComponent comp) {
        return new PeldevikPasswordFieldUI();
    }

    protected void installDefaults() {
        super.installDefaults();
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
        return new Dimension(d.width + 2, d.height);
    }

    protected void paintSafely(Graphics g) {
        if (!getComponent().isOpaque()) {
            paintBackground(g);
        }
        super.paintSafely(g);
    }

    protected void paintBackground(Graphics g) {
        g.setColor(getComponent().getBackground());
        g.fillRoundRect(0, 0, getComponent().getWidth() - 1, getComponent().getHeight() - 1, 2, 2);
    }
}
