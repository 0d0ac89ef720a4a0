/*
 * Combo box UI that uses the custom arrow button and the bordered popup, and always paints the
 * shown value as if unfocused.
 */
package com.peldevik.client.gui.lnf.componentui;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class PeldevikComboBoxUI extends BasicComboBoxUI
{
   public static ComponentUI createUI(JComponent c)
   {
      return new PeldevikComboBoxUI();
   }

   @Override
   protected JButton createArrowButton()
   {
      JButton button = new PeldevikComboArrowButton();
      // The same name the basic UI gives its own arrow button, so code that finds the button by
      // name still works.
      button.setName("ComboBox.arrowButton");
      return button;
   }

   @Override
   public void paintCurrentValue(Graphics g, Rectangle bounds, boolean isFocusedParam)
   {
      // Passing false means the renderer never draws focus on the shown value.
      super.paintCurrentValue(g, bounds, false);
   }
   
   @Override
   protected ComboPopup createPopup()
   {
      return new PeldevikComboPopup(comboBox);
   }
}
