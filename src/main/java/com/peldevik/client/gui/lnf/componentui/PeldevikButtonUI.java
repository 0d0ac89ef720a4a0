/*
 * Paints buttons as antialiased rounded rectangles whose outline, fill and text colour depend on
 * the model state and on a colour set picked from client properties. paint first runs
 * updateLayout, which fills the three shared rectangles with the view, icon and text areas; the
 * background, icon and text painters then read them, so updateLayout must come first.
 * getPreferredSize lays out the same label but fixes the height by the size property and adds
 * fixed horizontal padding.
 */
package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.utils.PeldevikButtonColours;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

public class PeldevikButtonUI extends BasicButtonUI
{
   /**
    * Layout rectangles are reused on every paint and are valid only after updateLayout. They
    * belong to one UI instance, and createUI builds a new one for each button.
    */
   protected Rectangle itsViewArea = new Rectangle();
   protected Rectangle itsIconArea = new Rectangle();
   protected Rectangle itsTextArea = new Rectangle();

   public static ComponentUI createUI(JComponent c)
   {
      return new PeldevikButtonUI();
   }

   @Override
   protected void installDefaults(AbstractButton b)
   {
      super.installDefaults(b);
      // Non-opaque so the parent shows through outside the rounded background.
      b.setOpaque(false);
   }

   @Override
   public Dimension getPreferredSize(JComponent c)
   {
      // The cast limits this UI to JButton; any other component throws ClassCastException here and
      // in paint.
      JButton b = (JButton) c;

      // If button contains any components, then use default button behaviour to get
      // preferred size.
      if (b.getComponentCount() > 0)
      {
         // A null result makes JComponent fall back to its layout manager's preferred size.
         return null;
      }

      Icon icon = b.getIcon();
      String text = b.getText();

      int iconTextGap = b.getIconTextGap();
      Font font = getButtonFont(b);
      FontMetrics fm = b.getFontMetrics(font);

      Rectangle iconButtonRect = new Rectangle();
      Rectangle textButtonRect = new Rectangle();

      // A very large view rectangle lets the label lay out at its natural size without clipping
      // the text.
      Rectangle viewButtonRect = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);

      SwingUtilities.layoutCompoundLabel(b, fm, text, icon,
            b.getVerticalAlignment(), b.getHorizontalAlignment(),
            b.getVerticalTextPosition(), b.getHorizontalTextPosition(), viewButtonRect,
            iconButtonRect, textButtonRect, (text == null) ? 0 : iconTextGap);

      Rectangle buttonSize = iconButtonRect.union(textButtonRect);

      Insets in = b.getInsets();
      buttonSize.width += in.left + in.right;
      buttonSize.height += in.top + in.bottom;

