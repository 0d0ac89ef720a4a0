/*
 * A popup-menu action that selects all text in one component and takes its label from resources.
 */
package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

class SelectAllAction extends AbstractAction
{
    protected JTextComponent comp;

    public SelectAllAction( final JTextComponent theTextComponent, IResources theResources )
    {
        super( theResources.getString( "action.popup.selectAll" ) );
        comp = theTextComponent;
    }

    public void actionPerformed( final ActionEvent theEvent )
    {
        // The first call selects at once. The deferred repeat runs after events already queued,
        // which could otherwise change the selection.
        comp.selectAll();

        // Select all again once pending events are processed
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                comp.selectAll();
            }
        } );
    } // end actionPerformed()


    /**
     * Needs an enabled component with text but not an editable one, so read-only text can still be
     * selected.
     */
    public boolean isEnabled()
    {
        return comp.isEnabled() && comp.getText().length() > 0;
    }

}
