/*
 * Abstract base for one page of the meeting-scheduling wizard. A subclass supplies the centre
 * content and the Next and Cancel behaviour, and buildPanel stacks that content above a footer of
 * dialog buttons. Collaborators arrive through setters, which must run before buildPanel, because
 * the footer reads the button factory and resources and the title helper reads the label factory.
 * The first-page and last-page flags must also be set first, since they decide whether a Back
 * button exists and whether Next reads as Finish. Back is handled here by asking the wizard to go
 * back, while Next and Cancel are left to each page.
 */
package com.peldevik.client.gui.view.schedule.meeting.wizard.pages;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingDataModel;
import com.peldevik.client.gui.view.schedule.meeting.wizard.ScheduleAMeetingWizard;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.calendar.CalendarIntegrationManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class ScheduleAMeetingWizardPage {
    /**
     * Owning wizard; the default Back action hands navigation to it.
     */
    protected ScheduleAMeetingWizard itsScheduleAMeetingWizard;
    /**
     * Read only while the footer is built, so changing either flag after buildPanel leaves the
     * existing buttons unchanged.
     */
    private boolean itsIsFirstPage;
    private boolean itsIsLastPage;
    protected TextComponentFactory itsTextComponentFactory;
    protected IResources itsResources;
    protected IPlatform itsPlatform;
    protected IPopupMessageDisplayer itsPopupMessageDisplayer;
    /**
     * Set by the constructor and replaceable later through setScheduleAMeetingDataModel;
     * subclasses read and write the wizard's data through it.
     */
    protected ScheduleAMeetingDataModel itsScheduleAMeetingDataModel;
    protected IBrowserLauncher itsBrowserLauncher;
    protected ILocalPreferences itsLocalPreferences;
    protected IApplication itsApplication;
    protected Gui itsGui;
    protected IConversationsViewListener itsConversationsViewListener;
    protected CalendarIntegrationManager itsCalendarIntegrationManager;

    /**
     * Recreated on every buildPanel call; the Back button stays null when the page is flagged as
     * first.
     */
    private JButton itsNextButton;
    private JButton itsBackButton;
    private JButton itsCancelButton;
    private JPanel itsPanel;
  
    protected ButtonFactory itsButtonFactory;
    protected NewLabelFactory itsLabelFactory;
    public void setApplication(IApplication anApplication) {
        itsApplication = anApplication;
    }
    public void setButtonFactory(ButtonFactory aButtonFactory) {
        itsButtonFactory = aButtonFactory;
    }
    public void setLabelFactory(NewLabelFactory aNewLabelFactory)   {
        itsLabelFactory = aNewLabelFactory;
    }
    public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
        itsLocalPreferences = aLocalPreferences;
    }
    public void setPopup(IPopupMessageDisplayer aPopupMessageDisplayer) {
        itsPopupMessageDisplayer = aPopupMessageDisplayer;
    }
    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
        itsBrowserLauncher = aBrowserLauncher;
    }
    public void setResources(IResources aResources) {
        itsResources = aResources;
    }
    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
        itsTextComponentFactory  = aTextComponentFactory;
    }
    public void setPlatform(IPlatform aPlatform) {
        itsPlatform = aPlatform;
    }
    public void setGui(Gui aGui) {
        itsGui = aGui;
    }
    public void setConversationsViewListener(IConversationsViewListener aConversationsViewListener) {
        itsConversationsViewListener = aConversationsViewListener;
    }
    public void setCalendarIntegrationManager(CalendarIntegrationManager aCalendarIntegrationManager) {
        this.itsCalendarIntegrationManager = aCalendarIntegrationManager;
            
    }

    /**
     * Takes only the wizard and the model; every other collaborator stays null until its setter
     * runs.
     */
    public ScheduleAMeetingWizardPage(ScheduleAMeetingWizard aScheduleAMeetingWizard, ScheduleAMeetingDataModel aScheduleAMeetingDataModel) {
        itsScheduleAMeetingDataModel = aScheduleAMeetingDataModel;
        itsScheduleAMeetingWizard = aScheduleAMeetingWizard;
    }
    public void setIsFirstPage(boolean isFirstPage) {
        itsIsFirstPage = isFirstPage;
    }
    public void setIsLastPage(boolean isLastPage) {
        itsIsLastPage = isLastPage;
    }
    /**
     * Builds a fresh panel on each call and replaces the panel and buttons held before. The centre
     * panel is created before the footer. The single column lets both rows span the full width,
     * and the row constraint gives the centre row all spare height while the footer keeps its
     * preferred height.
     */
    public Component buildPanel() {
        itsPanel = new JPanel();
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutNoOffsets, "[grow,fill]", "[grow, fill][]"));
        itsPanel.add(createCentrePanel());
        itsPanel.add(createFooterPanel());
        return itsPanel;
    }
    private BottomGradientButtonPanel createFooterPanel() {
        BottomGradientButtonPanel panel = new BottomGradientButtonPanel();
        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent aActionEvent) {
                nextAction();
            }
        };
        // The button is created from a resource key. On the last page its text is then replaced
        // with the Finish string, but the action still calls nextAction, so the subclass decides
        // what finishing does.
        itsNextButton = itsButtonFactory.createDialogButton("view.add.contacts.next", action);
        if (itsIsLastPage) {
            itsNextButton.setText(itsResources.getString("view.add.contacts.finish"));
        }
        panel.addNext(itsNextButton);
        // A page flagged both first and last gets a Finish button and no Back button.
        if (!itsIsFirstPage) {  // Last page or middle page
            AbstractAction backAction = new AbstractAction() {
                public void actionPerformed(ActionEvent aActionEvent) {
                    backAction();
                }
            };
            itsBackButton = itsButtonFactory.createDialogButton("view.add.contacts.back", backAction);
            panel.addBack(itsBackButton);
        }
        AbstractAction cancelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent aActionEvent) {
                cancelAction();
            }
        };
        // Cancel is added on every page, whatever the flags.
        itsCancelButton = itsButtonFactory.createDialogButton("view.add.contacts.cancel", cancelAction);
        panel.addCancel(itsCancelButton);
        return panel;
    }

    /**
     * Overridable; the default only tells the wizard to go back and leaves the data model
     * untouched.
     */
    protected void backAction() {
        itsScheduleAMeetingWizard.goBack();
    }
    /**
     * Package-private hooks, so only pages in this package can implement them; nextAction and
     * cancelAction run from the footer buttons, and createCentrePanel runs once per buildPanel.
     */
    abstract void nextAction();
    abstract void cancelAction();
    abstract Component createCentrePanel();
    
    public void setScheduleAMeetingDataModel(ScheduleAMeetingDataModel aScheduleAMeetingDataModel) {
        itsScheduleAMeetingDataModel = aScheduleAMeetingDataModel;
    }
    
    /**
     * Helper for subclasses' centre panels: the title label takes all spare width and the help
     * link sits to its right. It needs the label and button factories set, and passes the help
     * page name as the link button's second argument.
     */
    protected JPanel buildTitlePanel(String aTitle, String aHelpPageName) {
        JPanel titlePanel = new JPanel();
        titlePanel.setOpaque(false);
        titlePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,"[grow,fill][]", "[]"));
        JLabel titleLabel = itsLabelFactory.createHeaderLabel(aTitle);
        titlePanel.add(titleLabel);
        JButton helpButton = itsButtonFactory.createHyperLinkButton("help", aHelpPageName);
        titlePanel.add(helpButton);

        return titlePanel;
    }
}
