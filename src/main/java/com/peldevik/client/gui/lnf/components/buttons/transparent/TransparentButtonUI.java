/*
 * A PeldevikButtonUI variant created through createUI when registered for the TransparentButtonUI
 * class ID. It differs only in the colour set it returns.
 */
package com.peldevik.client.gui.lnf.components.buttons.transparent;

import com.peldevik.client.gui.lnf.componentui.PeldevikButtonUI;
import com.peldevik.client.gui.lnf.utils.PeldevikButtonColours;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Draws like PeldevikButtonUI but always with the transparent colour set, whatever the button.
 */
public class TransparentButtonUI extends PeldevikButtonUI
    {
    /**
     * Returns a new instance on each call, so each button gets its own delegate.
     */
    public static ComponentUI createUI(JComponent c)
        {
        return new TransparentButtonUI();
        }

    /**
     * Ignores the button argument and returns the same constant for every button.
     */
    @Override
  protected PeldevikButtonColours getButtonColours(JButton b)
        {
        return PeldevikLookAndFeelConstants.kTransparentButtonColours;
        }
    }
