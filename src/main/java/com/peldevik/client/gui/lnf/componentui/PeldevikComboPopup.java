/*
 * Combo box drop-down list framed by a one-pixel line in the default border colour.
 */
package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 *  This subclass simply adds a border to the popup menu.
 */
public class PeldevikComboPopup extends BasicComboPopup
{
   public PeldevikComboPopup(JComboBox combo)
   {
      super(combo);
   }

   @Override
   protected void configurePopup()
   {
      // The border is set after the superclass call so it replaces the one configured there.
      super.configurePopup();
      setBorder(new LineBorder(PeldevikLookAndFeelConstants.kDefaultBorderColour,
            1));
   }
}
