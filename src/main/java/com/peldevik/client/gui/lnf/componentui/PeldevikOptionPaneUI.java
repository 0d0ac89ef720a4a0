package com.peldevik.client.gui.lnf.componentui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/**
 * Option panes of the look and feel: the basic layout with the look and feel's "OptionPane."
 * background and icons.
 */
public class PeldevikOptionPaneUI extends BasicOptionPaneUI
{
    public static ComponentUI createUI(JComponent c) {
        return new PeldevikOptionPaneUI();
    }
}
