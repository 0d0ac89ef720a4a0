/*
 * Builds the Swing panel across the top of the window, laying out the start button, find contacts,
 * pending invites and upgrade buttons, a notification component, and right-aligned settings and
 * help icon buttons. Collaborators come in through the setters: the application, start button,
 * button factory and notification manager are read by initComponents, while the Gui, browser
 * launcher and resources are read later, when an action fires or the invite text is updated. After
 * initComponents, onFeaturePackageChange and the invite callbacks only change the visibility and
 * text of buttons already created. They read the current user's profile and the pending invite
 * store from the application on every call.
 */
package com.peldevik.client.gui.view.actionbar;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lnf.components.buttons.icon.IconButton;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotificationManager;
import com.peldevik.client.gui.view.contactsroster.StartButtonGui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesRemovedCallback;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * This handles all the component initialisation and creation for the action bar GUI (area at the top of the window
 * that contains all the buttons/tools/menus for the GUI).
 */
public class ActionBarGui implements IPendingInvitesAvailableCallback, IPendingInvitesRemovedCallback {

   /**
    * Source of the current user's profile and of the pending invite store; both are fetched again
    * on every update instead of being cached here.
    */
   private IApplication itsApplication;

   private StartButtonGui itsStartButtonGui;
   private Gui itsGui;
   private IBrowserLauncher itsBrowserLauncher;
   private ButtonFactory itsButtonFactory;
   private IResources itsResources;
   private ActionBarNotificationManager itsNotificationManager;

   /**
    * Created by initComponents, so getPanel returns null before that call.
    */
   private JPanel itsPanel;

   /**
    * These three buttons are kept as fields because later updates change their visibility or text;
    * the settings and help buttons stay local since nothing touches them after layout.
    */
   private JButton itsUpgradeButton;
   private JButton itsPendingInvitesButton;
   private JButton itsFindContactsButton;

   public void setApplication(IApplication aApplication) {
      itsApplication = aApplication;
   }

   public void setStartButtonGui(StartButtonGui aStartButtonGui) {
      itsStartButtonGui = aStartButtonGui;
   }

   public void setGui(Gui aGui) {
      itsGui = aGui;
   }

