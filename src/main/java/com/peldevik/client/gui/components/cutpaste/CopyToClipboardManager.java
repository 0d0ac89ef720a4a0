/*
 * An action that puts its stored string on the system clipboard as plain text when performed and
 * registers itself as the clipboard owner. The text is read when the action runs, so setText
 * changes what later runs copy. The no-argument constructor starts with an empty string.
 */
package com.peldevik.client.gui.components.cutpaste;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CopyToClipboardManager extends AbstractAction implements ClipboardOwner
{
    private String itsText;

    public CopyToClipboardManager()
    {
        this( "" );
    }

    public CopyToClipboardManager( final String theTextToCopy )
    {
        itsText = theTextToCopy;
    }


    public void setText( final String theTextToCopy )
    {
        itsText = theTextToCopy;
    }

    public void actionPerformed( final ActionEvent theEvent )
    {
        final StringSelection stringSelection = new StringSelection( itsText );

        Toolkit.getDefaultToolkit().getSystemClipboard().setContents( stringSelection, this );
    } // end actionPerformed()


    /**
     * The clipboard calls this when other contents replace this selection.
     */
    public void lostOwnership( final Clipboard theClipboard, final Transferable theTransferable )
    {
        // We don't care
    }
}
