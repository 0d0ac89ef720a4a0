package com.peldevik.client.gui.components.buttons;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A normal button of the look and feel in the given size, kSmallButton or kNormalButton of
 * PeldevikButtonUI.
 */
public class PeldevikButton extends JButton
{
   public PeldevikButton(Action anAction, String aSize)
   {
      super(anAction);
      putClientProperty("peldevik.type", ButtonFactory.ButtonType.Normal.getClientPropertyValue());
      putClientProperty("peldevik.size", aSize);
      putClientProperty("peldevik.brand", ButtonFactory.ButtonBrand.Default.getClientPropertyValue());
   }
}
