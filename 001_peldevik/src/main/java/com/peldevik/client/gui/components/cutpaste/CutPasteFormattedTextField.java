package com.peldevik.client.gui.components.cutpaste;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Formatted text field that restores its caret position after gaining focus.
 */
class CutPasteFormattedTextField extends JFormattedTextField
{
   CutPasteFormattedTextField()
   {
      super();
      initialize();
   }

   public CutPasteFormattedTextField(final Format format)
   {
      super(format);
      initialize();
   }

   public CutPasteFormattedTextField(final AbstractFormatter formatter)
   {
      super(formatter);
      initialize();
   }

   public CutPasteFormattedTextField(final AbstractFormatterFactory factory)
   {
      super(factory);
      initialize();
   }

   public CutPasteFormattedTextField(final AbstractFormatterFactory factory, final Object currentValue)
   {
      super(factory, currentValue);
      initialize();
   }

   public CutPasteFormattedTextField(final Object value)
   {
      super(value);
      initialize();
   }

   /**
    * Initialize object
    */
   protected void initialize()
   {
      addFocusListener(new P4uFormattedTextFocusListener());
   }
   
   /**
    * The focus listener that puts the caret back where it was when we get focus
    */
   protected static class P4uFormattedTextFocusListener extends FocusAdapter
   {
      /**
       * If there was no selection, resets the caret to its previous position
       * once the focus change has been processed.
       */
      public void focusGained(final FocusEvent e)
      {
         // The cast assumes the listener is attached to a JTextField, which this class is, being a
         // JFormattedTextField.
         final JTextField field = (JTextField)e.getSource();

         // The position is captured now, before focus processing moves the caret or selects the
         // text.
         final int dot = field.getCaret().getDot();
         final int mark = field.getCaret().getMark();

         if (field.isEnabled() && field.isEditable())
         {
            // This is deferred so it runs after the look and feel finishes its own focus handling,
            // which would otherwise override the caret position.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  // dot and mark are both taken before the deferral, so only a caret that had no
                  // selection at focus time is restored.
                  if( dot == mark)
                  {
                     field.getCaret().setDot(dot);
                  }
               }
            });
         }
      }
   }
}
