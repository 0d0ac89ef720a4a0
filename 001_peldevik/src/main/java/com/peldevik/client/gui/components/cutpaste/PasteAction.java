/*
 * Popup menu action, labelled from the resources, that pastes the system clipboard into one text
 * component; it reports itself enabled only while that component is editable and enabled and the
 * clipboard holds text.
 */
package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.util.resources.IResources;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
class PasteAction extends AbstractAction
   {
      public PasteAction(JTextComponent c, IResources resources)
      {
         super(resources.getString("action.popup.paste"));
         comp = c;
      }

      public void actionPerformed(ActionEvent e)
      {
         comp.paste();
      }

      /**
       * Consulted when a menu item is built from this action, so a freshly built menu shows
       * whether text can be pasted at that moment.
       */
      public boolean isEnabled()
      {
         if (comp.isEditable() && comp.isEnabled())
         {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable contents = clipboard.getContents(this);
            return contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
         }
         else
         {
            return false;
         }
      }

      JTextComponent comp;
}
