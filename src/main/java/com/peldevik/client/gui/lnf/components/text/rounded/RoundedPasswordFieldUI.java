/*
 * Paints a password field's background only inside its insets, leaving the area under the border
 * unpainted so the parent can show through a rounded border's corners. paintSafely adds this fill
 * for non-opaque fields and then leaves the text to the superclass.
 */
package com.peldevik.client.gui.lnf.components.text.rounded;

import com.peldevik.client.gui.lnf.componentui.PeldevikPasswordFieldUI;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.JTextComponent;

public class RoundedPasswordFieldUI extends PeldevikPasswordFieldUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new RoundedPasswordFieldUI();
   }

   /**
    * The prefix names this UI's entries in the UI defaults.
    */
   @Override
   protected String getPropertyPrefix()
   {
      return "RoundedPasswordField";
   }
   
   @Override
   protected void paintBackground(Graphics g)
   {
      JTextComponent c = getComponent();
      Insets in = c.getInsets();

      int x = in.left;
      int y = in.top;
      // For a 100x24 field with insets of 3 on every side, the fill covers 94x18 starting at
      // (3,3).
      int width = c.getWidth()-(in.left+in.right);
      int height = c.getHeight()-(in.top+in.bottom);

      g.setColor(c.getBackground());
      g.fillRect(x, y, width, height);
   }
   
   @Override
   protected void paintSafely(Graphics g)
   {
      // A non-opaque field gets its interior filled here; opaque fields are left to the
      // superclass.
      if (!getComponent().isOpaque())
      {
         paintBackground(g);
      }
      super.paintSafely(g);
   }
}
