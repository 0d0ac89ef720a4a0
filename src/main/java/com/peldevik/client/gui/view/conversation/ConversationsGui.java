/*
 * Keeps a Swing tab pane in which each tab is a ConversationTabPanel for one IConversation, and
 * routes conversation, call, share and roster events to the model of the matching tab.
 * Collaborators are injected through the setters, and build() must run before any method that
 * touches the tabs, because itsTabs stays null until then. Tabs are found by a linear scan that
 * compares conversations with equals. Closing a tab can ask the user to confirm, then ends any
 * screen share and call in progress and leaves the conversation, and the frame is hidden once no
 * tabs remain. The frame title follows the title of the selected tab.
 */
package com.peldevik.client.gui.view.conversation;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.person.ExternalContactNameConverter;
import com.peldevik.client.gui.person.PersonToFirstNameConverter;
import com.peldevik.client.gui.person.PersonToInitialsConverter;
import com.peldevik.client.gui.person.SkypeContactNameConverter;
import com.peldevik.client.gui.presence.PresenceIconForConversation;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.conversation.toolbar.BasicDetailsModeStorer;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallInviteDetailsModeStorer;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.ConversationToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.WebShareDetailsModeStorer;
import com.peldevik.client.gui.view.conversation.toolbar.WebShareToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.screenshare.ScreenSharerToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.skype.SkypeCallToolbar;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Holds no conversation state of its own: the tab pane is the only record of which conversations
 * are shown, and each tab's model holds the per-conversation view state.
 */
public class ConversationsGui {

    /**
     * Make tabs appear at the bottom.
     */
    private final static int kTabsLayoutPlacement = JTabbedPane.BOTTOM;
    /**
     * Every component added here is a ConversationTabPanel; findTabPanelFor, forAllTabs and
     * getSelectedTab cast on that assumption.
     */
    private JTabbedPane itsTabs;
    /**
     * Outer container handed out by getPanel; null until build() runs.
     */
    private JPanel itsPanel;
    private IResources itsResources;
    private IBrowserLauncher itsBrowserLauncher;
    private Gui itsGui;
    private TextComponentFactory itsTextComponentFactory;
    private ButtonFactory itsButtonFactory;
    /**
     * Used as the parent for dialogs, as the target of title changes and visibility, and to test
     * whether the window has focus.
     */
    private ConversationsFrame itsConversationsFrame;
    private ILocalPreferences itsLocalPreferences;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    /**
     * Supplies the current user's profile, the screen share manager and the single active
     * conversation.
     */
    private IApplication itsApplication;
    private NotificationManager itsNotificationManager;
    private ScreenShareStarter itsScreenShareStarter;
    private IEmoticonManager itsEmoticonManager;
    private IPlatform itsPlatform;

    public void setPlatform(IPlatform aPlatform) {
        itsPlatform = aPlatform;
    }

    public void setApplication(IApplication anApplication) {
        itsApplication = anApplication;
    }

    public void setGui(Gui aGui) {
        itsGui = aGui;
    }

    public void setScreenShareStarter(ScreenShareStarter aScreenShareStarter) {
        itsScreenShareStarter = aScreenShareStarter;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer aPopupMessageDisplayer) {
        itsPopupMessageDisplayer = aPopupMessageDisplayer;
    }

