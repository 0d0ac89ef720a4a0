/*
 * Final wizard page: it lists the selected new contacts whose display names pass validation, and
 * on Finish adds them to the roster in bulk with the data model's custom message, then closes the
 * wizard. Cancel only closes the wizard. Finish uses the list built when the centre panel was
 * created, so createCentrePanel must run before nextAction.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.SelectedContactsTable;
import com.peldevik.common.validators.InputValidator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddContactsSummaryPage extends AddContactsWizardPage {

	private JPanel itsCentrePanel;
	private ArrayList itsSelectedNewContacts;
	private SelectedContactsTable itsSelectedContactsTable;

	public AddContactsSummaryPage(AddContactsWizard aContactsWizard,
			AddContactsDataModel aAddContactsDataModel) {
		super(aContactsWizard, aAddContactsDataModel);
		// As the last page, the base class labels the next button with the finish text and adds a
		// Back button.
		super.setIsFirstPage(false);
		super.setIsLastPage(true);
	}

	void cancelAction() {
		itsAddContactsWizard.close();
	}

	Component createCentrePanel() {
		// The list is rebuilt on each call, so it reflects the data model's selection at the
		// moment the panel is built.
		itsSelectedNewContacts = new ArrayList();

		for (NewContact contact : (Collection<NewContact>) itsAddContactsDataModel.getNewContactList()) {
			if (contact.isSelected()) {
				String name = contact.getName();
				try {
					// A selected contact whose name fails validation is silently dropped, so it is
					// neither shown in the table nor added to the roster.
					InputValidator.validateDisplayName(name, true);
					// name is okay
					itsSelectedNewContacts.add(contact);
				} catch (Exception ex) {
					// The user must provide a valid name
				}
			}
		}

		itsCentrePanel = new JPanel();
		itsCentrePanel.setBackground(StyleGuide.kWhite);
		// The three rows hold the heading, the blurb and the table, and the table row grows to
		// take the remaining height.
		itsCentrePanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayoutInternalPanel,
				"[grow, fill]", "" + "[]" + // Heading
						"[]" +
						"[grow, fill]"
		));
		itsCentrePanel.add(FontFactory
		    .createDefaultBoldLabel(itsResources
		        .getString("view.add.contacts.summary.heading")));
		itsCentrePanel.add(FontFactory
		    .createBlurbText(itsResources
		        .getString("view.add.contacts.summary.blurb")), "gapy 8");

		itsSelectedContactsTable = new SelectedContactsTable();
		// The table shows the same list object that nextAction later passes to
		// addBulkContactsToRoster.
		itsSelectedContactsTable.setModel(itsSelectedNewContacts);
		itsSelectedContactsTable.setTextComponentFactory(itsTextComponentFactory);
		itsSelectedContactsTable.setResources(itsResources);

		itsCentrePanel.add(itsSelectedContactsTable.createPanel(), "gapy 8");

		return itsCentrePanel;
	}

	void nextAction() {
		itsAddContactsDataModel.addBulkContactsToRoster(itsSelectedNewContacts,
				itsAddContactsDataModel.getCustomMessage());
		itsAddContactsWizard.close();
	}
}
