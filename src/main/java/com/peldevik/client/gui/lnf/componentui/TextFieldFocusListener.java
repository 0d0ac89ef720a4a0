/*
 * Repaints the component on both focus gain and loss, so any painting that depends on focus
 * updates.
 */
package com.peldevik.client.gui.lnf.componentui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextFieldFocusListener implements FocusListener
{
   @Override
   public void focusGained(FocusEvent e)
   {
      e.getComponent().repaint();
   }

   @Override
   public void focusLost(FocusEvent e)
   {
      e.getComponent().repaint();
   }
}
