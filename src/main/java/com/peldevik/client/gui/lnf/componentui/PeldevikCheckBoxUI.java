/*
 * Gives check boxes a fixed label font and colour, no opaque background, and text drawn with a
 * mnemonic underline in a lighter colour when disabled. The nested icon draws a 13-pixel rounded
 * box filled with a gradient that depends on state and, when selected, a tick on top of it. Each
 * paint reads the state from the box's model.
 */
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
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxUI;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.geom.Polyline2D;

public class PeldevikCheckBoxUI extends BasicCheckBoxUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new PeldevikCheckBoxUI();
   }

   @Override
   protected void installDefaults(AbstractButton b)
   {
      super.installDefaults(b);

      // These replace the font, colour and opacity the superclass installed.
      b.setFont(PeldevikLookAndFeelConstants.kDefaultLabelFont);
      b.setForeground(PeldevikLookAndFeelConstants.kDefaultLabelColour);
      b.setOpaque(false);
   }
   
   @Override
   protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
   {
      AbstractButton b = (AbstractButton) c;
      ButtonModel model = b.getModel();
      FontMetrics fm = c.getFontMetrics(c.getFont());
      int mnemonicIndex = b.getDisplayedMnemonicIndex();

      // Disabled text uses a brightened background colour rather than the foreground.
      if (model.isEnabled())
      {
         g.setColor(b.getForeground());
      }
      else
      {
         g.setColor(b.getBackground().brighter());
      }

      // The baseline is the text rectangle's top plus the font ascent, moved by the text shift
      // offset; the mnemonic index picks the underlined character.
      PeldevikLookAndFeelUtils.drawStringUnderlineCharAt(c, g, text, mnemonicIndex,
            textRect.x + getTextShiftOffset(),
            textRect.y + fm.getAscent() + getTextShiftOffset());
   }

   public static class PeldevikCheckBoxIcon implements Icon
   {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         Graphics2D g2d = (Graphics2D) g;
         PeldevikLookAndFeelUtils.setRenderingHits(g2d);

         // The component must be a JCheckBox, whose model supplies the selection and enabled
         // state.
         ButtonModel model = ((JCheckBox) c).getModel();
         // The whole icon is drawn one pixel higher than the position it was given.
         y--;

         // The background goes first so the tick is drawn over it.
         paintIconBackground(g2d, x, y, model.isSelected(), model.isEnabled());
         if (model.isSelected())
         {
            paintSelectedIcon(g2d, x, y, model.isEnabled());
         }
      }

      private void paintSelectedIcon(Graphics2D g2d, int x, int y, boolean isEnabled)
      {
         if (isEnabled)
            g2d.setColor(PeldevikLookAndFeelConstants.kCheckBoxTickColour);
         else
            g2d.setColor(PeldevikLookAndFeelConstants.kCheckBoxDisabledTickColour);

         // Open polyline from the top right down to the lowest point and up to the left; with x
         // and y at 0 its points are (12,0), (7,9) and (4,6).
         Polyline2D tick = new Polyline2D();
         tick.addPoint(x + 12, y);
         tick.addPoint(x + 7, y + 13 - 4);
         tick.addPoint(x + 4, y + 6);

         // Butt caps and mitred joins keep the tick's ends square and its corner sharp.
         g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
         g2d.draw(tick);
      }

      protected void paintIconBackground(Graphics2D g2d, int x, int y, boolean isSelected,
            boolean isEnabled)
      {
         // The box is moved in one pixel so the 2-pixel outline, centred on the box edge, stays
         // within the 13-pixel icon.
         x += 1;
         y += 1;

         int size = 11;
         RoundRectangle2D.Double iconArea =
               new RoundRectangle2D.Double(x, y, size, size, 3.0, 3.0);

         if (isEnabled)
            g2d.setColor(PeldevikLookAndFeelConstants.kCheckBoxOutlineColour);
         else
            g2d.setColor(PeldevikLookAndFeelConstants.kCheckBoxDisabledOutlineColour);

         // The outline is drawn before the fill, so the gradient covers the inner half of the
         // stroke and only its outer pixel stays visible.
         g2d.setStroke(new BasicStroke(2.0f));
         g2d.draw(iconArea);

         Color[] gradientColours = null;
         // Disabled wins over selected, so a disabled checked box uses the disabled gradient.
         if (!isEnabled)
            gradientColours = PeldevikLookAndFeelConstants.kCheckBoxDisabledGradientColours;
         else if (isSelected)
            gradientColours = PeldevikLookAndFeelConstants.kCheckBoxSelectedGradientColours;
         else
            gradientColours = PeldevikLookAndFeelConstants.kCheckBoxNormalGradientColours;

         // Vertical gradient over the box height; the fractions array must have as many entries as
         // the chosen colour array.
         LinearGradientPaint linearGradient =
               new LinearGradientPaint(0.0f, y, 0.0f, y + size,
                     PeldevikLookAndFeelConstants.kCheckBoxGradientFractions,
                     gradientColours);
         g2d.setPaint(linearGradient);
         g2d.fill(iconArea);
      }

      @Override
      public int getIconWidth()
      {
         return 13;
      }

      @Override
      public int getIconHeight()
      {
         return 13;
      }
   }
}
