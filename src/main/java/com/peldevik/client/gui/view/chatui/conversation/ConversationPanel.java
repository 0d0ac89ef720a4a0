/*
 * Builds one conversation's view as a single-column Swing panel and routes conversation events to
 * its parts. From top to bottom the panel stacks a participants strip, ten toolbars, a
 * notification area, the chat history and the chat input. Dependencies arrive through setters and
 * must all be in place before initComponents, which builds every child; the other methods assume
 * initComponents has already run. Event methods for messages, screen sharing, conference calls,
 * Yuuvox and video calls forward to the matching toolbar or notification, and many then call
 * update, which refreshes the input, the participants strip and every toolbar. Toolbars and
 * notification models are created reflectively by two helpers that inject the dependencies they
 * all share.
 */
package com.peldevik.client.gui.view.chatui.conversation;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chathistory.ChatHistoryPane;
import com.peldevik.client.gui.components.chathistory.HyperLinkListener;
import com.peldevik.client.gui.components.chathistory.renderers.PeldevikClassicRenderer;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.chatui.conversation.notification.BaseConversationNotificationModel;
import com.peldevik.client.gui.view.chatui.conversation.notification.ConversationsNotificationManager;
import com.peldevik.client.gui.view.chatui.conversation.notification.models.ConferenceCallNotification;
import com.peldevik.client.gui.view.chatui.conversation.notification.models.JoinScreenShareConversationNotification;
import com.peldevik.client.gui.view.chatui.conversation.notification.models.JoinVideoCallConversationNotification;
import com.peldevik.client.gui.view.chatui.conversation.participants.ConversationParticipantsPanel;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.ConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.ScreenShareSourceToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.ScreenSharerToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.skype.SkypeCallToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.video.VideoToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.video.VidyoRecordingToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.webshare.WebShareHostToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.webshare.WebShareParticipantToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.YuuvoxHelperToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.yuuvox.YuuvoxToolbar;
import com.peldevik.client.gui.view.settings.SettingsDialog;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for the conversation view.
 */
public class ConversationPanel {

    /**
     * Collaborators injected through the setters below and passed on to child components. None is
     * checked for null, so each must be set before initComponents; itsApplication and itsPlatform
     * are also dereferenced directly there.
     */
    private IApplication itsApplication;
    private IResources itsResources;
    private ILocalPreferences itsLocalPreferences;
    private IEmoticonManager itsEmoticonManager;
    private TextComponentFactory itsTextComponentFactory;
    private NewLabelFactory itsLabelFactory;
    private ButtonFactory itsButtonFactory;
    private IAvatarManager itsAvatarManager;
    private PresenceDetailsManager itsPresenceDetailsManager;
    private ScreenShareStarter itsScreenShareStarter;
    private NotificationManager itsNotificationManager;
    private Gui itsGui;
    private IPlatform itsPlatform;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private IBrowserLauncher itsBrowserLauncher;
    private IConversationsViewListener itsConversationsViewListener;

    /**
     * Root panel, created by initComponents and null until then; getPanel returns whatever is
     * here.
     */
    private JPanel itsPanel;
    /**
     * The conversation shown; it is handed to the chat history, input, participants panel, every
     * toolbar and every notification, so it has to be set before initComponents.
     */
    private IConversation itsConversation;
    private ChatHistoryPane itsChatHistoryPane;
    private ConversationChatInputPane itsChatInput;
    private ConversationParticipantsPanel itsParticipantsPanel;
    /**
     * Holds the join-screen-share, conference-call and join-video-call notifications that the
     * event methods add and remove by key.
     */
    private ConversationsNotificationManager itsConversationsNotificationManager;
    private ScreenShareSourceSupport itsScreenShareSourceSupport;

    // Toolbar data
    private Color itsToolbarBackgroundColour;

