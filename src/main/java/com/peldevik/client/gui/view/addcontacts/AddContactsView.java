/*
 * Puts the add-contacts wizard's panel inside an opaque panel with the branding layout.
 */
package com.peldevik.client.gui.view.addcontacts;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;

import java.awt.Container;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddContactsView {

    private JPanel itsPanel;
    private AddContactsWizard itsAddContactsWizard;

    public void setAddContactsWizard(AddContactsWizard addContactsWizard) {
        itsAddContactsWizard = addContactsWizard;
    }

    public Container build() {
        itsPanel = new JPanel();
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow,fill]", "[grow,fill]"));
        itsPanel.setOpaque(true);
        // The single grow-and-fill cell makes the wizard use all the space. setAddContactsWizard
        // and the wizard's init must both run first, so that getPanel returns a panel.
        itsPanel.add(itsAddContactsWizard.getPanel());
        return itsPanel;
    }

}