    public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
        itsLocalPreferences = aLocalPreferences;
    }

    public void setConversationsFrame(ConversationsFrame aFrame) {
        itsConversationsFrame = aFrame;
    }

    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
        itsTextComponentFactory = aTextComponentFactory;
    }

    public void setButtonFactory(ButtonFactory aButtonFactory) {
        itsButtonFactory = aButtonFactory;
    }

    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
        itsBrowserLauncher = aBrowserLauncher;
    }

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    public void setNotificationManager(NotificationManager aNotificationManager) {
        itsNotificationManager = aNotificationManager;
    }

    public void setEmoticonManager(IEmoticonManager aEmoticonManager) {
        itsEmoticonManager = aEmoticonManager;
    }

    public JPanel getPanel() {
        return itsPanel;
    }

    /**
     * Creates the panel and tab pane only; it reads none of the injected collaborators, but every
     * tab method depends on it having run.
     */
    public void build() {
        itsPanel = new JPanel();
        // One filling column, with a first row that grows, so the tab pane takes all the space.
        itsPanel.setLayout(new MigLayout("gap 0, inset 0, wrap", "[push,fill]", "[push,fill][]"));
        itsPanel.setBackground(StyleGuide.kWhite);
        itsPanel.setOpaque(true);

        itsTabs = new JTabbedPane();
        itsTabs.setOpaque(true);
        itsTabs.setBackground(StyleGuide.kWhite);
        itsTabs.setFont(FontFactory.createDefaultFont());
        itsTabs.setForeground(StyleGuide.kDefaultFontColour);
        // Scroll layout keeps all tabs on a single row rather than wrapping them when many
        // conversations are open.
        itsTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        itsTabs.setTabPlacement(kTabsLayoutPlacement);

        // Runs on every selection change, including the implicit selection when the first tab is
        // added and reselection after a removal, so the active conversation and frame title always
        // follow the visible tab.
        itsTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent inEvent) {
                markSelectedTabAsReadIfFrameActive();
                updateFrameTitle();
            }
        });

        itsPanel.add(itsTabs, "span 3");
    }


    /**
     * Adds a tab, or brings an existing one forward, and then shows the frame.
     */
    public void showConversationTab(IConversation conversation) {
        addOrSelectConversationTab(conversation);
        itsConversationsFrame.makeFrameVisible();
    }

    private void addOrSelectConversationTab(IConversation conversation) {
        // An existing tab is rebuilt in place, and the panel that rebuild returns is the one
        // selected, so selection refers to whatever rebuild left in the pane.
        ConversationTabPanel panel = findTabPanelFor(conversation);
        if (panel == null) {
            addConversationTab(conversation);
        } else {
            ConversationTabPanel rebuiltPanel = panel.rebuild(itsTabs);
            itsTabs.setSelectedComponent(rebuiltPanel);
        }
        // Runs on both paths, since adding or selecting a tab can change the selected title.
        updateFrameTitle();
    }

    public void removeAllConversationTabs(boolean inClosingAllWebShares) {
        // Iterates over a snapshot because closeConversationTab removes components from the pane
        // while the loop runs.
        Component[] tabs = itsTabs.getComponents().clone();

        for (int i = 0; i < tabs.length; i++) {

            if (tabs[i] instanceof ConversationTabPanel) {
                // The flag is passed through; callers closing everything pass true, which skips
                // the confirmation prompts and the web session limits dialog.
                closeConversationTab(((ConversationTabPanel)tabs[i]).getConversation(), inClosingAllWebShares);
            }

        }

    }


    /**
     * Broadcasts the same delay value to every open tab's model.
     */
    public void setViewerBehindTimeInMs(final long aMaxDelayFromAllParticipantsInMilliSec) {

        forAllTabs(new ITabOperation() {
            public void run(ConversationTabPanel inTab) {
                inTab.getModel().setViewerBehindTimeInMs(aMaxDelayFromAllParticipantsInMilliSec);
            }
        });
    }

    public void messageAdded(IConversation aConversation, Message inMessage) {
        // This is where we pick up new messages in a conversation (and other message types? too).
        // We need to work out if this is new unread text content, and if there is anything worth dislaying in the
        // toolbar.
        // TODO If this wants to be done outside the view, we'd need to extract the other specific message stuff in
        // the models, and then action here.
        ConversationTabPanel p = findTabPanelFor(aConversation);
        // Messages for conversations that have no tab are ignored here.
        if (p != null) {
            p.getModel().messageAdded(inMessage);
            // Retitling refreshes the icon as well, so a conversation that now has unread messages
            // gets the unread icon.
            updateTabTitleFor(p);

            // Only the visible tab can be marked active, and only when the frame has focus; other
            // tabs keep their unread state.
            if (p == getSelectedTab()) {
                markSelectedTabAsReadIfFrameActive();
            }

            // Joining or leaving a web share changes what the panel shows, so it is rebuilt rather
            // than only updated.
            if(aConversation.isWebConversation()
            && (inMessage.getType() == Message.MessageType.WebShareJoined || inMessage.getType() == Message.MessageType.WebShareLeft)) {
                rebuildPanelFor(aConversation);
            }

            // If we are a skype group
            if (aConversation.isSkypeConversation()) {

                if (inMessage.getType() == Message.MessageType.SkypeCallStarted) {
                    // Do nothing yet
                }
                else if (inMessage.getType() == Message.MessageType.SkypeCallEnded) {
                    // Do nothing yet
                }

            }

        }

    }

    /**
     * Passes true, so no confirmation is asked when the model removes a conversation.
     */
    public void conversationRemoved(IConversation conversation) {
        closeConversationTab(conversation, true);
    }

    public void switchConversation(IConversation aOldConversation, IConversation aNewConversation) {

        // Does nothing unless the old conversation is on screen. Removing it with true skips the
        // prompts, but still ends its share and call and leaves it.
        if(findTabPanelFor(aOldConversation) != null) {
            removeConversationTab(aOldConversation, true);
            addOrSelectConversationTab(aNewConversation);

            IUserProfile profile = itsApplication.getCurrentUser().getProfile();
            // Warns only for screen-sharing conversations under a profile limit; for example, with
            // a limit of 5, six recipients show the dialog and five do not.
            if(profile.hasScreenShareLimit() && aNewConversation.isScreenSharing()) {
                if(aNewConversation.getRecipients().size() > profile.getScreenShareLimit()) {
                    itsGui.showParticipantsLimitDialog(itsPanel, "warning");
                }
            }
        }
    }

    public void voiceCallDetailsChanged(IConversation aConversation) {
        rebuildPanelFor(aConversation);
    }

    public void webSessionEnded(IConversation aConferenceCallNotificationConversation) {
        rebuildPanelFor(aConferenceCallNotificationConversation);
    }

    /**
     * Conversations without a tab are skipped, and the panel returned by rebuild is not
     * reselected.
     */
    private void rebuildPanelFor(IConversation aConversation) {
        ConversationTabPanel panel = findTabPanelFor(aConversation);
        if(panel != null) {
            panel.rebuild(itsTabs);
        }
    }

    /**
     * With no tab selected, the application's active conversation is left unchanged.
     */
    public void notifyIsFocusOfUsersAttention() {
        ConversationTabPanel selectedTab = getSelectedTab();
        if (selectedTab == null) {
            return;
        }
        IConversation conversation = selectedTab.getConversation();

        itsApplication.setActiveConversation(conversation);
    }

    public void notifyIsNotFocusOfUsersAttention() {
        // Clearing the active conversation lets messages arriving while the window is unfocused
        // count as unread.
        itsApplication.setActiveConversation(null);
    }

    public boolean isDisplayingConversations() {
        // Returns false before build(), so it is safe to call at any time.
        if (itsTabs == null) {
            return false;
        }
        return (itsTabs.getTabCount() != 0);
    }


    protected void closeConversationTab(IConversation aConversation, boolean inClosingAllWebShares) {
        // Only a user-initiated close (flag false) of a web conversation this user started can
        // show the limits dialog. It appears before the close confirmation, so it shows even if
        // the user then cancels.
        if(aConversation.isWebConversationStartedByMe() && !inClosingAllWebShares) {
            if(aConversation.getWebSessionLimitsStatus().equals("warning")) {
                itsGui.showFeatureLimitsDialog(
                    itsConversationsFrame.getFrame(),
                    aConversation.getWebSessionLimitsMessage(),
                    aConversation.getWebSessionLimitsStatus()
                );
            }
        }

        removeConversationTab(aConversation, inClosingAllWebShares);
        // If the user cancelled the close the tab is still there, and the frame stays visible.
        if (!isDisplayingConversations()) {
            itsConversationsFrame.getFrame().setVisible(false);
        }

        updateFrameTitle();
    }

    public void updateFrameTitle() {
        // An index of -1 means the pane is empty, and the previous title is kept.
        int selectedIndex = itsTabs.getSelectedIndex();
        if (selectedIndex == -1) {
            return;
        }
        // The trimmed application name and the selected tab's title are the two arguments of the
        // frame title format.
        String frameTitleTemplate = itsResources.getString("app.name").trim();
        String tabTitle = itsTabs.getTitleAt(selectedIndex);
        itsConversationsFrame.setTitle(itsResources.formatString("conversations.frame.title", frameTitleTemplate,
                                                                 tabTitle));
    }

    private void addConversationTab(
        final IConversation conversation
    ) {
        // The panel factory wires every toolbar; the tab itself is the ConversationTabPanel it
        // builds for this conversation.
        MainUICurrentConversationPanel panel = createNewConversationPanel(conversation);

        ConversationTabPanel tabPanel = panel.buildCurrentConversationPanel(conversation);

        PresenceIconForConversation presenceIconBuilder = new PresenceIconForConversation(itsResources);
        presenceIconBuilder.setConversation(conversation);

        String tabName = createTabName(conversation);
        Icon iconToShow = createTabIcon(presenceIconBuilder, conversation);

        // Tab name, icon and tooltip are computed the same way as in updateTabTitleFor, so a later
        // refresh gives a consistent result.
        itsTabs.addTab(
            tabName,
            iconToShow,
            tabPanel,
            presenceIconBuilder.getTooltip()
        );

        // addTab appends, so the new tab is at the last index; selecting it fires the change
        // listener, which updates the active conversation and title.
        itsTabs.setSelectedIndex(itsTabs.getTabCount() - 1);
    }

    private String createTabName(IConversation aConversation) {

        // Web conversations get a fixed label whatever their recipients.
        if (aConversation.isWebConversation()) {
            return itsResources.getString("action.share.over.the.web.name");
        }

        IPersonToStringConverter nameConverter = ParticipantList.kPersonToNicknameConverter;
        IParticipantList recipients = aConversation.getRecipients();
        int numberOfRecipients = recipients.size();

        // The Skype or external converter replaces the nickname default, but the recipient count
        // below can override either.
        if (aConversation.isSkypeConversation()) {
            nameConverter = new SkypeContactNameConverter(itsResources);
        } else if (aConversation.isExternalConversation()) {
            nameConverter = new ExternalContactNameConverter(itsResources);
        }

        // Count beats conversation type: for example, a Skype conversation with 3 recipients is
        // named by first names, and with 5 by initials; with 0 or 1 recipients the type-based
        // converter is kept.
        if (numberOfRecipients > 4) {
            nameConverter = PersonToInitialsConverter.kInstance;
        } else if (numberOfRecipients > 1) {
            nameConverter = PersonToFirstNameConverter.kInstance;
        }

        return recipients.toString(nameConverter, ",");
    }

    /**
     * Priority is unread first, then the web icon, then the presence icon, so unread state hides
     * the web icon.
     */
    private Icon createTabIcon(PresenceIconForConversation presenceIconBuilder, IConversation aConversation) {
        if (aConversation.hasUnreadMessages()) {
            return itsResources.getIcon("unread");
        }
        if (aConversation.isWebConversation()) {
            return itsResources.getIcon("earth");
        }
        return presenceIconBuilder.getPresenceIcon();
    }

    private MainUICurrentConversationPanel createNewConversationPanel(final IConversation aConversation) {
        ConversationToolbar toolbar = new ConversationToolbar();
        toolbar.setButtonFactory(itsButtonFactory);
        toolbar.setGui(itsGui);
        toolbar.setResources(itsResources);
        toolbar.setApplication(itsApplication);
        toolbar.setScreenShareStarter(itsScreenShareStarter);
        toolbar.setPlatform(itsPlatform);
        // The close button passes false, so the confirmation prompts and the limits dialog apply
        // to it.
        toolbar.setCloseConversationAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                closeConversationTab(aConversation, false);
            }
        });

        ConfCallToolbar confCallToolbar = new ConfCallToolbar();
        confCallToolbar.setApplication(itsApplication);
        confCallToolbar.setButtonFactory(itsButtonFactory);
        confCallToolbar.setResources(itsResources);
        confCallToolbar.setBrowserLauncher(itsBrowserLauncher);
        confCallToolbar.setGui(itsGui);
        confCallToolbar.setTextComponentFactory(itsTextComponentFactory);
        confCallToolbar.setApplication(itsApplication);
        confCallToolbar.setConversationsGui(this);
        confCallToolbar.setBackgroundColour(StyleGuide.kWhite);
        confCallToolbar.setDrawBorder(false);

        // The invite-panel storer, which reads local preferences, is used only when the user's
        // profile has that panel; otherwise the basic storer is used.
        if(itsApplication.getCurrentUser().getProfile().hasConferenceCallInvitePanel()) {
            confCallToolbar.setDetailsModeStorer(new ConfCallInviteDetailsModeStorer(itsLocalPreferences));
        } else {
            confCallToolbar.setDetailsModeStorer(new BasicDetailsModeStorer());
        }

        WebShareToolbar webShareToolbar = new WebShareToolbar();
        webShareToolbar.setApplication(itsApplication);
        webShareToolbar.setResources(itsResources);
        webShareToolbar.setTextComponentFactory(itsTextComponentFactory);
        webShareToolbar.setBrowserLauncher(itsBrowserLauncher);
        webShareToolbar.setDetailsModeStorer(new WebShareDetailsModeStorer(itsLocalPreferences));

        ScreenSharerToolbar screenSharerToolbar= new ScreenSharerToolbar();
        screenSharerToolbar.setApplication(itsApplication);
        screenSharerToolbar.setResources(itsResources);
        screenSharerToolbar.setButtonFactory(itsButtonFactory);
        // The screen sharer toolbar is bound to this conversation, while the Skype toolbar is
        // bound to the call object read at construction.
        screenSharerToolbar.setConversation(aConversation);

        SkypeCallToolbar skypeCallToolbar = new SkypeCallToolbar();
        skypeCallToolbar.setResources(itsResources);
        skypeCallToolbar.setButtonFactory(itsButtonFactory);
        skypeCallToolbar.setConversationCall(aConversation.getConversationCall());

        MainUICurrentConversationPanel panel = new MainUICurrentConversationPanel();
        panel.setResources(itsResources);
        panel.setToolbar(toolbar);
        panel.setConfCallToolbar(confCallToolbar);
        panel.setScreenSharerToolbar(screenSharerToolbar);
        panel.setTextComponentFactory(itsTextComponentFactory);
        panel.setBrowserLauncher(itsBrowserLauncher);
        panel.setNotificationManager(itsNotificationManager);
        panel.setApplication(itsApplication);
        panel.setWebShareToolbar(webShareToolbar);
        panel.setConversationsGui(this);
        panel.setGui(itsGui);
        panel.setLocalPreferences(itsLocalPreferences);
        panel.setEmoticonManager(itsEmoticonManager);
        panel.setTextComponentFactory(itsTextComponentFactory);
        panel.setLocalPreferences(itsLocalPreferences);
        panel.setSkypeCallToolbar(skypeCallToolbar);

        // Done after the panel is fully configured, because the toolbar receives the panel as its
        // services.
        toolbar.setConversationPanelServicesToToolbar(panel);
        toolbar.setMessageDisplayer(itsPopupMessageDisplayer);

        return panel;
    }

    private void removeConversationTab(IConversation aConversation, boolean inClosingAllWebShares) {

        // Set to presume we want to close
        boolean reallyQuit = true;

        ConversationTabPanel tabPanel = findTabPanelFor(aConversation);

        if (tabPanel != null) {

            // When closing everything, no questions are asked; otherwise a cancel leaves the tab
            // and the conversation untouched.
            if( !inClosingAllWebShares ) {

                if (!askIfItIsOkToClose(tabPanel)) {
                    reallyQuit = false;
                }
            }

            if(reallyQuit) {

                // The tab is removed before cleanup, so the title is updated from whatever tab is
                // selected after it.
                itsTabs.remove(tabPanel);
                updateFrameTitle();

                IScreenShare share = itsApplication.getScreenShareManager().getScreenShareFor(aConversation);
                // Ends this conversation's screen share, if it has one, before leaving.
                if(share != null) {
                    share.end();
                }

                // Remove Any Conversation Calls
                IConversationCall conversationCall = aConversation.getConversationCall();

                if (conversationCall != null) {
                    // Only a call in progress is ended.
                    if (conversationCall.isCallInProgress()) {
                        conversationCall.endCall();
                    }
                }

                // A failure to leave is only logged, so the tab stays closed and callers looping
                // over tabs carry on.
                try {
                    aConversation.leave();
                } catch (Exception e) {
                    PeldevikLogger.getLogger().log(Level.INFO, "Whilst closing a tab: ", e);
                }
            }
        }
    }

    /**
     * The tab already exists.  Here decide whether it is okay to get rid of it.  Yeah.
     *
     * @return true if it's okay to get rid of it.
     */
    private boolean askIfItIsOkToClose(ConversationTabPanel c) {
        // Can show two dialogs in turn: a call in progress asks first, and confirming it falls
        // through to the share checks.
        IConversation conversation = c.getConversation();

        String title = "";
        String message = "";
        
	    IConversationCall conversationCall = conversation.getConversationCall();

        if (conversationCall != null) {

            if (conversationCall.isCallInProgress()) {

                String titleTemplate = "conversations.remove.conversation.with.skype.call.warning.title";
                String messageTemplate = "conversations.remove.conversation.with.skype.call.warning.message";

                // The tab's current title is looked up by index, since tabs may have been
                // reordered by removals.
                int componentIndex = itsTabs.indexOfComponent(c);
                title = itsResources.formatString(titleTemplate, itsTabs.getTitleAt(componentIndex));
                message = itsResources.getString(messageTemplate);

                JFrame frame = itsConversationsFrame.getFrame();
                if (!itsPopupMessageDisplayer.showOkCancel(frame, message, title)) {
                    return false;
                }
            }

        }

        String titleTemplate;
        String messageTemplate;

        // Screen sharing is checked before the web test, so a web share with a screen share in
        // progress gets the screen-share wording; "remove" wording is used when this user started
        // or is sharing, "leave" otherwise.
        if (conversation.isScreenSharing()) {
            if (conversation.isWebConversation()) {
                if(conversation.isWebConversationStartedByMe()) {
                    titleTemplate = "conversations.remove.webshare.conversation.with.screen.share.warning.title";
                    messageTemplate = "conversations.remove.webshare.conversation.with.screen.share.warning.message";
                } else {
                    titleTemplate = "conversations.leave.webshare.conversation.with.screen.share.warning.title";
                    messageTemplate = "conversations.leave.webshare.conversation.with.screen.share.warning.message";
                }
            } else {
                // For a non-web share, the sharer recorded by the share manager decides between
                // the remove and the leave wording.
                IScreenShare share = itsApplication.getScreenShareManager().getScreenShareFor(conversation);
                if(share.getSharer().isMe()) {
                    titleTemplate = "conversations.remove.screenshare.conversation.warning.title";
                    messageTemplate = "conversations.remove.shareshare.conversation.warning.message";
                } else {
                    titleTemplate = "conversations.leave.screenshare.conversation.warning.title";
                    messageTemplate = "conversations.leave.shareshare.conversation.warning.message";
                }
            }
        } else if (conversation.isWebConversation()) {
            if(conversation.isWebConversationStartedByMe()) {
                titleTemplate = "conversations.remove.webshare.conversation.warning.title";
                messageTemplate = "conversations.remove.webshare.conversation.warning.message";
            } else {
                titleTemplate = "conversations.leave.webshare.conversation.warning.title";
                messageTemplate = "conversations.leave.webshare.conversation.warning.message";
            }
        } else {
            // A conversation with no screen share and no web share closes without asking, unless
            // the call prompt above was cancelled.
            return true;
        }

        int componentIndex = itsTabs.indexOfComponent(c);
        title = itsResources.formatString(titleTemplate, itsTabs.getTitleAt(componentIndex));
        message = itsResources.getString(messageTemplate);

        JFrame frame = itsConversationsFrame.getFrame();
        return itsPopupMessageDisplayer.showOkCancel(frame, message, title);
    }

    private interface ITabOperation {

        void run(ConversationTabPanel inTab);
    }

    /**
     * Linear scan in tab order that returns the first panel whose conversation is equal, or null
     * when none matches.
     */
    private ConversationTabPanel findTabPanelFor(IConversation conversation) {
        for (int i = 0; i < itsTabs.getTabCount(); i++) {
            Component component = itsTabs.getComponentAt(i);
            ConversationTabPanel panel = (ConversationTabPanel) component;
            if (panel.getConversation().equals(conversation)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Reads the tab count on every pass, so the operation should not add or remove tabs.
     */
    private void forAllTabs(ITabOperation operation) {
        for (int i = 0; i < itsTabs.getTabCount(); i++) {
            ConversationTabPanel panel = (ConversationTabPanel) itsTabs.getComponentAt(i);
            operation.run(panel);
        }
    }

    private ConversationTabPanel getSelectedTab() {
        // Null when the pane has no tabs.
        return (ConversationTabPanel) itsTabs.getSelectedComponent();
    }

    private void markSelectedTabAsReadIfFrameActive() {
        ConversationTabPanel selectedTab = getSelectedTab();
        if (selectedTab == null) {
            return;
        }
        // When the window lacks focus, the conversation is not made active, so its messages stay
        // unread.
        if (!itsConversationsFrame.getFrame().isActive()) {
            return;
        }
        itsApplication.setActiveConversation(selectedTab.getConversation());
    }

    public void updateTabTitleFor(IConversation anInConversation) {
        // A conversation without a tab yields null, which the private overload ignores.
        updateTabTitleFor(this.findTabPanelFor(anInConversation));
    }

    public void updatePerson(final IPerson aPerson) {
        // Each view contains a number of ConversationViewModels.
        // This is the view changed - so grab all the models and tell them that individual participants have changed.

        forAllTabs(new ITabOperation() {
            public void run(ConversationTabPanel inTab) {
                // update the model
                final IConversation conversation = inTab.getConversation();
                // Only tabs that contain the person are retitled, but every tab's model is told
                // the roster changed.
                if (conversation.getRecipients().contains(aPerson)) {
                    inTab.getModel().participantChanged(aPerson);
                    // update the tab title
                    updateTabTitleFor(inTab);
                }
                // update the model
                inTab.getModel().rosterChanged();
            }
        });
    }

    public void contactsAddedOrRemoved() {
        // Each view contains a number of ConversationViewModels.
        // Grab all the models and tell them that the roster has changed.
        forAllTabs(new ITabOperation() {
            public void run(ConversationTabPanel inTab) {
                // update the model
                inTab.getModel().rosterChanged();
            }
        });
    }

    private void updateTabTitleFor(ConversationTabPanel tabPanel) {
        // Null is accepted so callers need not check that the conversation has a tab.
        if (tabPanel == null) {
            return;
        }
        IConversation conversation = tabPanel.getConversation();

        PresenceIconForConversation presenceIcon = new PresenceIconForConversation(itsResources);
        presenceIcon.setConversation(conversation);

        String tip = presenceIcon.getTooltip();

        Icon icon = createTabIcon(presenceIcon, conversation);
        String tabName = createTabName(conversation);

        // Icon, title and tooltip are all recomputed from the conversation's current state and set
        // at the tab's present index.
        int componentIndex = itsTabs.indexOfComponent(tabPanel);
        itsTabs.setIconAt(componentIndex, icon);
        itsTabs.setTitleAt(componentIndex, tabName);
        itsTabs.setToolTipTextAt(componentIndex, tip);
    }

    public void shareRequested(IConversation conversation, IPendingShareRequest inHostOfShareRequest) {
        // Forwards the request to the matching tab's model; with no tab it is dropped.
        ConversationTabPanel tab = this.findTabPanelFor(conversation);
        if(tab != null) {
            tab.getModel().shareRequested(inHostOfShareRequest);
        }
    }

    public void shareEnded(IConversation aConversation) {
        // Forwards the end of a share to the matching tab's model, if there is one.
        ConversationTabPanel tab = this.findTabPanelFor(aConversation);
        if(tab != null) {
            tab.getModel().shareEnded();
        }
    }


    public void shareStarted(IConversation aConversation) {

        IScreenShare share =
            itsApplication.getScreenShareManager().getScreenShareFor(aConversation);

        // With no share recorded for the conversation, nothing is done.
        if (share == null) {
            return;
        }
        else
        if(!share.getSharer().isMe()) {
            ConversationTabPanel tab = this.findTabPanelFor(aConversation);
            if (tab != null) {
            tab.getModel().shareStarted();
            }
        }
    }

    public void controllerChanged(IConversation aConversation, IPerson inController) {
        // Forwards the new controller to the tab's model; conversations without a tab are ignored.
        ConversationTabPanel tab = this.findTabPanelFor(aConversation);
        if(tab != null) {
            tab.getModel().controllerChanged(inController);
        }
    }

    public void bringToFront() {
        // Shows the frame without changing which tab is selected.
        itsConversationsFrame.makeFrameVisible();
    }


    public void startScreenShare(IConversation aConversation) {
        // Like the other forwarding methods below, it does nothing when the conversation has no
        // tab.
        ConversationTabPanel tab = this.findTabPanelFor(aConversation);
        if(tab != null) {
            tab.getModel().startScreenShare();
        }
    }


    public void startConversationCall(IConversation aConversation) {
        ConversationTabPanel conversationTabPanel = this.findTabPanelFor(aConversation);
        if(conversationTabPanel != null) {
            conversationTabPanel.getModel().startConversationCall();
        }
    }

    public void startConferenceCall(IConversation aConversation, String anUnUsedPassword, boolean suppressPin) {
        ConversationTabPanel conversationTabPanel = this.findTabPanelFor(aConversation);
        if(conversationTabPanel != null) {
            // The password and PIN flag are passed to the model unchanged.
            conversationTabPanel.getModel().startConferenceCall(anUnUsedPassword, suppressPin);
        }
    }

    public void endConferenceCall(IConversation aConversation) {
        ConversationTabPanel conversationTabPanel = this.findTabPanelFor(aConversation);
        if(conversationTabPanel != null) {
            conversationTabPanel.getModel().endConferenceCall();
        }
    }


    public void featurePackageChanged() {
        // Every tab is rebuilt, and the panels returned by rebuild are not reselected.
        forAllTabs(new ITabOperation() {
            public void run(ConversationTabPanel inTab) {
                inTab.rebuild(itsTabs);
            }
        });
    }

    public void showMeRequested(IPendingShowMeRequest aInRequestFrom) {
        // The tab is found through the conversation the request carries.
        ConversationTabPanel conversationTabPanel = this.findTabPanelFor(aInRequestFrom.getConversation());
        if(conversationTabPanel != null) {
            conversationTabPanel.getModel().showMeRequested(aInRequestFrom);
        }
    }

    public void showMeDeclined(IPendingShowMeRequest now) {
        // The declined request is forwarded to the model of its conversation's tab.
        ConversationTabPanel conversationTabPanel = this.findTabPanelFor(now.getConversation());
        if(conversationTabPanel != null) {
            conversationTabPanel.getModel().showMeDeclined(now);
        }
    }

    public void conversationCallUpdated(IConversation aConversation) {
        // Lets the tab's model refresh its call display.
        ConversationTabPanel conversationTabPanel = this.findTabPanelFor(aConversation);
        if(conversationTabPanel != null) {
            conversationTabPanel.getModel().conversationCallUpdated();
        }
    }

    public void conversationCallDurationUpdated(IConversation aConversation) {
        // Forwards each duration tick to the tab's model.
        ConversationTabPanel conversationTabPanel = this.findTabPanelFor(aConversation);
        if(conversationTabPanel != null) {
            conversationTabPanel.getModel().conversationCallDurationUpdated();
        }
    }

    public void showScreenShareStatus(String aStatus, String aMessage, IConversation aConversation, IScreenShare aShare) {

        // The dialog is always shown first; any status other than block or warning only shows the
        // dialog.
        itsGui.showFeatureLimitsDialog(itsConversationsFrame.getFrame(), aMessage, aStatus);

        // Both comparisons ignore case, so "BLOCK" and "Warning" match too.
        if(aStatus.equalsIgnoreCase("block")) {
            ConversationTabPanel tab = findTabPanelFor(aConversation);
            if(tab != null) {
                tab.getModel().shareEnded();
            }
        } else
        if(aStatus.equalsIgnoreCase("warning")) {
            // A warning lets the share begin unless it is already closing; the cast means the
            // share must be a ScreenShare.
            if(!aShare.isClosing()) {
                ((ScreenShare)aShare).beginShare();
            }
        }
    }

}
