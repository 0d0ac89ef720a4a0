/*
 * Draws each contact in a Swing list as a newly built panel. The panel holds a label with the
 * person's nickname and presence icon, then a network icon, laid out in two fixed-width columns.
 * The presence icon and the tooltip text come from the presence details manager, and a selected
 * row is shown only by changing the panel's background colour.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class ContactCellRenderer implements ListCellRenderer {

    private PresenceDetailsManager itsPresenceDetailsManager;
    private IResources itsResources;

    public ContactCellRenderer(PresenceDetailsManager aPresenceDetailsManager,
            IResources aResources) {
        itsPresenceDetailsManager = aPresenceDetailsManager;
        itsResources = aResources;
    }

    public Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean selected,
            final boolean cellHasFocus) {
        // The list must hold IPerson values, because any other value fails this cast with a
        // ClassCastException.
        final IPerson person = (IPerson) value;

        // Presence details are looked up on every call, so each repaint shows the person's current
        // presence state.
        final PresenceDetailsManager.PresenceDisplayDetails details = itsPresenceDetailsManager
                .getPresenceDetailsForPerson(person,
                        PresenceDetailsManager.PresenceIconType.RosterNoAvatars);

        final Icon icon = details.getIcon();
        final String statusMessage = details.getStatusText();

        final JLabel statusIcon = NewLabelFactory.createDefaultLabel();
        statusIcon.setText(((IPerson) value).getNickname());
        statusIcon.setIcon(icon);

        final JLabel networkIcon = ContactUtil.getNetworkIconLabel(person,
                itsResources);

        // Insets of 3 pixels, no gap, and fixed columns of 220 and 16 pixels put the label and the
        // network icon side by side, and wrap ends the row after those two cells.
        final JPanel row = new JPanel(new MigLayout(
                "insets 3, gap 0, wrap",
                "[220!][16!]",
                "[]"));

        // Label size is capped so that the network icon always fits.
        statusIcon.setMaximumSize(new Dimension(218, 20));
        row.add(statusIcon);
        row.add(networkIcon);
        row.setToolTipText(statusMessage);
        // A new panel is built on every call, so unselected rows keep the panel's default
        // background and need no reset.
        setColorsForSelectionState(index, row, selected);
        return row;
    }

    protected void setColorsForSelectionState(final int index,
            final Container c, final boolean isSelected) {
        if (isSelected) {
            // The row panel is painted by hand to show the selection.
            c.setBackground(NewStyleConstants.kContactsSelectedBackground);
        }
    }

}