    // Toolbars
    private ConversationToolbar itsConversationToolbar;
    /**
     * Each toolbar is created once in initComponents and refreshed together by update; all of them
     * are always in the panel, and the layout's hidemode makes an invisible one take no space.
     */
    private ScreenSharerToolbar itsScreenSharerToolbar;
    private WebShareHostToolbar itsWebShareHostToolbar;
    private WebShareParticipantToolbar itsWebShareParticipantToolbar;
    private SkypeCallToolbar itsSkypeToolbar;
    private ScreenShareSourceToolbar itsApplicationSharingToolbar;
    private YuuvoxToolbar itsYuuvoxToolbar;
    private YuuvoxHelperToolbar itsYuuvoxHelperToolbar;
    private VideoToolbar itsVideoToolbar;
    private VidyoRecordingToolbar itsVidyoRecordingToolbar;

    /**
     * Read only once, in initComponents, and only the conversation toolbar receives it, so it must
     * be set before that call.
     */
    public void setToolbarBackgroundColour(Color aItsToolbarBackgroundColour) {
        itsToolbarBackgroundColour = aItsToolbarBackgroundColour;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer aPopupMessageDisplayer) {
        itsPopupMessageDisplayer = aPopupMessageDisplayer;
    }

    public void setConversationsViewListener(IConversationsViewListener aConversationsViewListener) {
        itsConversationsViewListener = aConversationsViewListener;
    }

