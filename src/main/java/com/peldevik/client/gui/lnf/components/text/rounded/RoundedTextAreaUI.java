/*
 * Text area UI that fills the background only inside the insets, so the area under the border is
 * left unpainted. paintSafely applies this fill to non-opaque areas before the basic UI paints the
 * text.
 */
package com.peldevik.client.gui.lnf.components.text.rounded;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.JTextComponent;

public class RoundedTextAreaUI extends BasicTextAreaUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new RoundedTextAreaUI();
   }

   @Override
   protected String getPropertyPrefix()
   {
      // BasicTextUI looks up defaults such as RoundedTextArea.background under this prefix.
      return "RoundedTextArea";
   }
   
   @Override
   protected void paintBackground(Graphics g)
   {
      JTextComponent c = getComponent();
      Insets in = c.getInsets();

      int x = in.left;
      int y = in.top;
      // Width and height shrink by both insets on each axis; for example, 200 wide with insets 4
      // and 4 leaves 192.
      int width = c.getWidth()-(in.left+in.right);
      int height = c.getHeight()-(in.top+in.bottom);

      g.setColor(c.getBackground());
      g.fillRect(x, y, width, height);
   }
   
   @Override
   protected void paintSafely(Graphics g)
   {
      // BasicTextUI fills the background only for opaque components, so non-opaque areas are
      // filled here first.
      if (!getComponent().isOpaque())
      {
         paintBackground(g);
      }
      super.paintSafely(g);
   }
}
