/*
 * Second wizard page, showing the result of collecting contacts. It can show a selectable table of
 * new contacts, a read-only list of addresses already in the roster, and the user's own address.
 * Each section appears only when its data from AddContactsDataModel is present, and the layout
 * rows are assembled to match. On Next it copies table edits back into the model, checks the names
 * of selected contacts, and routes to the summary page or the personalise-message page.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.NewContactComponents;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.NewContactsTable;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts.ScrollablePanel;
import com.peldevik.common.validators.InputValidator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class AddContactsSelectContactsPage extends AddContactsWizardPage
{
	/**
	 * Built only when the new-contact list is non-empty. Left null otherwise, which nextAction
	 * treats as "no addresses".
	 */
	private NewContactsTable itsNewContactsTable;
	/**
	 * Used as the anchor component for every error popup on this page.
	 */
	private JPanel itsCentrePanel;

	public AddContactsSelectContactsPage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel)
	{
		super(aAddContactsWizard, aAddContactsDataModel);
		super.setIsFirstPage(false);
		super.setIsLastPage(false);
	}

	public Component createCentrePanel()
	{
		String theAlreadyInRosterEmails = itsAddContactsDataModel.getAlreadyInRosterEmails();
		String theYouEmail = itsAddContactsDataModel.getYouEmail();

		itsCentrePanel = new JPanel();
		itsCentrePanel.setBackground(StyleGuide.kWhite);

		String theNewContactsLayout = "";

		String theRosterEmailsLayout = "";
		String theYouLayout = "";

		// Each present section adds its rows: new contacts adds three (title, blurb, growing
		// table), roster adds two, the user's own address adds one. Example: a non-empty list,
		// null roster and an own address give "[][][grow, fill][]".
		if (itsAddContactsDataModel.getNewContactList().size() > 0) {
			theNewContactsLayout = "[][][grow, fill]";
		}

		if (theAlreadyInRosterEmails != null) {
			theRosterEmailsLayout= "[][]";
		}

		if (theYouEmail != null) {
			theYouLayout = "[]";
		}
			
		itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[grow, fill]",
				theNewContactsLayout + theRosterEmailsLayout + theYouLayout)
				);

		if (itsAddContactsDataModel.getNewContactList().size() > 0)
		{
			itsCentrePanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString("view.add.contacts.email.select.contacts.title")));
			itsCentrePanel.add(FontFactory.createBlurbText(itsResources.getString("view.add.contacts.email.select.contacts")), "gapy 8");

			itsNewContactsTable = new NewContactsTable();
			itsNewContactsTable.setModel(itsAddContactsDataModel.getNewContactList());
			itsNewContactsTable.setTextComponentFactory(itsTextComponentFactory);
			itsNewContactsTable.setResources(itsResources);
			itsCentrePanel.add(itsNewContactsTable.createPanel());
		}

		if (theAlreadyInRosterEmails != null)
		{
			itsCentrePanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString("view.add.contacts.email.already.in.list")), "gapy 8");
			itsCentrePanel.add(createScrollableTextArea(theAlreadyInRosterEmails));
		}

		if (theYouEmail != null)
		{
			JLabel theYouLabel = FontFactory.createDefaultLabel("");
			// Only the prefix text is bold; the address follows as plain text.
			theYouLabel.setText("<html><b>" + itsResources.getString("view.add.contacts.email.you.are") + "</b> " + theYouEmail + "</html>");
			itsCentrePanel.add(theYouLabel);
		}

		return itsCentrePanel;
	}

	/**
	 * Read-only, word-wrapped text in a fixed 35px-high row that scrolls vertically only.
	 */
	private Component createScrollableTextArea(String aText)
	{
		ScrollablePanel theScrollablePanel = new ScrollablePanel();
		theScrollablePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[grow,fill]", "[35!, fill]"));

		JTextArea theInputArea = itsTextComponentFactory.createTextArea();
		theInputArea.setForeground(StyleGuide.kDefaultFontColour);
		theInputArea.setFont(FontFactory.createDefaultFont());
		theInputArea.setEditable(false);
		theInputArea.setLineWrap(true);
		theInputArea.setWrapStyleWord(true);
		theInputArea.setText(aText);
		// Setting the caret to 0 keeps the view at the top of long text.
		theInputArea.setCaretPosition(0);

		JScrollPane theScrollPane = new JScrollPane();
		theScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		theScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		theScrollPane.setBorder(BorderFactory.createEmptyBorder());
		theScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		theScrollPane.setBackground(StyleGuide.kWhite);
		
		theScrollPane.setViewportView(theInputArea);
		theScrollPane.getViewport().setBackground(StyleGuide.kWhite);


		theScrollablePanel.add(theScrollPane);

		return theScrollablePanel;
	}

	/**
	 * Routing checks run in priority order: nothing selected, then a blank name, then a name that
	 * is too long, otherwise navigation.
	 */
	void nextAction()
	{
		List theNewContacts = new ArrayList();

		if (itsNewContactsTable != null)
		{
			Iterator theContactComponents = itsNewContactsTable.getContactComponents().iterator();

			boolean theHasNoBlankNames = true;
			boolean theNoLongNames = true;
			int theNumberNoPeldevik = 0;

			// theHasNoBlankNames is not changed inside this loop, so every component copies its
			// edits into the model before the model is read below.
			while (theContactComponents.hasNext() && theHasNoBlankNames)
			{
				NewContactComponents theContactComponent = (NewContactComponents)theContactComponents.next();
				theContactComponent.updateModelWithAnyChanges();
			}

			Iterator theContacts = itsAddContactsDataModel.getNewContactList().iterator();
			// Stops at the first selected contact with a blank name. That contact has already been
			// added, so the list is non-empty and the blank-name error wins over the none-selected
			// error.
			while (theContacts.hasNext() && theHasNoBlankNames)
			{
				NewContact theNewContact = (NewContact)theContacts.next();
				if (theNewContact.isSelected())
				{
					
					String theName = theNewContact.getName();
					try {
						// Only a failing name sets a flag: length 0 marks it blank, length over
						// 100 marks it too long. Any other validation failure sets neither flag.
						InputValidator.validateDisplayName(theName, true);
					} catch (Exception aTextException) {
						if (theName.length() == 0) {
							theHasNoBlankNames = false;
						} else if (theName.length() > 100) {
							theNoLongNames = false;
						}
					}
					
					// Contacts are collected even when their name fails validation; the flags
					// decide the outcome after the loop.
					theNewContacts.add(theNewContact);
					if (!theNewContact.isAlreadyOnPeldevik())
					{
						theNumberNoPeldevik++;
					}
				}
			}

			if (theNewContacts.size() == 0)
			{
				itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.none.selected"));
			}
			else if (!theHasNoBlankNames)
			{
				itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.blank.name"));
			}
			else if (theNoLongNames == false)
			{
				itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.too.long.name"));
			}
			else
			{
				// The personalise-message page is skipped when every selected contact is already
				// on Peldevik.
				if (theNumberNoPeldevik== 0)
				{
					itsAddContactsWizard.goToSummaryPage();
				}
				else
				{
					itsAddContactsWizard.goToPersonaliseMessagePage();
				}
			}
		}
		else
		{
			// The table is null only when the new-contact list was empty when this page was built.
			itsPopupMessageDisplayer.showErrorPopup(itsCentrePanel, itsResources.getString("view.add.contacts.email.no.addresses"));
		}
	}
	
	/**
	 * Cancel closes the whole wizard, not just this page.
	 */
	void cancelAction()
	{
		itsAddContactsWizard.close();
	}
}
