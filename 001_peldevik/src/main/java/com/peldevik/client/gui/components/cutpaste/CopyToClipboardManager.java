/*
 * Swing action that, each time it is performed, puts its current text on the system clipboard as a
 * plain string; the constructor supplies the text and setText replaces it for later triggers.
 */
package com.peldevik.client.gui.components.cutpaste;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * A manager for copying to the clipboard
 */
public class CopyToClipboardManager extends AbstractAction implements ClipboardOwner
{
   private String itsText;
   
   public CopyToClipboardManager(String text)
   {
      itsText = text;
   }
   
   public void setText(String text)
   {
      itsText = text;
   }
   
   @Override
   public void actionPerformed(ActionEvent arg0)
   {
      StringSelection stringSelection = new StringSelection(itsText);
      Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Passes itself as owner, and lostOwnership below ignores being replaced by another copy.
      clpbrd.setContents(stringSelection, this);
   }

   @Override
   public void lostOwnership(Clipboard clip, Transferable trans)
   {
   }

}
