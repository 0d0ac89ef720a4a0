/*
 * Runs the add-contacts wizard. init builds every page once, gives each one this wizard and the
 * same AddContactsDataModel, and shows the initial page in an animated TransitionPanel. A stack
 * records the route through the pages: moving forward pushes the page shown, and goBack pops to
 * return the same way. The pages move between one another by calling the go-forward, goBack, close
 * and reset methods. All setters must run before init, because init passes the injected services
 * to the pages, and the other methods assume init has already run.
 */
package com.peldevik.client.gui.view.addcontacts.wizard;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.panels.animated.TransitionPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsInitialPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsSelectContactsPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsSummaryPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddContactsWizardPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddEmailContactsPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.AddExternalAccountsPage;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.PersonaliseMessagePage;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.Stack;

import javax.swing.JFrame;

import net.miginfocom.swing.MigLayout;

public class AddContactsWizard {

    /**
     * Pages in the order they were visited; after init or reset the initial page is at the bottom.
     */
    private Stack<AddContactsWizardPage> itsPageStack;

    private TextComponentFactory itsTextComponentFactory;
    private IResources itsResources;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private IPlatform itsPlatform;
    private IApplication itsApplication;
    private AddContactsInitialPage itsInitialPage;
    private AddExternalAccountsPage itsLinkExternalAccountPage;
    private AddContactsSelectContactsPage itsSelectContactsPage;
    private AddEmailContactsPage itsEmailImportPage;
    private AddContactsDataModel itsAddContactsDataModel;
    private PersonaliseMessagePage itsPersonaliseMessagePage;
    private AddContactsSummaryPage itsAddContactSummaryPage;
    private Gui itsGui;
    private ButtonFactory itsButtonFactory;
    private NewLabelFactory itsLabelFactory;
    private TransitionPanel itsPanel;
    private JFrame itsMainFrame;

    public void setMainFrame(JFrame mainFrame) {
        itsMainFrame = mainFrame;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setAddContactsDataModel(AddContactsDataModel addContactsDataModel) {
        itsAddContactsDataModel = addContactsDataModel;
    }

    public void setPopup(IPopupMessageDisplayer popup) {
        itsPopupMessageDisplayer = popup;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory) {
        itsTextComponentFactory = textComponentFactory;
    }

    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    public void setApplication(IApplication application) {
        itsApplication = application;
    }

    public void init() {
        // Clears any state left by an earlier run before the pages are built around the model.
        itsAddContactsDataModel.clearContents();                                            // clear any contents in the model

        itsPageStack = new Stack<AddContactsWizardPage>();                                  // page stack

        itsInitialPage = new AddContactsInitialPage(this, itsAddContactsDataModel);         // create all the pages that the wizard uses
        itsInitialPage.setTextComponentFactory(itsTextComponentFactory);
        itsInitialPage.setResources(itsResources);
        itsInitialPage.setPopup(itsPopupMessageDisplayer);
        itsInitialPage.setApplication(itsApplication);
        itsInitialPage.setButtonFactory(itsButtonFactory);
        itsInitialPage.setLabelFactory(itsLabelFactory);

        itsLinkExternalAccountPage = new AddExternalAccountsPage(this, itsAddContactsDataModel);
        itsLinkExternalAccountPage.setTextComponentFactory(itsTextComponentFactory);
        itsLinkExternalAccountPage.setResources(itsResources);
        itsLinkExternalAccountPage.setPopup(itsPopupMessageDisplayer);
        itsLinkExternalAccountPage.setApplication(itsApplication);
        // This page gets the Gui and the main frame here, and the email import page gets the frame
        // below, so setGui and setMainFrame must run before init.
        itsLinkExternalAccountPage.setGui(itsGui);
        itsLinkExternalAccountPage.setButtonFactory(itsButtonFactory);
        itsLinkExternalAccountPage.setLabelFactory(itsLabelFactory);
        itsLinkExternalAccountPage.setMainFrame(itsMainFrame);

        itsSelectContactsPage = new AddContactsSelectContactsPage(this, itsAddContactsDataModel);
        itsSelectContactsPage.setTextComponentFactory(itsTextComponentFactory);
        itsSelectContactsPage.setResources(itsResources);
        itsSelectContactsPage.setPopup(itsPopupMessageDisplayer);
        itsSelectContactsPage.setButtonFactory(itsButtonFactory);
        itsSelectContactsPage.setLabelFactory(itsLabelFactory);

        itsEmailImportPage = new AddEmailContactsPage(this, itsAddContactsDataModel);
        itsEmailImportPage.setTextComponentFactory(itsTextComponentFactory);
        itsEmailImportPage.setResources(itsResources);
        itsEmailImportPage.setPlatform(itsPlatform);
        itsEmailImportPage.setPopup(itsPopupMessageDisplayer);
        itsEmailImportPage.setButtonFactory(itsButtonFactory);
        itsEmailImportPage.setLabelFactory(itsLabelFactory);
        itsEmailImportPage.setParentFrame(itsMainFrame);

        itsPersonaliseMessagePage = new PersonaliseMessagePage(this, itsAddContactsDataModel);
        itsPersonaliseMessagePage.setResources(itsResources);
        itsPersonaliseMessagePage.setTextComponentFactory(itsTextComponentFactory);
        itsPersonaliseMessagePage.setButtonFactory(itsButtonFactory);
        itsPersonaliseMessagePage.setLabelFactory(itsLabelFactory);

        itsAddContactSummaryPage = new AddContactsSummaryPage(this, itsAddContactsDataModel);
        itsAddContactSummaryPage.setTextComponentFactory(itsTextComponentFactory);
        itsAddContactSummaryPage.setResources(itsResources);
        itsAddContactSummaryPage.setButtonFactory(itsButtonFactory);
        itsAddContactSummaryPage.setLabelFactory(itsLabelFactory);

        // The panel starts by showing the initial page, and that page is pushed so the stack
        // matches what is on screen.
        itsPanel = new TransitionPanel(itsInitialPage.buildPanel());                                        // show the initial page
        itsPanel.setTransitionDuration(400);                                                                // transition panel
        // One column that grows and fills; the first row grows and fills for the page, and the
        // second row takes only the size of its content.
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow,fill]", "[grow,fill][]"));
        itsPageStack.push(itsInitialPage);
    }

