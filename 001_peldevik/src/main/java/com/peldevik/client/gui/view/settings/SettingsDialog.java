/*
 * Builds and shows a modal settings dialog whose tabs read and write local preferences, the
 * current user's profile and linked-account state. Collaborators are injected through setters and
 * are read by show() and by the listeners it installs. show() creates the dialog before filling
 * the tabs, because the external accounts tab is owned by it. Each tab-populating method wires its
 * controls straight to preference setters or to asynchronous profile calls. The account tab's
 * nickname and password buttons route through inner Action classes to doChangeNicknameAction and
 * doUpdatePasswordAction. Closing the dialog disposes it and closes the external accounts panel.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.async.PopupCallbackFactory;
import com.peldevik.client.gui.components.async.PopupErrorCallback;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.AlwaysDrawnSeparator;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.login.LoginGui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.async.LoggingErrorCallback;
import com.peldevik.client.model.call.IConferenceBridgeSelection;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog {
    /**
     * Index of the account tab in the tabbed pane; it is 0 because show() adds the account tab
     * first.
     */
    private static final int kAccountTab = 0;
    /**
     * Fixed dialog size in pixels, applied after pack() so it replaces the packed size; the dialog
     * is also made non-resizable.
     */
    private static final int kDialogWidth = 480;
    private static final int kDialogHeight = 500;

    private ILocalPreferences itsPreferences;
    private IResources itsResources;
    private IBrowserLauncher itsBrowserLauncher;
    private IPopupMessageDisplayer itsPopup;
    private IPlatform itsPlatform;
    private IApplication itsApplication;
    private PopupCallbackFactory itsCallbackFactory;
    private TextComponentFactory itsTextComponentFactory;
    /**
     * Created anew by each show(); used as the parent for every error and info popup and as the
     * owner of the external accounts panel.
     */
    private JDialog itsDialog;
    private JFrame itsFrame;
    /**
     * Created in populateAccountTab and pre-filled with the current nickname;
     * doChangeNicknameAction writes the normalised value back into it.
     */
    private JTextField itsNicknameField;
    /**
     * Both password fields exist only when the profile does not change passwords by URL link;
     * doUpdatePasswordAction reads them, and its button is only added in that same branch.
     */
    private JPasswordField itsPasswordField;
    private JPasswordField itsPasswordConfirmationField;
    private CountrySelectionPanel itsCountrySelection;
    /**
     * Closed by the window listener installed in show() once the dialog has been closed.
     */
    private AccountsPanel itsExternalAccountsSettings;
    private LoginGui itsLoginGui;
    private IEmoticonManager itsEmoticonManager;
    private Gui itsGui;

    public void setGui(Gui theGui) {
        itsGui = theGui;
    }

    public void setEmoticonManager(IEmoticonManager theEmoticonManager) {
        itsEmoticonManager = theEmoticonManager;
    }

    public void setPreferences(ILocalPreferences thePreferences) {
        itsPreferences = thePreferences;
    }

    public void setLoginGui(LoginGui theLoginGui) {
        itsLoginGui = theLoginGui;
    }

    public void setResources(IResources theResources) {
        itsResources = theResources;
    }

    public void setPlatform(IPlatform thePlatform) {
        itsPlatform = thePlatform;
    }

    public void setPopupCallbackFactory(PopupCallbackFactory theFactory) {
        itsCallbackFactory = theFactory;
    }

    public void setBrowserLauncher(IBrowserLauncher theLauncher) {
        itsBrowserLauncher = theLauncher;
    }

    public void setFrame(JFrame theFrame) {
        itsFrame = theFrame;
    }

    public void setPopup(IPopupMessageDisplayer theDisplay) {
        itsPopup = theDisplay;
    }

    public void setApplication(IApplication theApplication) {
        itsApplication = theApplication;
    }

    public void setTextComponentFactory(TextComponentFactory theTextFactory) {
        itsTextComponentFactory = theTextFactory;
    }

    /**
     * The dialog is modal, so setVisible(true) at the end blocks the caller until the dialog is
     * closed. The Skype tab is added only when the Skype integration reports support, and then it
     * is the fourth tab.
     */
    public void show() {
        // The dialog must exist before the tabs are populated, since populateExternalAccountsTab
        // passes itsDialog to the AccountsPanel constructor.
        itsDialog = new JDialog(itsFrame, getLocalisedText("dialog.settings.title"), true /* modal */);
        itsDialog.setResizable(false);
        itsDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        TabPaneBuilder etc = new TabPaneBuilder(itsResources);

        SettingsTabPanel accountTab = etc.makeNewBlankTab();
        populateAccountTab(accountTab);
        etc.addTab("dialog.settings.tab.account", accountTab);

        SettingsTabPanel advancedTab = etc.makeNewBlankTab();
        populateAdvancedTab(advancedTab);
        etc.addTab("dialog.settings.tab.advanced", advancedTab);

        SettingsTabPanel externalAccountsTab = etc.makeNewBlankTab();
        populateExternalAccountsTab(externalAccountsTab);
        etc.addTab("dialog.settings.tab.accounts", externalAccountsTab);

        if (itsApplication.getSkype().isSupported()) {
            SettingsTabPanel skypeTab = etc.makeNewBlankTab();
            populateSkypeTab(skypeTab);
            etc.addTab("dialog.settings.tab.skype", skypeTab);
        }

        JTabbedPane tabPane = etc.getTabs();

        itsDialog.setContentPane(tabPane);
        tabPane.setSelectedIndex(kAccountTab);

        // With DISPOSE_ON_CLOSE, closing the window disposes it, which fires windowClosed and lets
        // the accounts panel be closed.
        itsDialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                itsExternalAccountsSettings.close();
            }
        });

        Dimension dim = new Dimension(kDialogWidth, kDialogHeight);
        // pack() lays out the content first; setSize then forces the fixed 480 x 500 size before
        // the dialog is centred on the frame.
        itsDialog.pack();
        itsDialog.setSize(dim);
        itsDialog.setLocationRelativeTo(itsFrame);
        itsDialog.setVisible(true);
    }

    private String getLocalisedText(String theKey) {
        return itsResources.getString(theKey);
    }

    /**
     * Every checkbox stores its preference as soon as it is toggled; there is no separate apply or
     * cancel step.
     */
    private void populateAdvancedTab(SettingsTabPanel theTab) {
        final JCheckBox startMinimized = createCheckBox("dialog.settings.startminimised",
            itsPreferences.isToStartMinimised(),
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    itsPreferences.setIsToStartMinimised(theEvent.getStateChange() == ItemEvent.SELECTED);
                }
            }
        );

        // applicableValue stays false when the run-on-login setting cannot be changed, so
        // run-on-startup shows unchecked and start-minimised is disabled; otherwise both follow
        // the stored enabled flag.
        boolean applicableValue = false;
        boolean changeableValue = itsPreferences.getRunOnLoginConfigurer().isChangable();
        if (changeableValue) {
            applicableValue = itsPreferences.getRunOnLoginConfigurer().isEnabled();
        }

        startMinimized.setEnabled(applicableValue);

        JCheckBox runOnStartup = createCheckBox("dialog.settings.run.on.startup",
            applicableValue,
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    boolean isSelected = theEvent.getStateChange() == ItemEvent.SELECTED;
                    itsPreferences.getRunOnLoginConfigurer().setIsEnabled(isSelected);
                    // doClick must come before setEnabled(false): a disabled button's model
                    // ignores the press, so the click would neither clear start-minimised nor fire
                    // its listener to store false.
                    if (!isSelected && startMinimized.isSelected()) {
                        startMinimized.doClick();
                    }
                    startMinimized.setEnabled(isSelected);
                }
            }
        );

        // When run-on-login cannot be changed, the box stays disabled and a tooltip explains why
        // it is unavailable.
        if (!changeableValue) {
            runOnStartup.setEnabled(false);
            runOnStartup.setToolTipText(itsResources.getString("dialog.settings.run.on.startup.unavailable.mac.10.3"));
        }

        JCheckBox loginAutomatically = createCheckBox("dialog.settings.login.automatically",
            itsPreferences.isAutomaticallyLoggedIn  (),
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    itsPreferences.setAutomaticallyLoggedIn(theEvent.getStateChange() == ItemEvent.SELECTED);
                }
            }
        );

        JCheckBox fastestScreenSharing = createCheckBox("dialog.settings.login.fastestscreensharing",
            itsPreferences.isFastestScreenSharingMode(),
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    itsPreferences.setIsFastestScreenSharingMode(theEvent.getStateChange() == ItemEvent.SELECTED);
                }
            }
        );

        JCheckBox soundEnabled = createCheckBox("dialog.settings.sound.enabled",
            itsPreferences.isSoundEnabled(),
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    itsPreferences.setIsSoundEnabled(theEvent.getStateChange() == ItemEvent.SELECTED);
                }
            }
        );

        JCheckBox emoticonsEnabled = createCheckBox("dialog.settings.emoticons.enabled",
                                                       itsPreferences.isEmoticonsEnabled(),
                                                       new ItemListener() {
                                                           public void itemStateChanged(ItemEvent theEvent) {
                                                               itsPreferences.setIsEmoticonsEnabled(theEvent.getStateChange() == ItemEvent.SELECTED);
                                                           }
                                                       }
            );
        
        // The emoticon checkbox shares a two-column row with a sample icon.
        JPanel emoticonCboxPanel = new JPanel();
        emoticonCboxPanel.setOpaque(false);
        emoticonCboxPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][]", ""));
        emoticonCboxPanel.add(emoticonsEnabled);

        // The sample icon is the default theme's image for the ";-)" pattern; with no default
        // theme or no icon, the row holds only the checkbox.
        IEmoticonTheme defaultTheme = itsEmoticonManager.getDefaultEmoticonTheme();
        if (defaultTheme!=null) {
            Icon icon = itsEmoticonManager.getIconForEmoticon(defaultTheme.getEmoticonForPattern(";-)"));
            if (icon != null) {
                JLabel emoticonIconLabel = new JLabel();
                emoticonIconLabel.setIcon(icon);
                emoticonCboxPanel.add(emoticonIconLabel);
            }
        }

        // Start-minimised is shown, indented under run-on-startup, only on platforms that minimise
        // to the tray; it is built and wired either way.
        theTab.add(runOnStartup, "gapy 10");
        if (itsPlatform.isMinimiseToTray()) {
            theTab.add(startMinimized, "gapx 20");
        }
        theTab.add(loginAutomatically);
        theTab.add(fastestScreenSharing);
        theTab.add(soundEnabled);
        theTab.add(emoticonCboxPanel);
        
    }

    /**
     * The three Skype option boxes apply only while linked, so they follow the linked box's state
     * both when the tab is built and on every toggle.
     */
    private void populateSkypeTab(SettingsTabPanel theTab) {
        final JCheckBox appHidden = createCheckBox("dialog.settings.skype.app.hidden",
            itsPreferences.isSkypeAppHidden  (),
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    boolean isSelected = theEvent.getStateChange() == ItemEvent.SELECTED;
                    itsPreferences.setSkypeAppHidden(isSelected);
                }
            }
        );

        final JCheckBox runOnPeldevikStart = createCheckBox("dialog.settings.skype.run.on.peldevik.start",
            itsPreferences.isSkypeToBeLaunchedOnPeldevikStartupIfLinked(),
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    itsPreferences.setSkypeToBeLaunchedOnPeldevikStartupIfLinked(theEvent.getStateChange() == ItemEvent.SELECTED);
                }
            }
        );

        final JCheckBox contactsListConnectionWarning = createCheckBox("dialog.settings.skype.contacts.list.connection.warning",
            itsPreferences.isSkypeConnectionFailedPanelToBeShownInContactsView(),
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    itsPreferences.setSkypeConnectionFailedPanelToBeShownInContactsView(theEvent.getStateChange() == ItemEvent.SELECTED);
                }
            }
        );

        // Read once, to set the linked box's initial selection and the enabled state of the three
        // option boxes.
        final boolean isLinked = itsPreferences.isLinkedWithSkype();

        JCheckBox linkedWithSkype = createCheckBox("dialog.settings.skype.linked.with",
            isLinked,
            new ItemListener() {
                public void itemStateChanged(ItemEvent theEvent) {
                    boolean isSelected = theEvent.getStateChange() == ItemEvent.SELECTED;
                    itsPreferences.setLinkedWithSkype(isSelected);
                    appHidden.setEnabled(isSelected);
                    runOnPeldevikStart.setEnabled(isSelected);
                    contactsListConnectionWarning.setEnabled(isSelected);

                    // Linking opens the Skype connection dialog; unlinking invalidates any earlier
                    // connection dialog and disconnects Skype. In both cases the main frame is
                    // made visible afterwards.
                    if (isSelected) {
                        itsGui.showSkypeConnectionDialog();
                    } else {
                        itsGui.invalidateLastSkypeConnectionDialog();
                        itsApplication.getSkype().disconnect();
                    }
                    itsFrame.setVisible(true);
                }
            }
        );

        appHidden.setEnabled(isLinked);
        runOnPeldevikStart.setEnabled(isLinked);
        contactsListConnectionWarning.setEnabled(isLinked);

        theTab.add(linkedWithSkype, "gapy 10");
        theTab.add(appHidden, "gapx 15");
        theTab.add(runOnPeldevikStart, "gapx 15");
        theTab.add(contactsListConnectionWarning, "gapx 15");
    }

    /**
     * The layout depends on the profile: an optional email section, an optional country selection,
     * the nickname row, then either a password-change link or in-dialog password fields.
     */
    private void populateAccountTab(SettingsTabPanel theTab) {
        ICurrentUser user = itsApplication.getCurrentUser();
        IConferenceBridgeSelection bridgeSelection = itsApplication.getConferenceBridgeSelection();

        // The email section, its account link and its separator appear only when the user has an
        // email address; an unverified address is shown followed by a space and the localised
        // unverified text.
        if (user.getEmailAddress() != null) {
            JLabel emailLabel = new JLabel(getLocalisedText("dialog.settings.email"));

            String emailAddressToDisplay = user.getEmailAddress();
            if (!user.isEmailAddressVerified()) {
                emailAddressToDisplay += " " + getLocalisedText("dialog.settings.email.unverified");
            }
            JLabel emailAddress = new JLabel(emailAddressToDisplay);

            theTab.add(emailLabel);
            theTab.add(emailAddress);

            // Users flagged to see upgrade components get an upgrade link in the upgrade colour;
            // others get a manage-account link. Each link opens a URL read from the resources.
            if (user.getProfile().isToSeeUpgradeUiComponents()) {
                HyperLinkMouseAdapter listener = new HyperLinkMouseAdapter() {
                    public void mouseClicked(MouseEvent event) {
                        itsBrowserLauncher.openUrl(itsResources.getString("website.upgrade.button.url"));
                    }
                };

                JLabel emailLink = createLink("dialog.settings.account.upgrade.account", StyleGuide.kUpgradeGreen, listener);
                theTab.add(emailLink);
            } else {
                HyperLinkMouseAdapter listener = new HyperLinkMouseAdapter() {
                    public void mouseClicked(MouseEvent event) {
                        itsBrowserLauncher.openUrl(itsResources.getString("website.account.https.url"));
                    }
                };

                JLabel emailLink = createLink("dialog.settings.account.manage.account", StyleGuide.kDefaultFontColour, listener);
                theTab.add(emailLink);
            }
            theTab.add(new AlwaysDrawnSeparator());

        }

        // The country panel is always created and configured, but it is only built and added when
        // the profile has conference calling.
        itsCountrySelection = new CountrySelectionPanel();
        itsCountrySelection.setResources(itsResources);
        itsCountrySelection.setApplication(itsApplication);
        itsCountrySelection.setLocalPreferences(itsPreferences);
        itsCountrySelection.setConferenceBridgeSelection(bridgeSelection);

        itsNicknameField = new JTextField();

        itsTextComponentFactory.addCutPasteMenu(itsNicknameField);

        JLabel nicknameLabel = new JLabel(getLocalisedText("dialog.settings.yournickname"));

        itsNicknameField.setText(user.getNickname());

        JButton changeNicknameButton = new JButton(new ChangeNicknameAction());
        changeNicknameButton.setToolTipText(getLocalisedText("dialog.settings.changenickname.button.tooltip"));
        changeNicknameButton.setOpaque(false);

        final IUserProfile userProfile = user.getProfile();

        if (userProfile.hasConferenceCalling()){
            theTab.add(itsCountrySelection.build());
            theTab.add(new AlwaysDrawnSeparator());
        }

        theTab.add(nicknameLabel);
        theTab.add(itsNicknameField);
        theTab.add(changeNicknameButton, "tag ok");
        theTab.add(new AlwaysDrawnSeparator());

        // Profiles that change passwords by URL get a link instead of the password fields, so
        // itsPasswordField and its confirmation field stay null in that case.
        if (userProfile.isChangePasswordByUrlLink()) {
            JLabel changePasswordSectionLabel = new JLabel(getLocalisedText("dialog.settings.changepasswordsection"));

            String changePasswordText = getLocalisedText("dialog.settings.changepasswordlink");

            JLabel changePasswordLabel = FontFactory.createDefaultLabel("<html><u>" + changePasswordText + "</u></html>");
            changePasswordLabel.addMouseListener(new HyperLinkMouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    // When the URL arrives, the stored login password is set to empty, the URL
                    // opens in the browser and the login window's password is emptied too; fetch
                    // failures and timeouts show error popups.
                    IStringValueCallback urlCallback = new IStringValueCallback() {
                        public void onResponse(final String url) {
                            itsPreferences.setLoginPassword("");
                            itsBrowserLauncher.openUrl(url);
                            itsLoginGui.updatePassword("");
                        }
                    };

                    PopupErrorCallback errorCallback = itsCallbackFactory.create("error.change.userprofilelinkfetch.failed", "error.change.userprofilelinkfetch.timeout");
                    userProfile.getPasswordChangeUrl(urlCallback, errorCallback);
                }
            });

            theTab.add(changePasswordSectionLabel);
            theTab.add(changePasswordLabel);
        } else {
            JLabel newPassword = new JLabel(getLocalisedText("dialog.settings.newpassword"));

            itsPasswordField = new JPasswordField();

            itsTextComponentFactory.addCutPasteMenu(itsPasswordField);

            itsPasswordConfirmationField = new JPasswordField();

            itsTextComponentFactory.addCutPasteMenu(itsPasswordConfirmationField);

            JLabel confirmNewPassword = new JLabel(getLocalisedText("dialog.settings.confirmationpassword"));

            JButton updatePasswordButton = new JButton(new UpdatePasswordAction());
            updatePasswordButton.setToolTipText(getLocalisedText("dialog.settings.updatepassword.button.tooltip"));
            updatePasswordButton.setOpaque(false);

            theTab.add(newPassword);
            theTab.add(itsPasswordField);
            theTab.add(confirmNewPassword);
            theTab.add(itsPasswordConfirmationField);
            theTab.add(updatePasswordButton, "tag ok");
        }
    }

    private void populateExternalAccountsTab(SettingsTabPanel theTab) {
        // Built with itsDialog as its owner, so it relies on show() creating the dialog before
        // this method runs.
        itsExternalAccountsSettings = new AccountsPanel(itsApplication, itsResources, itsDialog, itsPopup, itsTextComponentFactory, false);
        theTab.add(itsExternalAccountsSettings.build());
    }

    /**
     * Normalises the field text for XML transfer, trims it and writes the result back into the
     * field so the user sees what will be validated. On any validation exception a message is
     * picked from the value: empty gives the blank message, more than 100 characters (for example
     * 101) gives the too-long message, anything else the generic invalid-name message, and nothing
     * is sent.
     */
    public void doChangeNicknameAction() {
        String newValue = NicknameModifier.modifyForXmlTransfer(new String(itsNicknameField.getText())).trim();
        itsNicknameField.setText(newValue);

        try {
            InputValidator.validateDisplayName(newValue, true);
        }
        catch (Exception e) {
            if ((newValue == null) || "".equals(newValue)) {
                itsPopup.showErrorPopup(itsDialog, "error.change.nickname.failed.wasblank");
            } else if (newValue.length() > 100) {
                itsPopup.showErrorPopup(itsDialog, "error.change.nickname.failed.toolong");
            } else {
                itsPopup.showErrorPopup(itsDialog, "error.login.invalid.name");
            }
            return;
        }

        // The change is asynchronous; the factory callbacks show either a success popup or a
        // failure or timeout popup over the dialog.
        itsApplication.getCurrentUser().getProfile().changeMyNickname(newValue,
                                                                             itsCallbackFactory.create("dialog.settings.updatenickname.nickname.changed"),
                                                                             itsCallbackFactory.create("error.change.nickname.failed", "error.change.nickname.timeout"));
    }

    public void doUpdatePasswordAction() {
        final String password = new String(itsPasswordField.getPassword());
        final String confirmedPassword = new String(itsPasswordConfirmationField.getPassword());

        // The try covers both validation and the changeMyPassword call, so an exception from
        // either is reported through the messages in the catch block.
        try {
            InputValidator.validatePassword(password, true);

            // A mismatch throws nothing; it only shows the mismatch popup and sends no request.
            if (password.equals(confirmedPassword)) {
                itsApplication.getCurrentUser().getProfile().changeMyPassword(password,
                        new IVoidCallback() {
                            // Runs after the change succeeds: the login window gets the new
                            // password, and it is saved locally only when login details are
                            // remembered.
                            public void onResponse() {
                                itsLoginGui.updatePassword(password);
                                if (itsPreferences.isToRememberLoginDetails()) {
                                    itsPreferences.setLoginPassword(password);
                                }

                                itsPopup.showPopup(itsDialog, "dialog.settings.updatepassword.password.changed");
                            }
                        },
                        itsCallbackFactory.create( "dialog.settings.updatepassword.password.change.failed",
                                                   "dialog.settings.updatepassword.password.change.timeout")
                );
            } else {
                itsPopup.showErrorPopup(itsDialog, "dialog.settings.updatepassword.passwords.do.not.match");
            }
        } catch (Exception e) {
            // The message is chosen from the entered password: empty gives no-password, fewer than
            // 4 characters (e.g. "abc", length 3) gives too-short, and anything longer gives the
            // generic invalid-password message.
            if ("".equals(password)) {
                itsPopup.showErrorPopup(itsDialog, "error.login.no.password");
            } else if (password.length() < 4) {
                itsPopup.showErrorPopup(itsDialog, "error.login.invalid.password.too.short");
            } else {
                itsPopup.showErrorPopup(itsDialog, "error.login.invalid.password");
            }
            return;
        }
    }

    /**
     * The selection is set before the listener is attached, so building the box does not fire the
     * listener and write the preference back.
     */
    private JCheckBox createCheckBox (String theKey, boolean isSelected, ItemListener theListener) {
        JCheckBox result = new JCheckBox(getLocalisedText(theKey));
        result.setOpaque(false);
        result.setSelected(isSelected);
        result.addItemListener(theListener);
        return result;
    }

    /**
     * The tooltip comes from the same key with ".tooltip" appended. The text is wrapped in an HTML
     * underline so it looks like a hyperlink.
     */
    private JLabel createLink(String theKey, Color theColor, MouseListener theListener) {
        String labelText = itsResources.getString(theKey);
        JLabel emailLink = new JLabel("<html><u>" + labelText + "</u></html>");
        emailLink.setToolTipText(itsResources.getString(theKey + ".tooltip"));
        emailLink.setForeground(theColor);
        emailLink.addMouseListener(theListener);
        return emailLink;
    }

    /**
     * The button label and mnemonic come from resources; the mnemonic is the first character of
     * its localised text, so that text must not be empty.
     */
    private final class UpdatePasswordAction extends AbstractAction {
        private UpdatePasswordAction() {
            super(getLocalisedText("dialog.settings.updatepassword.button.title"));

            String mnemonicString = getLocalisedText("dialog.settings.updatepassword.button.mnemonic");
            char[] chars = mnemonicString.toCharArray();
            putValue(Action.MNEMONIC_KEY, new Integer(chars[0]));
        }

        public void actionPerformed(ActionEvent e) {
            doUpdatePasswordAction();
        }
    }

    /**
     * Same pattern as UpdatePasswordAction, with the nickname keys, and it triggers
     * doChangeNicknameAction.
     */
    private final class ChangeNicknameAction extends AbstractAction {
        private ChangeNicknameAction() {
            super(getLocalisedText("dialog.settings.changenickname.button.title"));

            String mnemonicString = getLocalisedText("dialog.settings.changenickname.button.mnemonic");
            char[] chars = mnemonicString.toCharArray();
            putValue(Action.MNEMONIC_KEY, new Integer(chars[0]));
        }

        public void actionPerformed(ActionEvent e) {
            doChangeNicknameAction();
        }
    }

    /**
     * Fetches the user's web identity URL asynchronously and puts it on the system clipboard as
     * plain text, with itself as clipboard owner; fetch errors go to a LoggingErrorCallback.
     */
    class CopyAction extends AbstractAction implements ClipboardOwner {

        public CopyAction(String name) {

        }

        public void actionPerformed(ActionEvent e) {
            IStringValueCallback stringValueCallback = new IStringValueCallback() {
                public void onResponse(String value) {
                    onValueReceived(value);
                }
            };

            itsApplication.getCurrentUser().getProfile().getWebIdentityUrl(stringValueCallback, new LoggingErrorCallback("web identity url fetch"));
        }

        public void lostOwnership(Clipboard clipboard, Transferable contents) { }

        /**
         * Replaces the current system clipboard contents with the received URL string.
         */
        private void onValueReceived(String value) {
            StringSelection selection = new StringSelection(value);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);
        }
    }
}
