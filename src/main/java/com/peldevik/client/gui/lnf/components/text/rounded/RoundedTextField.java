/*
 * Text field that reports its own UI class ID, so the look-and-feel installs the rounded delegate.
 */
package com.peldevik.client.gui.lnf.components.text.rounded;

import javax.swing.JTextField;

public class RoundedTextField extends JTextField
{
   private static final String kUiClassKey = "RoundedTextFieldUI";

   @Override
   public String getUIClassID()
   {
      return kUiClassKey;
   }
}