    public void resetToFirstPage() {
        reset();
        // Switches with no animation, after reset has cleared the model and left only the initial
        // page on the stack.
        itsPanel.switchToComponentImmediately(itsInitialPage.buildPanel());
    }

    public void goForwardToLinkExternalAccountPage() {
        switchForwardToPage(itsLinkExternalAccountPage);
    }

    public void goForwardToSelectContactsPage() {
        switchForwardToPage(itsSelectContactsPage);
    }

    public void goFowardToEmailImportPage() {
        switchForwardToPage(itsEmailImportPage);
    }

    public void goFowardToPersonaliseMessagePage() {
        switchForwardToPage(itsPersonaliseMessagePage);
    }

    public void goForwardToSummaryPage() {
        switchForwardToPage(itsAddContactSummaryPage);
    }

    private void switchForwardToPage(AddContactsWizardPage page) {
        itsPageStack.push(page);                                                                            // add the page to the stack
        // buildPanel runs on every visit, not just at init; the East direction is used for forward
        // moves.
        itsPanel.switchToComponent(page.buildPanel(), TransitionPanel.TransitionDirection.East);           // switch to the page
    }

    /**
     * Pushes the page back because goBack has already popped it; West is the opposite direction to
     * a forward move.
     */
    private void switchBackwardToPage(final AddContactsWizardPage page) {
        itsPageStack.push(page);                                                                            // add the page to the stack
        itsPanel.switchToComponent(page.buildPanel(), TransitionPanel.TransitionDirection.West);           // switch to the page
    }

    public Component getPanel() {
        return itsPanel;
    }

    public void close() {
        // The initial helper check runs before reset clears the model.
        itsGui.displayInitialHelperIfCriteriaMet();                                                       // show the initial helper if its criteria are met
        reset();
    }

    private void reset() {
        itsAddContactsDataModel.clearContents();                                                            // clear any details
        // Afterwards the stack holds only the initial page, as after init; this does not switch
        // the panel, so resetToFirstPage is used when the first page must also appear.
        itsPageStack.removeAllElements();                                                                   // reset back to the first page
        itsPageStack.push(itsInitialPage);
    }

    public void goBack() {
        // Removes the page on screen. Example: the stack [Initial, Select, Summary] loses Summary;
        // the next pop takes Select and switchBackwardToPage pushes it again, leaving [Initial,
        // Select] with Select shown.
        itsPageStack.pop();                                                                                 // remove the current page

        // The stack becomes empty when the page just popped was the only one, as when going back
        // from the initial page; the wizard then closes, and reset puts the initial page back.
        if (itsPageStack.isEmpty()) {
            close();                 // close the wizard
        } else {
            switchBackwardToPage(itsPageStack.pop());                                                       // switch back to the previous page
        }
    }

    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setBackButtonToFirstPageVisible(boolean visible) {
        // init must have run first, because the initial page is created there.
        itsInitialPage.setBackButtonVisible(visible);
    }
}
