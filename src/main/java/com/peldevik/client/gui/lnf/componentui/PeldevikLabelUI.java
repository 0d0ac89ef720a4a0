/*
 * Label UI that draws disabled text in a single pass in a brighter shade of the label's
 * foreground, keeping the mnemonic underline.
 */
package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;

public class PeldevikLabelUI extends BasicLabelUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new PeldevikLabelUI();
   }

   @Override
   protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY)
   {
      int accChar = l.getDisplayedMnemonicIndex();
      // The label's own foreground is brightened rather than a separate disabled colour being
      // used.
      g.setColor(l.getForeground().brighter());
      PeldevikLookAndFeelUtils.drawStringUnderlineCharAt(l, g, s, accChar, textX, textY);
   }
}
