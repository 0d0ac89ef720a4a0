/*
 * Drives the add-contacts wizard. init creates every page, wires each one with the shared data
 * model and the collaborators set beforehand, and shows the initial page. The goTo methods and
 * goBack swap which page fills one top-level panel, while a stack of visited pages lets goBack
 * step back in reverse order. All setters, including setAddContactsDialog and setGui, must be
 * called before init, because init hands their current values to the pages.
 */
package com.peldevik.client.gui.view.addcontacts.wizard;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.addcontacts.AddContactsDialog;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsInitialPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsSelectContactsPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsSummaryPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsWizardPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddEmailContactsPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddExternalAccountsPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.LinkSkypePage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.PersonaliseMessagePage;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.Stack;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AddContactsWizard {

	/**
	 * These are the values for init's argument; init compares against the literal 1, which equals
	 * kSkypePage.
	 */
	public static final int kInitialPage = 0;
	public static final int kSkypePage = 1;

	private JPanel itsPanel;	//  Top level panel holding the current page
	private AddContactsDialog itsAddContactsDialog; 	// container
	/**
	 * Holds the visited pages with the current one on top. init creates it empty and only rebuild
	 * pushes onto it.
	 */
	private Stack itsPageStack;
	private TextComponentFactory itsTextComponentFactory;
	private IResources itsResources;
	private IPopupMessageDisplayer itsPopupMessageDisplayer;
	private IPlatform itsPlatform;
	private IApplication itsApplication;
	private ILocalPreferences itsLocalPreferences;
	private AddContactsInitialPage itsInitialPage;	// page for selecting Initial Contacts
	private AddExternalAccountsPage itsLinkExternalAccountPage;
	private AddContactsSelectContactsPage itsSelectContactsPage;
	private AddEmailContactsPage itsEmailImportPage;
	private AddContactsDataModel itsAddContactsDataModel;
	private PersonaliseMessagePage itsPersonaliseMessagePage;
	private AddContactsSummaryPage itsAddContactSummaryPage;
	private LinkSkypePage itsLinkSkypePage;
	private IBrowserLauncher itsBrowserLauncher;
	private Gui itsGui;


	public AddContactsWizard() {
		
	}

	public void setBrowserLauncher(IBrowserLauncher pLauncher) {
		itsBrowserLauncher = pLauncher;
	}


	public void setAddContactsDataModel(AddContactsDataModel pModel) {
		itsAddContactsDataModel = pModel;
	}


	public void setPopup(IPopupMessageDisplayer pPopupDisplayer) {
		itsPopupMessageDisplayer = pPopupDisplayer;
	}


	public void setResources(IResources pResources) {
		itsResources = pResources;
	}


	public void setTextComponentFactory(TextComponentFactory pTextComponentFactory) {
		itsTextComponentFactory = pTextComponentFactory;
	}


	public void setPlatform(IPlatform pPlatform) {
		itsPlatform = pPlatform;
	}


	public void setApplication(IApplication pApplication) {
		itsApplication = pApplication;
	}


	public void setLocalPreferences(ILocalPreferences pPrefs) {
		itsLocalPreferences = pPrefs;
	}


	/**
	 * Clears the shared custom message so text from an earlier run does not carry over. It also
	 * replaces the stack and panel, so calling init again starts a fresh history. The data model,
	 * dialog and application must be non-null here or a NullPointerException follows.
	 */
	public void init(int pWhichPage) {
		itsAddContactsDataModel.setCustomMessage("");

		// Initialise the back stack
		itsPageStack = new Stack();

		itsPanel = new JPanel();
		itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow,fill]", "[grow,fill]"));
		itsPanel.setOpaque(false);
		itsPanel.setBackground(StyleGuide.kWhite);

		itsInitialPage = new AddContactsInitialPage(this, itsAddContactsDataModel);
		itsInitialPage.setTextComponentFactory(itsTextComponentFactory);
		itsInitialPage.setResources(itsResources);
		itsInitialPage.setPopup(itsPopupMessageDisplayer);
		itsInitialPage.setBrowserLauncher(itsBrowserLauncher);
	
		itsLinkExternalAccountPage = new AddExternalAccountsPage(this, itsAddContactsDataModel);
		itsLinkExternalAccountPage.setTextComponentFactory(itsTextComponentFactory);
		itsLinkExternalAccountPage.setResources(itsResources);
		itsLinkExternalAccountPage.setPopup(itsPopupMessageDisplayer);
		itsLinkExternalAccountPage.setApplication(itsApplication);
		itsLinkExternalAccountPage.setAddContactsDialog(itsAddContactsDialog);
	
		itsSelectContactsPage = new AddContactsSelectContactsPage(this, itsAddContactsDataModel);
		itsSelectContactsPage.setTextComponentFactory(itsTextComponentFactory);
		itsSelectContactsPage.setResources(itsResources);
		itsSelectContactsPage.setPopup(itsPopupMessageDisplayer);
	
		itsEmailImportPage = new AddEmailContactsPage(this, itsAddContactsDataModel);
		itsEmailImportPage.setTextComponentFactory(itsTextComponentFactory);
		itsEmailImportPage.setResources(itsResources);
		// The parent frame is read from the dialog at this moment, so setAddContactsDialog must
		// already have been called.
		itsEmailImportPage.setParentFrame(itsAddContactsDialog.getParentFrame());
		itsEmailImportPage.setPlatform(itsPlatform);
		itsEmailImportPage.setPopup(itsPopupMessageDisplayer);

		itsPersonaliseMessagePage = new PersonaliseMessagePage(this, itsAddContactsDataModel);
		itsPersonaliseMessagePage.setResources(itsResources);
		itsPersonaliseMessagePage.setTextComponentFactory(itsTextComponentFactory);

		itsAddContactSummaryPage = new AddContactsSummaryPage(this, itsAddContactsDataModel);
		itsAddContactSummaryPage.setTextComponentFactory(itsTextComponentFactory);
		itsAddContactSummaryPage.setResources(itsResources);
		
		itsLinkSkypePage = new LinkSkypePage(this, itsAddContactsDataModel);
		itsLinkSkypePage.setTextComponentFactory(itsTextComponentFactory);
		itsLinkSkypePage.setResources(itsResources);
		// The Skype object is fetched from the application once, during init.
		itsLinkSkypePage.setSkype(itsApplication.getSkype());
		itsLinkSkypePage.setLocalPreferences(itsLocalPreferences);
		itsLinkSkypePage.setPopup(itsPopupMessageDisplayer);
		itsLinkSkypePage.setPlatform(itsPlatform);
		itsLinkSkypePage.setBrowserLauncher(itsBrowserLauncher);
		itsLinkSkypePage.setGui(itsGui);
		

		// This is the first push onto the new stack, so the initial page sits at the bottom of
		// every history.
		rebuild(itsInitialPage);

		// With kSkypePage the stack becomes initial then Skype, so goBack from the Skype page
		// lands on the initial page. Any other value leaves the initial page showing.
		if(pWhichPage == 1) {
			this.goToSkypePage();
		}
		
	}

	public void goToLinkExternalAccountPage() {
		rebuild(itsLinkExternalAccountPage);
	}
	
	public void goToSelectContactsPage() {
		rebuild(itsSelectContactsPage);
	}
	
	public void goToEmailImportPage() {
		rebuild(itsEmailImportPage);
	}
	
	public void goToPersonaliseMessagePage() {
		rebuild(itsPersonaliseMessagePage);
	}
	
	public void goToSummaryPage() {
		rebuild(itsAddContactSummaryPage);
	}
	
	public void goToSkypePage() {
		rebuild(itsLinkSkypePage);
	}
	
	
	/**
	 * Every navigation goes through here. It pushes the page, swaps in a panel freshly built by
	 * that page, and calls revalidate so Swing lays out the new contents. Visiting the same page
	 * twice pushes it twice.
	 */
	private void rebuild(AddContactsWizardPage pPage) {
		itsPageStack.push(pPage);
		itsPanel.removeAll();
		itsPanel.add(pPage.buildPanel());
		itsPanel.revalidate();
	}

	public Component getPanel() {
		return itsPanel;
	}

	public void setAddContactsDialog(AddContactsDialog pAddDialog) {
		itsAddContactsDialog = pAddDialog;
	}

	/**
	 * Delegates to the dialog, which disposes its window.
	 */
	public void close() {
		itsAddContactsDialog.close();
	}
	
	/**
	 * Example: from a stack of initial, select, summary, the two pops leave initial, and rebuild
	 * pushes select back, showing select. With only one page on the stack, the second pop throws
	 * EmptyStackException.
	 */
	public void goBack() {
		// Pop this page off the stack
		itsPageStack.pop();
		// And then pop the previous one off the stack so that rebuild() will push it back
		// on for us thereby building a chain of pages to navigate backwards through.
		rebuild((AddContactsWizardPage) itsPageStack.pop());
	}


	public void setGui(Gui pGui) {
		itsGui = pGui;
	}

}
