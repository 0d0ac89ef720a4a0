package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.ContactComponents;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.NewContactComponents;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.NewContactsTable;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.ScrollablePanel;
import com.peldevik.common.validators.InputValidator;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * This is the second screen in the Add Contacts Wizard. It lets the user select which new contacts to add, and shows
 * the entered email addresses that are already in the roster as well as the user's own email address.
 */
public class AddContactsSelectContactsPage extends AddContactsWizardPage
{
	/**
	 * The main panel
	 */
	private JPanel itsCentrePanel;

	/**
	 * The table used for unique contact display
	 */
	private NewContactsTable itsNewContactsTable;

	public AddContactsSelectContactsPage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel)
	{
		super(aAddContactsWizard, aAddContactsDataModel);

		super.setIsFirstPage(false);
		super.setIsLastPage(false);
	}

	@Override
	public Component createMainPanel()
	{
		String rowSpec;
		// A null value means the section is left out; its rows are added to the row spec only when
		// it is shown.
		String lAlreadyInRosterString = itsAddContactsDataModel.getAlreadyInRosterEmails();
		String lYouEmail = itsAddContactsDataModel.getYouEmail();
		itsCentrePanel = new JPanel();

		String lUniqueContactListSpec = "";
		String lAlreadyInRosterSpec = "";
		String lYouSpec = "";
		if (itsAddContactsDataModel.getNewContactList().size() > 0)
		{
			lUniqueContactListSpec = "[][][grow, fill]";
		}
		if (lAlreadyInRosterString != null)
		{
			lAlreadyInRosterSpec = "[][]";
		}
		if (lYouEmail != null)
		{
			lYouSpec = "[][]";
		}
		// The row spec must match the components added below, in the same order. For example, new
		// contacts plus the you section give "[][][grow, fill][][]" for five components.
		rowSpec = lUniqueContactListSpec + lAlreadyInRosterSpec + lYouSpec;
		itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow, fill]", rowSpec));

		// Add unique contacts section, if necessary
		if (itsAddContactsDataModel.getNewContactList().size() > 0)
		{
			itsCentrePanel.add(itsLabelFactory.createHeaderLabel("view.add.contacts.email.select.contacts.title"));
			itsCentrePanel.add(itsLabelFactory.createMultilineLabelUsingHtml("view.add.contacts.email.select.contacts"), "gapy 8");

			itsNewContactsTable = new NewContactsTable();
			itsNewContactsTable.setModel(itsAddContactsDataModel.getNewContactList());
			itsNewContactsTable.setTextComponentFactory(itsTextComponentFactory);
			itsNewContactsTable.setLabelFactory(itsLabelFactory);
			itsNewContactsTable.setResources(itsResources);
			itsCentrePanel.add(itsNewContactsTable.createPanel());
		}

		// Add already in roster section, if necessary
		if (lAlreadyInRosterString != null)
		{
			itsCentrePanel.add(itsLabelFactory.createHeaderTwoLabel("view.add.contacts.email.already.in.list"), "gapy 30");
			itsCentrePanel.add(createScrollableTextArea(lAlreadyInRosterString));
		}

		// Add You section, if necessary.
		if (lYouEmail != null)
		{
			itsCentrePanel.add(itsLabelFactory.createHeaderTwoLabel("view.add.contacts.email.you.are"));
			JLabel lYouLabel = NewLabelFactory.createDefaultLabel();
			lYouLabel.setText(lYouEmail);
			itsCentrePanel.add(lYouLabel);
		}

		return itsCentrePanel;
	}

	/**
	 * Create a textarea which is non-editable and scrollable. It is placed within a JScrollPane.
	 */
	private Component createScrollableTextArea(String aTextAreaContent)
	{
		ScrollablePanel lPanel = new ScrollablePanel();
		// The row is fixed at 35px, so long lists scroll vertically instead of growing the page.
		lPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[35!, fill]"));
		
		// Text area containing the email addresses.
		JTextArea lTextComponent = itsTextComponentFactory.createTextArea();
		lTextComponent.setEditable(false);
		lTextComponent.setLineWrap(true);
		lTextComponent.setWrapStyleWord(true);
		lTextComponent.setText(aTextAreaContent);
		// The caret goes to the start so the scroll pane shows the first addresses rather than the
		// end.
		lTextComponent.setCaretPosition(0);

		// A scroll pane that will hold our email addresses.  The height is fixed and a vertical scroll bar appears when required.
		JScrollPane lScrollPane = new JScrollPane();
		lScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		lScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		lScrollPane.setBorder(BorderFactory.createEmptyBorder());
		lScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		lScrollPane.setViewportView(lTextComponent);

		lPanel.add(lScrollPane);
		return lPanel;
	}

	@Override
	void nextAction()
	{
		// Push any edits made in the table back into the model.

        ArrayList<NewContact> lSelectedContactsArrayList = new ArrayList<NewContact>();
		// The table exists only when the model had new contacts when the panel was built.
		if (itsNewContactsTable != null) {
			for (ContactComponents lContactComponents : itsNewContactsTable.getContactComponents())
			{
				((NewContactComponents) lContactComponents).updateModelWithAnyChanges();
			}

			// Add the items which have been checked to a list we are to retain
			boolean lNoNamesAreNull = true;
			boolean lNoNamesAreTooLong = true;
			int lContactsNotOnPeldevikCount = 0;
			for (NewContact lContact : itsAddContactsDataModel.getNewContactList())
			{
				if (lContact.isSelected())
				{
					String lName = lContact.getName();
					try
					{
                        // A failed validation flags the name only when it is empty or over 100
                        // characters; any other failure still lets the contact through.
                        InputValidator.validateDisplayName(lName, true);
					}
					catch (Exception ex)
					{
						if (lName.length() == 0)
						{
							lNoNamesAreNull = false;
						}
						else if (lName.length() > 100)
						{
							lNoNamesAreTooLong = false;
						}
					}
					// A contact is kept in the list even when its name fails validation, so an
					// empty list means only that nothing was selected.
					lSelectedContactsArrayList.add(lContact);

					// Counts the number of new contacts not on peldevik. If no new ones are found, we dont ask for a custom message.
					if (!lContact.isAlreadyOnPeldevik())
					{
						lContactsNotOnPeldevikCount++;
					}
				}
			}

			// Show an error if nothing is selected, or a selected name is blank or too long.
			if (lSelectedContactsArrayList.size() == 0)
			{
				itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.none.selected"));
				return;
			}
			else if (!lNoNamesAreNull)
			{
				itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.blank.name"));
				return;
			}
			else if (!lNoNamesAreTooLong)
			{
				itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.too.long.name"));
				return;
			}
			
			// No new contacts not on peldevik. Skip personalize message and go to the summary page
			if (lContactsNotOnPeldevikCount == 0)
			{
				itsAddContactsWizard.goForwardToSummaryPage();
				return;
			}
			
			itsAddContactsWizard.goFowardToPersonaliseMessagePage();
		}
		else {
			itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.no.addresses"));
		}

	}
	

	@Override
	void cancelAction()
	{
		itsAddContactsWizard.close();
	}
}
