/*
 * Renders contacts like AddContactCellRenderer but colours each row by its index alone, ignoring
 * the selection flag, so selected and unselected rows look the same.
 */
package com.peldevik.client.gui.view.switchtowebshare;

import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.conversation.includeuser.AddContactCellRenderer;
import com.peldevik.client.util.resources.IResources;

import java.awt.Container;

public class CellRenderer extends AddContactCellRenderer {

    public CellRenderer (IResources theResources) {
        super(theResources);
    }

    @Override
    protected void setColorsForSelectionState(int theIndex, Container theRenderer, boolean theIsSelected) {
        theRenderer.setBackground(StyleGuide.getListBackgroundColour(theIndex));
    }
}