    public void setApplication(IApplication application) {
        itsApplication = application;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setLocalPreferences(ILocalPreferences localPreferences) {
        itsLocalPreferences = localPreferences;
    }

    public void setEmoticonManager(IEmoticonManager emoticonManager) {
        itsEmoticonManager = emoticonManager;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory) {
        itsTextComponentFactory = textComponentFactory;
    }

    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setAvatarManager(IAvatarManager avatarManager) {
        itsAvatarManager = avatarManager;
    }

    public void setPresenceDetailsManager(PresenceDetailsManager presenceDetailsManager) {
        itsPresenceDetailsManager = presenceDetailsManager;
    }

    public void setBrowserLauncher(IBrowserLauncher browserLauncher) {
        itsBrowserLauncher = browserLauncher;
    }

    public void setScreenShareStarter(ScreenShareStarter screenShareStarter) {
        itsScreenShareStarter = screenShareStarter;
    }

    public void setNotificationManager(NotificationManager notificationManager) {
        itsNotificationManager = notificationManager;
    }

    public void setScreenShareSourceSupport(ScreenShareSourceSupport aScreenShareSourceSupport) {
        itsScreenShareSourceSupport = aScreenShareSourceSupport;
    }

    public void setGui(Gui aGui) {
        itsGui = aGui;
    }

    public void setPlatform(IPlatform aPlatform) {
        itsPlatform = aPlatform;
    }

    /**
     * Must be set before initComponents, which passes it to the chat history, input, participants
     * panel and each toolbar created there.
     */
    public void setConversation(IConversation anItsConversation) {
        itsConversation = anItsConversation;
    }

    public void initComponents() {
        // One fill-width column with wrap puts each added component on its own row, in add order.
        // hidemode 2 gives an invisible component zero size and zero gaps, so hidden toolbars and
        // notifications leave no blank strip.
        itsPanel = new JPanel(new MigLayout("gap 2 0, insets 0, hidemode 2, wrap", "[grow, fill]"));

        initChatHistory();

        itsChatInput = new ConversationChatInputPane();
        itsChatInput.setResources(itsResources);
        itsChatInput.setTextComponentFactory(itsTextComponentFactory);
        itsChatInput.setButtonFactory(itsButtonFactory);
        itsChatInput.setConversation(itsConversation);
        itsChatInput.setApplication(itsApplication);

        itsParticipantsPanel = new ConversationParticipantsPanel();
        itsParticipantsPanel.setAvatarManager(itsAvatarManager);
        itsParticipantsPanel.setResources(itsResources);
        itsParticipantsPanel.setButtonFactory(itsButtonFactory);
        itsParticipantsPanel.setLabelFactory(itsLabelFactory);
        itsParticipantsPanel.setPresenceDetailsManager(itsPresenceDetailsManager);
        itsParticipantsPanel.setConversation(itsConversation);
        itsParticipantsPanel.setApplication(itsApplication);
        itsParticipantsPanel.setGui(itsGui);
        itsParticipantsPanel.setPopupMessageDisplayer(itsPopupMessageDisplayer);
        // Hands over the root panel while it is still empty; its rows are added only at the end of
        // this method.
        itsParticipantsPanel.setParentPanel(itsPanel);
        itsParticipantsPanel.setConversationsViewListener(itsConversationsViewListener);
        // As with each child here, initComponents runs only after all of its setters, so it sees
        // every dependency.
        itsParticipantsPanel.initComponents();

        // Create all toolbars
        itsConversationToolbar = createToolbar(ConversationToolbar.class);
        // createToolbar has already injected the shared dependencies; only the extras this toolbar
        // needs are set here, before its initComponents.
        itsConversationToolbar.setScreenShareStarter(itsScreenShareStarter);
        itsConversationToolbar.setConversationsViewListener(itsConversationsViewListener);
        itsConversationToolbar.setYuuvoxCallManager(itsApplication.getYuuvoxCallManager());
        itsConversationToolbar.setVideoCallManager(itsApplication.getVideoCallManager());
        itsConversationToolbar.setScreenShareSourceSupport(itsScreenShareSourceSupport);
        itsConversationToolbar.setDisplayManager(itsApplication.getDisplayManager());
        itsConversationToolbar.setToolbarBackgroundColour(itsToolbarBackgroundColour);
        itsConversationToolbar.initComponents();

        itsScreenSharerToolbar = createToolbar(ScreenSharerToolbar.class);
        itsScreenSharerToolbar.initComponents();

        itsWebShareHostToolbar = createToolbar(WebShareHostToolbar.class);
        itsWebShareHostToolbar.setScreenShareStarter(itsScreenShareStarter);
        itsWebShareHostToolbar.initComponents();

        itsWebShareParticipantToolbar = createToolbar(WebShareParticipantToolbar.class);
        itsWebShareParticipantToolbar.initComponents();

        itsSkypeToolbar = createToolbar(SkypeCallToolbar.class);
        itsSkypeToolbar.initComponents();

        itsApplicationSharingToolbar = createToolbar(ScreenShareSourceToolbar.class);
        // The platform supplies the application-sharing support, which is why itsPlatform must be
        // set before this method.
        itsApplicationSharingToolbar.setApplicationSharingSupport(itsPlatform.getApplicationSharingSupport());
        itsApplicationSharingToolbar.setScreenShareSourceSupport(itsScreenShareSourceSupport);
        itsApplicationSharingToolbar.initComponents();

        itsYuuvoxToolbar = createToolbar(YuuvoxToolbar.class);
        itsYuuvoxToolbar.setCallManager(itsApplication.getYuuvoxCallManager());
        itsYuuvoxToolbar.setTextComponentFactory(itsTextComponentFactory);
        itsYuuvoxToolbar.initComponents();

        itsYuuvoxHelperToolbar = createToolbar(YuuvoxHelperToolbar.class);
        itsYuuvoxHelperToolbar.setCallManager(itsApplication.getYuuvoxCallManager());
        itsYuuvoxHelperToolbar.initComponents();

        itsVideoToolbar = createToolbar(VideoToolbar.class);
        itsVideoToolbar.setVideoCallManager(itsApplication.getVideoCallManager());
        itsVideoToolbar.initComponents();

        itsVidyoRecordingToolbar = createToolbar(VidyoRecordingToolbar.class);
        itsVidyoRecordingToolbar.setVideoCallManager(itsApplication.getVideoCallManager());
        itsVidyoRecordingToolbar.setBrowserLauncher(itsBrowserLauncher);
        itsVidyoRecordingToolbar.initComponents();

        // Created with no dependencies; each notification it later receives comes fully wired from
        // createNotification.
        itsConversationsNotificationManager = new ConversationsNotificationManager();

        // Add all components
        itsPanel.add(itsParticipantsPanel.getPanel(), "gapy 2");
        // Add order is the on-screen order: participants, then the toolbars, the notification
        // area, the chat history and the input last.
        itsPanel.add(itsConversationToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsScreenSharerToolbar.getPanel(), "gapy 2");
        // The application-sharing toolbar is the only row added without the two-pixel top gap, so
        // it sits directly under the screen-sharer toolbar.
        itsPanel.add(itsApplicationSharingToolbar.getPanel());
        itsPanel.add(itsWebShareHostToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsWebShareParticipantToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsSkypeToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsYuuvoxHelperToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsYuuvoxToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsVideoToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsVidyoRecordingToolbar.getPanel(), "gapy 2");
        itsPanel.add(itsConversationsNotificationManager.buildNotificationArea(), "gapy 2");
        // Only the chat history has growy and pushy, so it takes all spare height while the other
        // rows keep their preferred heights.
        itsPanel.add(itsChatHistoryPane.getComponent(), "growy, pushy, gapy 2");
        itsPanel.add(itsChatInput.build(), "gapy 2");
    }

    public JPanel getPanel() {
        return itsPanel;
    }

    /**
     * Delegates to the participants panel, so it works only after initComponents.
     */
    public String getConversationTitle() {
        return itsParticipantsPanel.getConversationTitle();
    }

    /**
     * Refreshes the input, the participants panel and each toolbar in a fixed order; the chat
     * history and notification area are not touched here.
     */
    public void update() {
        itsChatInput.update();
        itsParticipantsPanel.update();

        itsConversationToolbar.update();
        itsScreenSharerToolbar.update();
        itsWebShareHostToolbar.update();
        itsWebShareParticipantToolbar.update();
        itsSkypeToolbar.update();
        itsApplicationSharingToolbar.update();
        itsYuuvoxToolbar.update();
        itsYuuvoxHelperToolbar.update();
        itsVideoToolbar.update();
        itsVidyoRecordingToolbar.update();
    }

    public void onFeaturePackageChange() {
        // Call specific components that can affect their enablement
        itsConversationToolbar.onFeaturePackageChange();

        update();
    }

    /**
     * Every message goes into the history first. WebShareJoined also notifies the host toolbar,
     * and any of the three web-share types triggers a full update. For example, WebShareLeft skips
     * the host call but still refreshes, while an ordinary message does neither.
     */
    public void chatMessageReceived(Message aMessage) {
        itsChatHistoryPane.addMessage(aMessage);
        // Special case for webshare joins
        if (aMessage.getType() == Message.MessageType.WebShareJoined) {
            itsWebShareHostToolbar.webShareJoined();
        }
        // Could layout be affected by the message received?
        if (aMessage.getType() == Message.MessageType.WebShareJoined || aMessage.getType() == Message.MessageType.WebShareLeft
                || aMessage.getType() == Message.MessageType.WebShareEnded) {
            update();
        }
    }

    /**
     * The pane gets its renderer, text services and the link listener backed by the browser
     * launcher before startConversation, which is called last.
     */
    private void initChatHistory() {
        itsChatHistoryPane = new ChatHistoryPane();
        itsChatHistoryPane.setChatHistoryRenderer(new PeldevikClassicRenderer());
        itsChatHistoryPane.setResources(itsResources);
        itsChatHistoryPane.setLocalPreferences(itsLocalPreferences);
        itsChatHistoryPane.setTextComponentFactory(itsTextComponentFactory);
        itsChatHistoryPane.setEmoticonManager(itsEmoticonManager);

        HyperLinkListener listener = new HyperLinkListener(itsBrowserLauncher);
        itsChatHistoryPane.addHyperlinkListener(listener);
        itsChatHistoryPane.startConversation(itsConversation);
    }

    /**
     * The join prompt is skipped while this conversation is already screen sharing; otherwise the
     * notification is given the pending request and added.
     */
    public void screenShareRequested(IPendingShareRequest aPendingShareRequest) {
        // Only show this notification if we are not already viewing a screenshare
        if (!itsConversation.isScreenSharing()) {
            JoinScreenShareConversationNotification notification = createNotification(JoinScreenShareConversationNotification.class);
            notification.setPendingShareRequest(aPendingShareRequest);
            itsConversationsNotificationManager.addNotification(notification);
        }
    }

    /**
     * Drops the screen-share join notification by its key, then refreshes the components.
     */
    public void removePendingScreenShareRequest() {
        itsConversationsNotificationManager.removeNotification("joinscreenshare");
        update();
    }

    /**
     * Feedback is dropped only when both hold: the conversation is external and the screen share
     * manager reports no active share. In every other case, including any non-external
     * conversation, it reaches the screen-sharer toolbar.
     */
    public void screenShareFeedback(IScreenSharePersonStatus aScreenShareStatus) {
        // external person interrupting a conversation that isn't being shared
        if (itsConversation.isExternalConversation() && !itsApplication.getScreenShareManager().isSharing()) {
            return;
        }
        itsScreenSharerToolbar.feedbackReceived(aScreenShareStatus);
    }

    /**
     * Only starts the conversation toolbar's screen-share cooldown; no update runs here.
     */
    public void screenShareEnded() {
        itsConversationToolbar.triggerScreenShareCooldown();
    }

    /**
     * Expects getConferenceCall to return the current call; its details are handed to the
     * notification before it is added.
     */
    public void confCallStarted() {
        ConferenceCallNotification notification = createNotification(ConferenceCallNotification.class);
        notification.setMeetingVoiceConferencing(itsConversation.getConferenceCall().getDetails());
        itsConversationsNotificationManager.addNotification(notification);
    }

    public void confCallEnded() {
        // Remove the conference call notification
        itsConversationsNotificationManager.removeNotification("confcall");
    }

    /**
     * Requested and started share the same handling: the Yuuvox toolbar is reset, then everything
     * is refreshed.
     */
    public void yuuvoxCallRequested() {
        // Reset the panel
        itsYuuvoxToolbar.reset();
        update();
    }

    public void yuuvoxCallStarted() {
        // Reset the panel
        itsYuuvoxToolbar.reset();
        update();
    }

    public void yuuvoxCallUpdated() {
        update();
    }

    /**
     * Refreshes first, then starts the conversation toolbar's Yuuvox cooldown.
     */
    public void yuuvoxCallEnded() {
        update();
        itsConversationToolbar.triggerYuuvoxCooldown();
    }

    /**
     * The error popup is anchored to this panel and appears after the refresh.
     */
    public void yuuvoxCallFailed() {
        // Tidy up and warn
        update();
        itsPopupMessageDisplayer.showErrorPopup(itsPanel, "error.yuuvox.call.failed");
    }

    /**
     * Touches only the Yuuvox toolbar's duration display, with no full update.
     */
    public void yuuvoxCallDurationUpdated() {
        itsYuuvoxToolbar.updateDuration();
    }

    /**
     * Offers three choices: reset devices to defaults and retry, open the audio settings, or
     * cancel. The button order, and so the meaning of each index, differs on Mac.
     */
    public void yuuvoxCallDeviceNotFound(boolean aRequestNewCall) {
        // One of the devices configured for Yuuvox call could not be found
        // give user the option of reconnecting with default devices or fixing in preferences
        String[] options;
        int defaultPos;
        // On Mac, cancel comes first and the settings option is preselected at index 2; elsewhere
        // the reset option comes first and is preselected at index 0.
        if (PlatformInfo.isMac()) {
            // Custom order on a Mac
            options = new String[] {
                    "action.cancel.name",
                    "error.yuuvox.device.not.found.option.default",
                    "error.yuuvox.device.not.found.option.settings" };
            defaultPos = 2;
        } else {
            options = new String[] {
                    "error.yuuvox.device.not.found.option.default",
                    "error.yuuvox.device.not.found.option.settings",
                    "action.cancel.name" };
            defaultPos = 0;
        }
        // Returns the chosen index into options; any value the switches below do not match leaves
        // both flags false, the same as cancel.
        int selectedOption = itsPopupMessageDisplayer.showErrorOptionPopup(itsPanel,
                "error.yuuvox.device.not.found",
                options,
                defaultPos);
        IYuuvoxCallManager yuuvoxCallManager = itsApplication.getYuuvoxCallManager();

        // What they picked?
        boolean reset = false;
        boolean edit = false;
        // The index is mapped back through the same platform order. For example, index 1 is the
        // reset option on Mac, so reset is set; on other platforms index 1 is the settings option,
        // so edit is set.
        if (PlatformInfo.isMac()) {
            switch (selectedOption) {
                case 1:
                    reset = true;
                    break;
                case 2:
                    edit = true;
                    break;
                // Cancelled or closed
                default:
                    break;
            }
        } else {
            switch (selectedOption) {
                case 0:
                    reset = true;
                    break;
                case 1:
                    edit = true;
                    break;
                // Cancelled or closed
                default:
                    break;
            }
        }

        // Perform action
        if (reset) {
            // Devices are reset before any retry. With aRequestNewCall a new call is requested;
            // otherwise the existing call for this conversation is rejoined, which expects
            // getCallForConversation to find one.
            yuuvoxCallManager.resetDevicesToDefaults();
            if (aRequestNewCall) {
                yuuvoxCallManager.requestToCall(itsConversation, true);
            } else {
                yuuvoxCallManager.getCallForConversation(itsConversation).joinCall(true);
            }
        } else if (edit) {
            // Opens the settings dialog on its audio tab; nothing is retried in this branch.
            itsGui.showSettingsDialog(SettingsDialog.SettingsTab.Audio);
        }
    }

    /**
     * Unlike the call-failure popups, this one is shown with no parent component.
     */
    public void yuuvoxCallAudioRateMismatchError(boolean aAudioInOut) {
        itsPopupMessageDisplayer.showErrorPopup("error.yuuvox.audio.rate.mismatch");
    }

    /**
     * Same form as the rate-mismatch popup, with the exclusive-mode message key.
     */
    public void yuuvoxCallAudioExclusiveModeError(boolean aAudioInOut) {
        itsPopupMessageDisplayer.showErrorPopup("error.yuuvox.audio.exclusive.mode");
    }

    public void showYuuvoxHelper() {
        itsYuuvoxHelperToolbar.showHelper();
    }

    /**
     * Starting, started and joined all refresh and then drop any join-video notification.
     */
    public void videoCallStarting(IVideoCall aVideoCall) {
        update();
        itsConversationsNotificationManager.removeNotification("joinvideocall");
    }

    public void videoCallStarted(IVideoCall aVideoCall) {
        update();
        itsConversationsNotificationManager.removeNotification("joinvideocall");
    }

    public void videoCallJoined(IVideoCall aVideoCall) {
        update();
        itsConversationsNotificationManager.removeNotification("joinvideocall");
    }

    /**
     * After the refresh, a join notification for the same call is added back, the same kind that
     * videoCallRequested adds.
     */
    public void videoCallLeft(IVideoCall aVideoCall) {
        update();
        // Add notification
        JoinVideoCallConversationNotification notification = createNotification(JoinVideoCallConversationNotification.class);
        notification.setVideoCall(aVideoCall);
        itsConversationsNotificationManager.addNotification(notification);
    }

    /**
     * Ended is the only video event that both removes the join notification and starts the
     * conversation toolbar's video cooldown.
     */
    public void videoCallEnded(IVideoCall aVideoCall) {
        update();
        itsConversationsNotificationManager.removeNotification("joinvideocall");
        itsConversationToolbar.triggerVideoCooldown();
    }

    /**
     * Failed and timeout both refresh first, then show an error popup anchored to this panel, each
     * with its own message key.
     */
    public void videoCallFailed(IVideoCall aVideoCall) {
        update();
        itsPopupMessageDisplayer.showErrorPopup(itsPanel, "error.video.call.failed");
    }

    public void videoCallTimeout(IVideoCall aVideoCall) {
        update();
        itsPopupMessageDisplayer.showErrorPopup(itsPanel, "error.video.call.timeout");
    }

    public void videoCallUpdated(IVideoCall aVideoCall) {
        update();
    }

    /**
     * The recording toolbar's cooldown is started before the refresh.
     */
    public void videoCallRecordingFinished(IVideoCall aVideoCall) {
        itsVidyoRecordingToolbar.triggerVideoRecordingCooldown();
        update();
    }

    /**
     * Adds the join notification before the refresh, the reverse of the order in videoCallLeft.
     */
    public void videoCallRequested(IVideoCall aVideoCall) {
        JoinVideoCallConversationNotification notification = createNotification(JoinVideoCallConversationNotification.class);
        notification.setVideoCall(aVideoCall);
        itsConversationsNotificationManager.addNotification(notification);
        update();
    }

    /**
     * The remote requests here and below are forwarded to the conversation toolbar with no
     * refresh.
     */
    public void onRemoteRequestForScreenShareEnd() {
        itsConversationToolbar.onRemoteRequestForScreenShareEnd();
    }

    public void onRemoteRequestForShowMe(IXmppAddressablePerson aFrom) {
        itsConversationToolbar.onRemoteRequestForShowMe(aFrom);
    }

    public void onRemoteRequestForScreenShareStart(boolean aSoonerPossible) {
        itsConversationToolbar.onRemoteRequestForScreenShareStart(aSoonerPossible);
    }

    public void onRemoteRequestForVideoCallStart() {
        itsConversationToolbar.onRemoteRequestForVideoCallStart();
    }

    /**
     * Creates a notification model through its no-argument constructor and injects the
     * dependencies every notification shares. If construction or any setter throws, the exception
     * is swallowed and null is returned.
     */
    private <N extends BaseConversationNotificationModel> N createNotification(Class<N> aNotificationClass) {
        try {
            BaseConversationNotificationModel notification = aNotificationClass.newInstance();
            notification.setApplication(itsApplication);
            notification.setButtonFactory(itsButtonFactory);
            notification.setGlobalNotificationManager(itsNotificationManager);
            notification.setLabelFactory(itsLabelFactory);
            notification.setResources(itsResources);
            notification.setTextComponentFactory(itsTextComponentFactory);
            notification.setBrowserLauncher(itsBrowserLauncher);
            notification.setLocalPreferences(itsLocalPreferences);
            notification.setConversation(itsConversation);
            notification.setGui(itsGui);

            // The cast holds because the object was created from aNotificationClass itself.
            @SuppressWarnings("unchecked")
            N result = (N) notification;
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same pattern as createNotification, for toolbars. The shared dependencies are injected,
     * including a reference back to this panel, and null is returned if anything throws.
     * Toolbar-specific setters and initComponents are left to the caller.
     */
    private <T extends BaseConversationToolbar> T createToolbar(Class<T> aToolbarClass) {
        try {
            BaseConversationToolbar toolbar = aToolbarClass.newInstance();

            toolbar.setResources(itsResources);
            toolbar.setButtonFactory(itsButtonFactory);
            toolbar.setLabelFactory(itsLabelFactory);
            toolbar.setConversationPanel(this);
            toolbar.setApplication(itsApplication);
            toolbar.setPlatform(itsPlatform);
            toolbar.setGui(itsGui);
            toolbar.setLocalPreferences(itsLocalPreferences);
            toolbar.setConversation(itsConversation);
            toolbar.setPopupMessageDisplayer(itsPopupMessageDisplayer);

            // The cast holds because the object was created from aToolbarClass itself.
            @SuppressWarnings("unchecked")
            T result = (T) toolbar;
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
