/*
 * Builds the white, opaque root panel of the add-contacts window, whose single grow-and-fill cell
 * holds the wizard's panel. setAddContactsWizard must be called before build.
 */
package com.peldevik.client.gui.view.addcontacts;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;

import java.awt.Container;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddContactsView {

	private AddContactsWizard itsAddContactsWizard;
	private JPanel itsPanel;


	public AddContactsView() {
	}

	public void setAddContactsWizard(AddContactsWizard pWizard) {
		itsAddContactsWizard = pWizard;
	}


	/**
	 * Each call creates a new panel and adds the wizard's current panel to it. A wizard that was
	 * never set causes a NullPointerException here.
	 */
	public Container build() {
		itsPanel = new JPanel();
		itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow,fill]", "[grow,fill]"));
		itsPanel.setBackground(StyleGuide.kWhite);
		itsPanel.setOpaque(true);

		// Add the wizard panel to us...
		itsPanel.add(itsAddContactsWizard.getPanel());

		return itsPanel;
	}
}
