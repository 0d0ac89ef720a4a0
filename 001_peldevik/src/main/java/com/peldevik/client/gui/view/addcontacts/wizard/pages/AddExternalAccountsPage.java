/*
 * Last wizard page that hosts a settings AccountsPanel for managing accounts. Finish and Cancel
 * behave the same: each closes the accounts panel and then the wizard. The application and dialog
 * setters must be called before buildPanel, because createCentrePanel passes both into the
 * AccountsPanel constructor.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.AddContactsDialog;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.settings.AccountsPanel;
import com.peldevik.client.model.IApplication;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddExternalAccountsPage extends AddContactsWizardPage {

	private IApplication itsApplication;

	private AddContactsDialog itsAddContactsDialog;

	private JPanel itsCentrePanel;

	private AccountsPanel itsAccountsPanel;

	public AddExternalAccountsPage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel) {
		super(aAddContactsWizard, aAddContactsDataModel);
		super.setIsFirstPage(false);
		super.setIsLastPage(true);
	}

	public void setApplication(IApplication aApplication) {
		itsApplication = aApplication;
	}

	public void setAddContactsDialog(AddContactsDialog aDialog) {
		itsAddContactsDialog = aDialog;
	}

	Component createCentrePanel() {
		itsCentrePanel = new JPanel();
		itsCentrePanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayoutInternalPanel,
				// Columns
				"[grow, fill]",
				// Rows
				""
						+"[grow, fill]" // AccountsPanel
		));
		itsCentrePanel.setBackground(StyleGuide.kWhite);

		// Fails if setAddContactsDialog was not called first, since getDialog is invoked on
		// itsAddContactsDialog here.
		itsAccountsPanel = new AccountsPanel(itsApplication, itsResources, itsAddContactsDialog.getDialog(),
		    itsPopupMessageDisplayer, itsTextComponentFactory, true);

		JPanel panel = itsAccountsPanel.build();
		itsCentrePanel.add(panel);

		return itsCentrePanel;
	}

	void nextAction() {
		// The accounts panel is closed before the wizard on both exit paths, so it is shut down
		// whether the user finishes or cancels.
		itsAccountsPanel.close();
		itsAddContactsWizard.close();
	}

	void cancelAction() {
	    itsAccountsPanel.close();
		itsAddContactsWizard.close();
	}
}
