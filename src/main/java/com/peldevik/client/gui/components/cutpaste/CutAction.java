package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Popup menu cut item, enabled while the component can be edited and has a selection.
 */
class CutAction extends AbstractAction
{
    JTextComponent comp;

    public CutAction( final JTextComponent theTextComponent, IResources theResources )
    {
        super( theResources.getString( "action.popup.cut" ) );

        comp = theTextComponent;
    }

    public void actionPerformed( final ActionEvent theEvent )
    {
        comp.cut();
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
