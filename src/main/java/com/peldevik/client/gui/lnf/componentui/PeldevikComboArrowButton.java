/*
 * Draws the combo box's drop-down button as a downward arrow icon in the button's foreground
 * colour. On each paint it sizes and centres the icon from the current width and height, replacing
 * the basic arrow-button drawing.
 */
package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.components.buttons.arrow.ArrowIcon;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class PeldevikComboArrowButton extends BasicArrowButton
{
   /**
    * One icon is reused across paints; its colour and size are set again before each draw.
    */
   private ArrowIcon itsIcon = new ArrowIcon(SwingConstants.SOUTH);

   public PeldevikComboArrowButton()
   {
      super(SwingConstants.SOUTH);
   }

   @Override
   public void paint(Graphics g)
   {
      // A non-opaque button leaves the parent's background showing.
      if (isOpaque())
      {
         g.setColor(getBackground());
         g.fillRect(0, 0, getWidth(), getHeight());
      }
      PeldevikLookAndFeelUtils.setRenderingHits((Graphics2D) g);

      // A 20x24 button gives a 10-pixel icon at (5,7).
      int iconSize = getWidth() / 2;
      int x = (getWidth() - iconSize) / 2;
      int y = (getHeight() - iconSize) / 2;
      itsIcon.setColour(getForeground());
      itsIcon.setSize(iconSize);
      itsIcon.paintIcon(this, g, x, y);
   }
}
