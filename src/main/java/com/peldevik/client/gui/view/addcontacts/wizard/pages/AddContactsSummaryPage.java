/*
 * Shows the final list of contacts to be invited and, on the last step, hands them to the data
 * model for adding. createMainPanel builds that list from the model's selected contacts whose
 * names pass display-name validation. nextAction then submits exactly this list with the model's
 * custom message and closes the wizard, so createMainPanel must run first.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.SelectedContactsTable;
import com.peldevik.common.validators.InputValidator;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * This is the last screen in the Add Contacts Wizard. It simply shows the user which contacts will be invited.
 */
public class AddContactsSummaryPage extends AddContactsWizardPage
{

	private JPanel itsCentrePanel;

	/**
	 * Filled by createMainPanel and read by nextAction; it is null until the panel is built.
	 */
	private ArrayList<NewContact> itsSelectedNewContacts;

	private SelectedContactsTable itsSelectedContactsTable;

	public AddContactsSummaryPage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel)
	{
		super(aAddContactsWizard, aAddContactsDataModel);

		super.setIsFirstPage(false);
		// Marks this page as the final step of the wizard.
		super.setIsLastPage(true);
	}

	@Override
	void cancelAction()
	{
		itsAddContactsWizard.close();
	}

	@Override
	Component createMainPanel()
	{

		
		itsSelectedNewContacts = new ArrayList<NewContact>();
		// Only selected contacts are considered, and both the table and nextAction use the
		// resulting list.
		for (NewContact lContact : itsAddContactsDataModel.getNewContactList())
		{
			if (lContact.isSelected())
			{
				String lUserEnteredName = lContact.getName();
				try
				{
					InputValidator.validateDisplayName(lUserEnteredName, true);
					itsSelectedNewContacts.add(lContact);
				}
				catch (Exception lValidationEx)
				{
					// Contacts whose name fails validation are left out of the summary.
				}
			}
		}

		itsCentrePanel = new JPanel();
		itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow, fill]", "[][][grow, fill]"));
		itsCentrePanel.add(itsLabelFactory.createHeaderLabel("view.add.contacts.summary.heading"));
		itsCentrePanel.add(itsLabelFactory.createDefaultMultilineLabel("view.add.contacts.summary.blurb"), "gapy 8");
		
	

		itsSelectedContactsTable = new SelectedContactsTable();
		itsSelectedContactsTable.setModel(itsSelectedNewContacts);
		itsSelectedContactsTable.setTextComponentFactory(itsTextComponentFactory);
		itsSelectedContactsTable.setLabelFactory(itsLabelFactory);
		itsSelectedContactsTable.setResources(itsResources);
		itsCentrePanel.add(itsSelectedContactsTable.createPanel(), "gapy 8");

		return itsCentrePanel;
	}

	@Override
	void nextAction()
	{
		// Submits the same filtered list the table shows, together with the message the model
		// holds, then closes the wizard.
		itsAddContactsDataModel.addBulkContactsToRoster(itsSelectedNewContacts, itsAddContactsDataModel.getCustomMessage());
		itsAddContactsWizard.close();
	}
}
