/*
 * Base for the add-contacts wizard pages: it builds a white panel with the subclass's centre
 * component above a row of Next/Finish, Back and Cancel buttons. Clicks on those buttons go to the
 * subclass's nextAction and cancelAction, or to the wizard's goBack. Collaborators and the
 * first/last flags arrive through setters. buildPanel reads itsResources and both flags, so they
 * must be set before it runs. setWizardEnabled lets a page show a wait cursor and block navigation
 * during background work.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

abstract public class AddContactsWizardPage {

	protected AddContactsWizard itsAddContactsWizard;

	/**
	 * Both flags default to false, so a page that sets neither gets a Next label and a Back
	 * button.
	 */
	private boolean itsIsFirstPage;
	private boolean itsIsLastPage;

	protected TextComponentFactory itsTextComponentFactory;
	protected IResources itsResources;
	protected IPopupMessageDisplayer itsPopupMessageDisplayer;
	protected AddContactsDataModel itsAddContactsDataModel;

	private PeldevikButton itsNextButton;
	private PeldevikButton itsBackButton;
	private PeldevikButton itsCancelButton;

	private JPanel itsPanel;

	public AddContactsWizardPage(AddContactsWizard aAddContactsWizard, AddContactsDataModel aAddContactsDataModel) {
		itsAddContactsDataModel = aAddContactsDataModel;
		itsAddContactsWizard = aAddContactsWizard;
	}

	public void setPopup(IPopupMessageDisplayer aPopupMessageDisplayer) {
		itsPopupMessageDisplayer = aPopupMessageDisplayer;
	}

	public void setResources(IResources aRes) {
		itsResources = aRes;
	}

	public void setTextComponentFactory(TextComponentFactory aFactory) {
		itsTextComponentFactory = aFactory;
	}

	public void setIsFirstPage(boolean isFirstPage) {
		itsIsFirstPage = isFirstPage;
	}

	public void setIsLastPage(boolean isLastPage) {
		itsIsLastPage = isLastPage;
	}

	/**
	 * createCentrePanel is called before any buttons are made, so a subclass can build its content
	 * from the collaborators already set.
	 */
	public Component buildPanel() {
		itsPanel = new JPanel();
		itsPanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayout,
				// Columns
				"[grow,fill]",
				// Rows
				"[grow,fill]" +
				"[]"
		));
		itsPanel.setBackground(StyleGuide.kWhite);
		itsPanel.setOpaque(true);
		// The centre panel takes the growable first row, and "wrap" puts the button row on the
		// second row below it.
		itsPanel.add(createCentrePanel(), "wrap");

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayoutButtons,
				"[][][]",
				""
		));
		buttonsPanel.setBackground(StyleGuide.kWhite);
		itsNextButton = new PeldevikButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				nextAction();
			}
		});
		if(itsIsLastPage)
		{
			itsNextButton.setText(itsResources.getString("view.add.contacts.finish"));
		}
		else
		{
			itsNextButton.setText(itsResources.getString("view.add.contacts.next"));
		}
		itsNextButton.setForeground(StyleGuide.kBlue);
		// All three buttons share cell 0 0, and their next, back and cancel tags let MigLayout
		// order them by the platform's button order.
		buttonsPanel.add(itsNextButton, "cell 0 0, tag next");

		// On the first page itsBackButton stays null, which is why setWizardEnabled null-checks
		// it.
		if (itsIsFirstPage == false) {
			itsBackButton = new PeldevikButton(new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					backAction();
				}
			});
			itsBackButton.setText(itsResources.getString("view.add.contacts.back"));
			itsBackButton.setForeground(StyleGuide.kBlue);
			buttonsPanel.add(itsBackButton, "cell 0 0, tag back");
		}

		itsCancelButton = new PeldevikButton(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});

		itsCancelButton.setText(itsResources.getString("view.add.contacts.cancel"));
		itsCancelButton.setForeground(StyleGuide.kBlue);
		buttonsPanel.add(itsCancelButton, "cell 0 0, tag cancel");

		itsPanel.add(buttonsPanel);

		return itsPanel;
	}

	private void backAction() {
		itsAddContactsWizard.goBack();
	}

	abstract void nextAction();

	abstract void cancelAction();

	abstract Component createCentrePanel();

	/**
	 * This must follow buildPanel, since itsPanel is only assigned there. Cancel is never
	 * disabled, so the user can still leave while the wizard is busy.
	 */
	protected void setWizardEnabled(boolean anEnabledState) {
		if (anEnabledState) {
			itsPanel.setCursor(Cursor.getDefaultCursor());
		} else {
			itsPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		if (itsNextButton != null) {
			itsNextButton.setEnabled(anEnabledState);
		}
		if (itsBackButton != null) {
			itsBackButton.setEnabled(anEnabledState);
		}
	}
}
