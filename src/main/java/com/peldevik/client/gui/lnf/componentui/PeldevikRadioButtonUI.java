package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

import org.apache.batik.ext.awt.LinearGradientPaint;

/**
 * Radio buttons drawn as the check boxes are: the same font, colours and gradients, with a round
 * box and a dot for the selection.
 */
public class PeldevikRadioButtonUI extends BasicRadioButtonUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new PeldevikRadioButtonUI();
   }

   @Override
   protected void installDefaults(AbstractButton b)
   {
      super.installDefaults(b);

      b.setFont(PeldevikLookAndFeelConstants.kRadioButtonFont);
      b.setForeground(PeldevikLookAndFeelConstants.kDefaultLabelColour);
      b.setOpaque(false);
   }

   @Override
   protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
   {
      AbstractButton b = (AbstractButton) c;
      FontMetrics fm = c.getFontMetrics(c.getFont());

      if (b.getModel().isEnabled())
      {
         g.setColor(b.getForeground());
      }
      else
      {
         g.setColor(b.getBackground().brighter());
      }

      PeldevikLookAndFeelUtils.drawStringUnderlineCharAt(c, g, text, b.getDisplayedMnemonicIndex(),
            textRect.x + getTextShiftOffset(),
            textRect.y + fm.getAscent() + getTextShiftOffset());
   }

   /**
    * A round box with a gradient fill and an outline, with a dot in its centre when selected.
    * It draws for any button, so icon radio buttons use it too.
    */
   public static class PeldevikRadioButtonIcon implements Icon
   {
      private static final int kIconSize = PeldevikLookAndFeelConstants.kRadioButtonSize
            + 2 * (int) PeldevikLookAndFeelConstants.kRadioButtonOutlineThickness;

      @Override
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         Graphics2D g2d = (Graphics2D) g;
         PeldevikLookAndFeelUtils.setRenderingHits(g2d);

         ButtonModel model = ((AbstractButton) c).getModel();
         boolean enabled = model.isEnabled();
         boolean selected = model.isSelected();

         float inset = PeldevikLookAndFeelConstants.kRadioButtonOutlineThickness / 2
               + PeldevikLookAndFeelConstants.kRadioButtonOutlinePadding;
         float size = kIconSize - 2 * inset;
         Ellipse2D.Float box = new Ellipse2D.Float(x + inset, y + inset, size, size);

         g2d.setColor(enabled ? PeldevikLookAndFeelConstants.kRadioButtonOutlineColour
               : PeldevikLookAndFeelConstants.kRadioButtonDisabledOutlineColour);
         g2d.setStroke(new BasicStroke(PeldevikLookAndFeelConstants.kRadioButtonOutlineThickness));
         g2d.draw(box);

         Color[] colours;
         if (!enabled)
            colours = PeldevikLookAndFeelConstants.kRadioButtonDisabledGradientColours;
         else if (selected)
            colours = PeldevikLookAndFeelConstants.kRadioButtonSelectedGradientColours;
         else
            colours = PeldevikLookAndFeelConstants.kRadioButtonNormalGradientColours;
         g2d.setPaint(new LinearGradientPaint(0.0f, y + inset, 0.0f, y + inset + size,
               PeldevikLookAndFeelConstants.kRadioButtonGradientFractions, colours));
         g2d.fill(box);

         if (selected)
         {
            float dot = PeldevikLookAndFeelConstants.kRadioButtonSelectedSize;
            float centre = kIconSize / 2.0f;
            g2d.setColor(enabled ? PeldevikLookAndFeelConstants.kRadioButtonSelectedColour
                  : PeldevikLookAndFeelConstants.kRadioButtonDisabledSelectedColour);
            g2d.fill(new Ellipse2D.Float(x + centre - dot / 2, y + centre - dot / 2, dot, dot));
         }
      }

      @Override
      public int getIconWidth()
      {
         return kIconSize;
      }

      @Override
      public int getIconHeight()
      {
         return kIconSize;
      }
   }
}
