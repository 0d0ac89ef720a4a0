package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Popup menu delete item, which removes the selection without touching the clipboard.
 */
class DeleteAction extends AbstractAction
{
    JTextComponent comp;

    public DeleteAction( final JTextComponent theTextComponent, IResources theResources )
    {
        super( theResources.getString( "action.popup.delete" ) );

        comp = theTextComponent;
    }

    public void actionPerformed( final ActionEvent theEvent )
    {
        comp.replaceSelection( "" );
    }

    /**
     * Checked each time the menu is built, so it reflects the current selection.
     */
    public boolean isEnabled()
    {
        return comp.isEditable() && comp.isEnabled() && hasSelection();
    }

    private boolean hasSelection()
    {
        return comp.getSelectionStart() != comp.getSelectionEnd();
    }
}
