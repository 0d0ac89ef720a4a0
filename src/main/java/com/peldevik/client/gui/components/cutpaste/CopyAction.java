package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Popup menu copy item, enabled while the component has a selection; a password field gives none.
 */
class CopyAction extends AbstractAction
{
    JTextComponent comp;

    public CopyAction( final JTextComponent theTextComponent, IResources theResources )
    {
        super( theResources.getString( "action.popup.copy" ) );

        comp = theTextComponent;
    }

    public void actionPerformed( final ActionEvent theEvent )
    {
        comp.copy();
    }

    /**
     * Checked each time the menu is built, so it reflects the current selection.
     */
    public boolean isEnabled()
    {
        return comp.isEnabled() && hasSelection();
    }

    private boolean hasSelection()
    {
        return comp.getSelectionStart() != comp.getSelectionEnd();
    }
}