      // The height from layout and insets is discarded: large buttons are 30 high and every other
      // size, including small, is 26. The property must be a String if set.
      if ("large".equals((String) c.getClientProperty("peldevik.size")))
      {
         buttonSize.height = 30;
      }
      else
      {
         buttonSize.height = 26;
      }
      // For example, text 50 wide plus insets of 2 and 2 gives 54, and 28 of padding makes a
      // normal button prefer 82x26.
      buttonSize.width += getButtonPadding(c);
      return buttonSize.getSize();
   }

   @Override
   public void paint(Graphics g, JComponent c)
   {
      Graphics2D g2d = (Graphics2D) g;
      JButton b = (JButton) c;
      ButtonModel model = b.getModel();

      // Hints are set on the graphics passed in, so they stay in effect for later painting with
      // it.
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      PeldevikButtonColours bc = getButtonColours(b);
      // Must precede the painters: getBackgroundShape and the state paints read itsViewArea, and
      // paintText reads itsTextArea. The returned text may be shortened to fit.
      String text = updateLayout(b);

      // Background first, so the icon and text are drawn over it.
      paintBackground(g2d, model, bc);
      paintIcon(g2d, b, itsIconArea);
      paintText(g2d, b, getButtonFont(b), text, bc, model);
   }

   protected void paintBackground(Graphics2D g2d, ButtonModel model,
         PeldevikButtonColours bc)
   {
      Shape background = getBackgroundShape();

      Color outlineColour = null;
      Paint fillColour = null;

      // Disabled wins over pressed, pressed over rollover, and rollover over normal; each fill
      // paint is built for the current view height.
      if (!model.isEnabled())
      {
         outlineColour = bc.getDisabledOutline();
         fillColour = bc.getDisabledPaint(itsViewArea.height);
      }
      else if (model.isPressed())
      {
         outlineColour = bc.getPressedOutline();
         fillColour = bc.getPressedPaint(itsViewArea.height);
      }
      else if (model.isRollover())
      {
         outlineColour = bc.getRolloverOutline();
         fillColour = bc.getRolloverPaint(itsViewArea.height);
      }
      else
      {
         outlineColour = bc.getNormalOutline();
         fillColour = bc.getNormalPaint(itsViewArea.height);
      }

      // A colour set may leave either part null, and that part is then skipped. The fill comes
      // before the outline so the outline stays visible on the edge.
      if (fillColour != null)
      {
         g2d.setPaint(fillColour);
         g2d.fill(background);
      }

      if (outlineColour != null)
      {
         g2d.setColor(outlineColour);
         g2d.draw(background);
      }
   }

   protected void paintText(Graphics2D g2d, JButton b, Font buttonFont, String text,
         PeldevikButtonColours bc, ButtonModel model)
   {
      FontMetrics fm = b.getFontMetrics(buttonFont);

      g2d.setFont(buttonFont);
      int xPosition = (itsTextArea.x + getTextShiftOffset());
      // drawString needs a baseline, so the font ascent is added to the text rectangle's top; both
      // coordinates also move by the text shift offset.
      int yPosition = (itsTextArea.y + fm.getAscent() + getTextShiftOffset());

      g2d.setColor(getTextColour(bc, model));
      g2d.drawString(text, xPosition, yPosition);
   }

   protected String updateLayout(JButton b)
   {
      Insets in = b.getInsets();
      itsViewArea.x = in.left;
      itsViewArea.y = in.top;
      // The view area is the button bounds minus the insets.
      itsViewArea.width = b.getWidth() - (in.right + itsViewArea.x);
      itsViewArea.height = b.getHeight() - (in.bottom + itsViewArea.y);

      // Icon and text rectangles are zeroed so nothing from the previous layout carries into this
      // one.
      itsTextArea.x = itsTextArea.y = itsTextArea.width = itsTextArea.height = 0;
      itsIconArea.x = itsIconArea.y = itsIconArea.width = itsIconArea.height = 0;

      // Fills itsIconArea and itsTextArea in place and returns the text to draw. The gap is 0
      // without text, so no space is reserved for it.
      return SwingUtilities.layoutCompoundLabel(b, b.getFontMetrics(getButtonFont(b)),
            b.getText(), b.getIcon(), b.getVerticalAlignment(), b.getHorizontalAlignment(),
            b.getVerticalTextPosition(), b.getHorizontalTextPosition(), itsViewArea,
            itsIconArea, itsTextArea, (b.getText() == null) ? 0 : b.getIconTextGap());
   }

   protected Font getButtonFont(JButton b)
   {
      // Any other size value, including large or unset, uses the default font; deriveFont yields a
      // plain-style font from the constant.
      if ("small".equals(b.getClientProperty("peldevik.size")))
      {
         return PeldevikLookAndFeelConstants.kSmallButtonFont.deriveFont(Font.PLAIN);
      }
      else
      {
         return PeldevikLookAndFeelConstants.kDefaultButtonFont.deriveFont(Font.PLAIN);
      }
   }

   protected Shape getBackgroundShape()
   {
      // Width and height are one pixel short so the outline on the right and bottom edges falls
      // inside the button. An 80x26 button with no insets gets a 79x25 shape at (0,0) with 8-pixel
      // corner arcs.
      return new RoundRectangle2D.Double(itsViewArea.x, itsViewArea.y, itsViewArea.width - 1, itsViewArea.height - 1, 8.0, 8.0);
   }

   protected Color getOutlineColour(PeldevikButtonColours bc, ButtonModel model)
   {
      // Same state precedence as paintBackground.
      if (!model.isEnabled())
         return bc.getDisabledOutline();
      else if (model.isPressed())
         return bc.getPressedOutline();
      else if (model.isRollover())
         return bc.getRolloverOutline();
      else
         return bc.getNormalOutline();
   }

   protected Color getTextColour(PeldevikButtonColours bc, ButtonModel model)
   {
      if (!model.isEnabled())
         return bc.getDisabledText();
      else if (model.isPressed())
         return bc.getPressedText();
      else if (model.isRollover())
         return bc.getRolloverText();
      else
         return bc.getNormalText();
   }

   protected PeldevikButtonColours getButtonColours(JButton b)
   {
      // Both properties must be Strings if set; unset values fall through to the grey sets.
      String type = (String) b.getClientProperty("peldevik.type");
      String brand = (String) b.getClientProperty("peldevik.brand");

      // halt always gives red and start always gives green. The brand value checked here switches
      // important buttons between green and blue, and other buttons between green-hover and
      // blue-hover grey.
      if ("important".equals(type))
      {
         if ("powwownow.plus".equals(brand))
         {
            return PeldevikLookAndFeelConstants.kGreenButtonColours;
         }
         else
         {
            return PeldevikLookAndFeelConstants.kBlueButtonColours;
         }
      }
      else if ("halt".equals(type))
      {
         return PeldevikLookAndFeelConstants.kRedButtonColours;
      }
      else if ("start".equals(type))
      {
         return PeldevikLookAndFeelConstants.kGreenButtonColours;
      }
      else
      {
         if ("powwownow.plus".equals(brand))
         {
            return PeldevikLookAndFeelConstants.kGreyWithGreenHoverButtonColours;
         }
         else
         {
            return PeldevikLookAndFeelConstants.kGreyWithBlueHoverButtonColours;
         }
      }
   }

   /**
    * Extra width added by getPreferredSize: 40 for large, 28 for every other size.
    */
   protected int getButtonPadding(JComponent c)
   {
      if ("large".equals((String) c.getClientProperty("peldevik.size")))
      {
         return 40;
      }
      else
      {
         return 28;
      }
   }
}
