/*
 * Popup menu action that selects all text in one component, enabled only while the component is
 * enabled and holds at least one character.
 */
package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class SelectAllAction extends AbstractAction
   {
      public SelectAllAction(JTextComponent c, IResources resources)
      {
         super(resources.getString("action.popup.selectAll"));
         comp = c;
      }

      public void actionPerformed(ActionEvent e)
      {
         comp.selectAll();
         // Selects again once the events already queued have run, so a caret move made by them
         // does not undo the selection.
         SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
               comp.selectAll();               
            }});
      }

      public boolean isEnabled()
      {
         return comp.isEnabled() && (comp.getText().length() > 0);
      }

      /**
       * @serial
       */
      protected JTextComponent comp;
}
