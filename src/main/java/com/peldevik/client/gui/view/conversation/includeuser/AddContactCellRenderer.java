/*
 * Renders each list entry as a new panel for one contact. The nickname label carries the presence
 * icon. A second fixed-width label shows the icon returned by ContactUtil.getNetworkIcon. The
 * panel takes the presence tooltip and a background chosen from the row index and the selection
 * state. Each call builds new components and a new PresenceIconForContact, so nothing is shared
 * between cells.
 */
package com.peldevik.client.gui.view.conversation.includeuser;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.presence.PresenceIconForContact;
import com.peldevik.client.model.Contact;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Renders the cells in the AddContact list.
 */
public class AddContactCellRenderer implements ListCellRenderer
{
    /**
     * Passed both to the presence icon helper and to the network icon lookup for every cell.
     */
    protected IResources itsResources;

    public AddContactCellRenderer( IResources aResources )
    {
        itsResources = aResources;
    }

    public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
                                                   boolean cellHasFocus )
    {
        // Every list element must be a Contact, or this cast throws ClassCastException.
        Contact aContact = (Contact) value;

        PresenceIconForContact presenceIconForContact = new PresenceIconForContact( itsResources );
        presenceIconForContact.setContact( aContact );
        Icon presenceIcon = presenceIconForContact.getPresenceIcon();
        String compositeTooltip = presenceIconForContact.getToolTip();

        JLabel contactNameLabel = FontFactory.createContactsListLabel();
        contactNameLabel.setText( aContact.getNickname() );
        contactNameLabel.setIcon( presenceIcon );

        JLabel friendFoeLabel = new JLabel( ContactUtil.getNetworkIcon( aContact, itsResources ) );

        // The first column takes the full width less 16 pixels and may shrink, so the 16-pixel
        // icon column stays visible.
        JPanel cellPanel = new JPanel( new MigLayout( "insets 3, gap 0, wrap",
                "[100% - 16px, shrink][16px]", "[]" ) );
        // wmin 0 lets a long nickname shrink below its preferred width instead of pushing the icon
        // out of the cell.
        cellPanel.add( contactNameLabel, "wmin 0" );
        cellPanel.add( friendFoeLabel );

        cellPanel.setToolTipText( compositeTooltip );

        setColorsForSelectionState( index, cellPanel, isSelected );

        return cellPanel;
    }

    protected void setColorsForSelectionState( int index, Container aParent, boolean aSelected )
    {
        // Both colour lookups receive the row index, so StyleGuide can give alternate rows
        // different backgrounds.
        if ( aSelected )
        {
            aParent.setBackground( StyleGuide.getSelectedListBackgroundColour( index ) );
        }
        else
        {
            aParent.setBackground( StyleGuide.getListBackgroundColour( index ) );
        }
    }
}
