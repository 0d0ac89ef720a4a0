/*
 * Password field that reports its own UI class ID, so the look-and-feel installs the rounded
 * delegate.
 */
package com.peldevik.client.gui.lnf.components.text.rounded;

import javax.swing.JPasswordField;

public class RoundedPasswordField extends JPasswordField
{
   private static final String kUiClassKey = "RoundedPasswordFieldUI";

   @Override
   public String getUIClassID()
   {
      return kUiClassKey;
   }
}
