/*
 * Shows an accounts panel as the final page of the add-contacts wizard. The constructor marks the
 * page as last and not first. setApplication, setGui and setMainFrame must be called before
 * createMainPanel, because the panel is built from those fields at that point, and any left unset
 * is passed on as null. Finishing and cancelling both close the accounts panel and then the
 * wizard, so leaving the page either way ends the wizard.
 */
package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsDataModel;
import com.peldevik.client.gui.view.addcontacts.wizard.AddContactsWizard;
import com.peldevik.client.gui.view.settings.pages.externalaccounts.AccountsPanel;
import com.peldevik.client.model.IApplication;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * This class creates the "Add External Accounts" page. It displays the Accounts panel (normally displayed in the
 * Settings window) as the last page of the wizard.
 */
public class AddExternalAccountsPage extends AddContactsWizardPage {
    private IApplication itsApplication;
    private JPanel itsCentrePanel;
    private AccountsPanel itsAccountsPanel;
    private Gui itsGui;
    private JFrame itsMainFrame;

    public AddExternalAccountsPage(AddContactsWizard aWizard, AddContactsDataModel aDataModel) {
        super(aWizard, aDataModel);
        setIsFirstPage(false);
        setIsLastPage(true);
    }

    public void setMainFrame(JFrame theFrame) {
        this.itsMainFrame = theFrame;
    }

    public void setApplication(IApplication theApplication) {
        this.itsApplication = theApplication;
    }

    @Override
    Component createMainPanel() {


        itsCentrePanel = new JPanel();
        // The single grow-and-fill column and row let the accounts panel take the whole page.
        itsCentrePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow, fill]", "[grow, fill]"));

        // Built here rather than in the constructor, so it sees the application, GUI and frame
        // that the setters assign after construction.
        itsAccountsPanel = new AccountsPanel(itsApplication, itsResources, null, itsPopupMessageDisplayer,
                itsTextComponentFactory, itsGui, itsLabelFactory, itsButtonFactory, true, itsMainFrame);

        JPanel panel = itsAccountsPanel.build();

        itsCentrePanel.add(panel);

        return itsCentrePanel;

    }

    @Override
    void nextAction() {
        // The accounts panel is closed before the wizard, and createMainPanel must have run first,
        // since itsAccountsPanel is only assigned there.
        itsAccountsPanel.close();
        itsAddContactsWizard.close();
    }

    @Override
    void cancelAction() {
        itsAccountsPanel.close();
        itsAddContactsWizard.close();
    }

    public void setGui(Gui theGui) {
        this.itsGui = theGui;
    }
}
