package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The NewContactComponents class contains the components needed to display one row of the new contacts table:
 * a JCheckBox, a JTextField for the name, a JLabel for the email address and a JLabel for the icon.
 */
public class NewContactComponents extends ContactComponents {

    private final JCheckBox itsSelected;
    private final JTextField itsName;

    /**
     * The resources are stored before any icon update, because updateIcon reads them.
     */
    public NewContactComponents(TextComponentFactory theTextComponentFactory, IResources theResources) {
        this.itsResources = theResources;
        itsSelected = new JCheckBox();
        itsSelected.setHorizontalAlignment(SwingConstants.CENTER);
        itsSelected.setOpaque(false);
        itsSelected.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateIcon();
            }
        });

        itsName = theTextComponentFactory.createTextField();
        itsName.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent theE) {
                itsSelected.setSelected(true);
            }
        });

        itsEmailAddress = NewLabelFactory.createDefaultLabel();
        itsIcon = new JLabel();
    }

    public JCheckBox getSelected() {
        return itsSelected;
    }

    @Override
    public String getNameAsString() {
        return itsName.getText();
    }

    public JTextField getNameTextField() {
        return itsName;
    }

    /**
     * The name is passed through the XML nickname modifier both when shown and when written back
     * in updateModelWithAnyChanges, which also trims it, as a display name takes no spaces at
     * either end.
     */
    protected void setName() {
        itsName.setText(NicknameModifier.modifyForXmlTransfer(itsNewContact.getName()));
        itsName.setCaretPosition(0);
    }

    
    public void fillFrom(NewContact theNewContact) {

        // The Peldevik flag and contact are set before the checkbox, because setting the checkbox
        // may fire the item listener, which calls updateIcon and reads the contact.
        itsIsAlreadyPeldevikUser = theNewContact.isAlreadyOnPeldevik();
        this.itsNewContact = theNewContact;
        itsSelected.setSelected(this.itsNewContact.isSelected());
        setName();
        itsEmailAddress.setText(this.itsNewContact.getEmailAddress());
        itsEmailAddress.setToolTipText(this.itsNewContact.getEmailAddress());
        updateIcon();
    }

    /**
     * Existing users always show the Peldevik icon. Others show the envelope only while ticked, and
     * no icon when unticked.
     */
    protected void updateIcon() {
        if (itsNewContact.isAlreadyOnPeldevik()) {
            itsIcon.setIcon(itsResources.getIcon("icon_16"));
            itsIcon.setToolTipText(itsResources.getString("add.contacts.wizard.table.peldevik.user"));
        } else if (itsSelected.isSelected()) {
            itsIcon.setIcon(itsResources.getIcon("envelope"));
            itsIcon.setToolTipText(itsResources.getString("add.contacts.wizard.table.new.user"));
        } else {
            itsIcon.setIcon(null);
            itsIcon.setToolTipText("");
        }
    }

    /**
     * Does nothing before fillFrom has supplied a contact.
     */
    public void updateModelWithAnyChanges() {
        if (itsNewContact != null) {
            itsNewContact.setSelected(itsSelected.isSelected());
            itsNewContact.setName(NicknameModifier.modifyForXmlTransfer(itsName.getText()).trim());
        }
    }

    public void setSelected(boolean theSelected) {
        itsSelected.setSelected(theSelected);
    }
}
