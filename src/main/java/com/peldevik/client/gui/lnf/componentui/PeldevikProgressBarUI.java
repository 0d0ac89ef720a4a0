package com.peldevik.client.gui.lnf.componentui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Progress bars of the look and feel: the basic bar in the look and feel's "ProgressBar."
 * colours and border.
 */
public class PeldevikProgressBarUI extends BasicProgressBarUI
{
    public static ComponentUI createUI(JComponent c) {
        return new PeldevikProgressBarUI();
    }
}
