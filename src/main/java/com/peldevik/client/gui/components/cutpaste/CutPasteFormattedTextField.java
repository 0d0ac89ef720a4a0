/*
 * A formatted text field whose constructors all attach a focus listener that puts the caret back
 * after focus arrives. On focus gain the listener records the caret's dot and mark. If the field
 * is enabled and editable, it queues a task that, when there was no selection, sets the dot back
 * to that position, which also clears any selection made by focus handling in between.
 */
package com.peldevik.client.gui.components.cutpaste;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class CutPasteFormattedTextField extends JFormattedTextField
{
    CutPasteFormattedTextField()
    {
        super();
        initialize();
    }

    public CutPasteFormattedTextField( Format format )
    {
        super( format );
        initialize();
    }

    public CutPasteFormattedTextField( AbstractFormatter formatter )
    {
        super( formatter );
        initialize();
    }

    public CutPasteFormattedTextField( AbstractFormatterFactory factory )
    {
        super( factory );
        initialize();
    }

    public CutPasteFormattedTextField( AbstractFormatterFactory factory, Object currentValue )
    {
        super( factory, currentValue );
        initialize();
    }

    public CutPasteFormattedTextField( Object value )
    {
        super( value );
        initialize();
    }

    /**
     * Every constructor calls this after the superclass is built. It is protected, so subclasses
     * can add to the setup.
     */
    protected void initialize()
    {
        addFocusListener( new P4uFormattedTextFocusListener() );
    }

    protected static class P4uFormattedTextFocusListener extends FocusAdapter
    {
        public void focusGained( final FocusEvent theEvent )
        {
            // The cast relies on the listener being attached to text fields, as initialize does.
            final JTextField field = (JTextField)theEvent.getSource();

            // Read now rather than in the deferred task, so the task restores the position from
            // the moment focus arrived.
            final int dot = field.getCaret().getDot();
            final int mark = field.getCaret().getMark();

            if ( field.isEnabled() && field.isEditable() )
            {
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        // With a selection, dot and mark differ and the caret is left as it is.
                        if ( dot == mark )
                        {
                            field.getCaret().setDot( dot );
                        } // end if dot == mark
                    } // end run()
                } );
            } // end if field is enabled & editable
        } // end focusGained()

    } // end class P4uFormattedTextFocusListener


}
