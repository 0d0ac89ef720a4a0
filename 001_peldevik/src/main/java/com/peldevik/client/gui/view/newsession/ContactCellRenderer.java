/*
 * Renders each contact in a Swing list as a new panel holding a label with the person's nickname
 * and presence icon, followed by a network icon, with the presence tooltip set on the whole panel.
 * The list value must be an IPerson. The background comes from the style guide by row index and
 * selection state. Subclasses can change the colouring by overriding setColorsForSelectionState.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.presence.PresenceIconForContact;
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

    protected IResources itsResources;

    public ContactCellRenderer(IResources resources) {
        super();
        this.itsResources = resources;
    }

    /* (non-Javadoc)
      * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
      */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        IPerson person = (IPerson) value;
        // A new presence helper is made for every cell, so no contact state carries over between
        // rows.
        PresenceIconForContact presenceIconForContact = new PresenceIconForContact(this.itsResources);
        presenceIconForContact.setContact(person);
        Icon presenceIcon = presenceIconForContact.getPresenceIcon();
        String toolTip = presenceIconForContact.getToolTip();

        JLabel label = FontFactory.createContactsListLabel();
        label.setText(person.getNickname());
        label.setIcon(presenceIcon);

        JLabel networkImage = ContactUtil.getNetworkIcon(person, itsResources);

        // Two fixed columns of 220 and 16 pixels, with a wrap after the second, put the label and
        // the network icon side by side on one row inside a 3-pixel inset.
        JPanel container = new JPanel(new MigLayout("insets 3, gap 0, wrap", "[220!][16!]", "[]"));
        // The 218-pixel cap keeps the nickname label inside its 220-pixel column.
        label.setMaximumSize(new Dimension(218, 20));
        container.add(label);
        container.add(networkImage);
        container.setToolTipText(toolTip);

        // cellHasFocus is not used; only the row index and the selection flag pick the colour.
        setColorsForSelectionState(index, container, isSelected);

        return container;
    }

    protected void setColorsForSelectionState(int index, Container container, boolean isSelected) {
        if (isSelected) {
            container.setBackground(StyleGuide.getSelectedListBackgroundColour(index));
        } else {
            container.setBackground(StyleGuide.getListBackgroundColour(index));
        }
    }

}