   public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
      itsBrowserLauncher = aBrowserLauncher;
   }

   public void setButtonFactory(ButtonFactory aButtonFactory) {
      itsButtonFactory = aButtonFactory;
   }

   public void setResources(IResources aResources) {
      itsResources = aResources;
   }

   public void setNotificationManager(ActionBarNotificationManager aNotificationManager) {
      itsNotificationManager = aNotificationManager;
   }

   /**
    * Registers for pending invite notifications, initialises the start button, then builds and
    * lays out the panel; the update methods dereference the buttons created here, so this must run
    * before any of them.
    */
   public void initComponents() {

      itsApplication.addPendingInvitesAvailableCallback(this);

      itsStartButtonGui.initComponents();

      // hidemode 3 makes MigLayout give invisible components no size and no gaps, so hiding the
      // find contacts, invites or upgrade button closes up the row instead of leaving a hole.
      itsPanel = new JPanel(new MigLayout("gap 0, insets 5 5 5 10, hidemode 3", "[]", "[]"));
      itsPanel.setBackground(NewStyleConstants.kNormalBackgroundGrey);

      // create the buttons for the action bar panel
      IconButton settingsButton = itsButtonFactory.createIconButton("actionbar_settings", "action.actionbar.settings.short", new SettingsAction());
      IconButton helpButton = itsButtonFactory.createIconButton("actionbar_help", "action.actionbar.help.short", new HelpAction());

      itsPendingInvitesButton = itsButtonFactory.createImportantButton("actionbar.pending.invites", new LaunchPendingInvitesAction());
      itsUpgradeButton = itsButtonFactory.createImportantButton("contacts.roster.upgrade", new UpgradeAction());

      // create the user find contacts button
      itsFindContactsButton = itsButtonFactory.createButton("main.start.find.contacts", new LaunchFindContactsAction(), ButtonFactory.ButtonType.Important, ButtonFactory.ButtonSize.Normal);

      // add the start button to the panel
      itsPanel.add(itsStartButtonGui.getButton(), "gapright 10");

      itsPanel.add(itsFindContactsButton, "gapright 10");
      itsPanel.add(itsPendingInvitesButton, "gapright 10");
      itsPanel.add(itsUpgradeButton, "gapright 10");
      itsPanel.add(itsNotificationManager.getActionBarComponent(), "gapright 10, growy");
      // push with align right takes the spare width, moving the settings button and the help
      // button after it to the right edge.
      itsPanel.add(settingsButton, "push, align right, gapright 2");
      itsPanel.add(helpButton);

      // Find contacts visibility is set at once; the upgrade and pending invites buttons keep
      // whatever visibility the factory gave them until onFeaturePackageChange or an invite
      // callback runs.
      updateFindContactsProminence();
   }

   /**
    * The button shows only when the profile both enables find contacts and has the
    * TeamCollaboration use case; an enabled profile with any other use case hides it.
    */
   private void updateFindContactsProminence() {
      IUserProfile profile = itsApplication.getCurrentUser().getProfile();
      boolean findContactsVisible = profile.isFindContactsEnabled() && profile.getUseCase().equals(IUserProfile.UseCase.TeamCollaboration);
      itsFindContactsButton.setVisible(findContactsVisible);
   }

   /**
    * Recomputes upgrade button visibility, the start button and find contacts visibility from the
    * current profile, so it needs initComponents to have run first.
    */
   public void onFeaturePackageChange() {

      final boolean seeUpgradeUi = itsApplication.getCurrentUser().getProfile().isToSeeUpgradeUiComponents();

      // show/hide the upgrade button
      itsUpgradeButton.setVisible(seeUpgradeUi);

      // update the start button
      itsStartButtonGui.update();

      // Check for any prominence update to Find Contacts button
      this.updateFindContactsProminence();
   }

   public Component getPanel() {
      return itsPanel;
   }


   @Override
   public void onInvitesRemoved() {
      updatePendingInvitesButton();
   }

   /**
    * The passed list is ignored and the store is read back instead, so this callback and
    * onInvitesRemoved give the same result.
    */
   @Override
   public void onPendingInvitesReturned(List<InviteItem> aInvites) {
      updatePendingInvitesButton();
   }

   private boolean hasPendingInvites(){
      return itsApplication.getPendingInviteStore().hasPendingInvites();
   }

   /**
    * An empty store hides the button; the label is only recomputed when the button is shown.
    */
   private void updatePendingInvitesButton() {
      boolean hasPendingInvites = hasPendingInvites();
      itsPendingInvitesButton.setVisible(hasPendingInvites);

      if (hasPendingInvites) {
         updateNumberOfInvitesTextOnButton();
      }
   }

   /**
    * Exactly one invite uses the singular resource with no argument; any other count, for example
    * 3, is passed as the argument to the plural format string.
    */
   private void updateNumberOfInvitesTextOnButton() {
      int numberOfInvites = itsApplication.getPendingInviteStore().getPendingInvites().size();

      if (numberOfInvites == 1) {
         String text = itsResources.formatString("action.actionbar.pending.invites.singular.name");
         itsPendingInvitesButton.setText(text);
      } else {
         String text = itsResources.formatString("action.actionbar.pending.invites.name", numberOfInvites);
         itsPendingInvitesButton.setText(text);
      }
   }

   private class LaunchFindContactsAction extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent aActionEvent) {
         itsGui.launchFindContactsDialog();
      }
   }

   private class LaunchPendingInvitesAction extends AbstractAction {
      @Override
      public void actionPerformed(ActionEvent aActionEvent) {
         itsGui.launchPendingInvitesDialog();
      }
   }

   private class SettingsAction extends AbstractAction {
      public void actionPerformed(ActionEvent aE) {
         itsGui.showSettingsDialog();
      }
   }

   private class HelpAction extends AbstractAction {
      public void actionPerformed(ActionEvent aE) {
         // The help URL is looked up from resources at click time rather than when the button is
         // built.
         itsBrowserLauncher.openUrl(itsResources.getString("help.url"));
      }
   }

   private class UpgradeAction extends AbstractAction {
      public void actionPerformed(ActionEvent aActionEvent) {
         final String upgradeUrl = itsResources.getString("website.upgrade.button.url");
         itsBrowserLauncher.openUrl(upgradeUrl);
      }
   }
}
