/*
 * Text area that reports its own UI class ID, which must be registered in the UI defaults.
 */
package com.peldevik.client.gui.lnf.components.text.rounded;

import javax.swing.JTextArea;

public class RoundedTextArea extends JTextArea
{
   private static final String kUiClassKey = "RoundedTextAreaUI";

   @Override
   public String getUIClassID()
   {
      return kUiClassKey;
   }
}
