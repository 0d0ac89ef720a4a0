/*
 * Holds the factories and resources shared by contact tables and builds the legend panel shown
 * under a table. The three setters must be called before createKeyPanel, which reads the label
 * factory and the resources.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BaseContactsTable {
    protected TextComponentFactory itsTextComponentFactory;
    protected IResources itsResources;
    protected NewLabelFactory itsLabelFactory;

    public void setLabelFactory(NewLabelFactory theFactory) {
        this.itsLabelFactory = theFactory;
    }


    public void setTextComponentFactory(TextComponentFactory theFactory) {
        this.itsTextComponentFactory = theFactory;
    }

    public void setResources(IResources theResources) {
        this.itsResources = theResources;
    }


    protected Component createKeyPanel() {

        JPanel p = new JPanel();
        p.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel));

        // The legend pairs each icon with its meaning: the "icon_16" icon marks an existing
        // Peldevik user and the "envelope" icon marks a new user. NewContactComponents sets these
        // same icon and text keys on each row, so the legend matches the rows.
        JLabel header = itsLabelFactory.createHeaderTwoLabel("add.contacts.wizard.table.key");
        JLabel peldevik = NewLabelFactory.createDefaultLabel();
        peldevik.setText("- " + itsResources.getString("add.contacts.wizard.table.peldevik.user"));
        peldevik.setIcon(itsResources.getIcon("icon_16"));

        JLabel notPeldevik = NewLabelFactory.createDefaultLabel();
        notPeldevik.setText("- " + itsResources.getString("add.contacts.wizard.table.new.user"));
        notPeldevik.setIcon(itsResources.getIcon("envelope"));

        p.add(header);
        p.add(peldevik);
        p.add(notPeldevik);

        return p;
    }


}
