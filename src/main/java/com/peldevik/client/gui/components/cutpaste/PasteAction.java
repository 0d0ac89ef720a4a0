/*
 * A popup-menu action that pastes clipboard text into one text component and takes its label from
 * resources. It works out its enabled state from the component and the system clipboard each time
 * it is asked, instead of storing it.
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

class PasteAction extends AbstractAction
{
    JTextComponent comp;

    public PasteAction( final JTextComponent theTextComponent, IResources theResources )
    {
        super( theResources.getString( "action.popup.paste" ) );

        comp = theTextComponent;
    }

    public void actionPerformed( final ActionEvent theEvent )
    {
        comp.paste();
    } // end actionPerformed()


    /**
     * True only for an editable, enabled component whose clipboard contents offer string data. A
     * read-only or disabled component returns false without reading the clipboard.
     */
    public boolean isEnabled()
    {
        boolean result = false;

        if ( comp.isEditable() && comp.isEnabled() )
        {
            final Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            final Transferable contents = theClipboard.getContents( this );
            result = contents.isDataFlavorSupported( DataFlavor.stringFlavor );
        } // end if

        return result;
    } // end isEnabled()

} // end class PasteAction
