/*
 * Builds and refreshes the Swing view of one conversation tab: a single MigLayout column stacking
 * toolbars, request panels, the participant list, the chat history and the chat input area.
 * Collaborators arrive through setters, and buildCurrentConversationPanel must run after them,
 * because it reads the application, resources, toolbars and managers to create the child panels
 * and stores the conversation that every later callback reads. Callbacks such as messageAdded,
 * shareStarted or controllerChanged hand the change to the relevant toolbar or panel and mostly
 * end in updateGuiComponents, which recomputes which toolbars are visible from the conversation's
 * current state. The chat input area is rebuilt whenever participants are refreshed, so an offline
 * notice can appear or vanish above it.
 */
package com.peldevik.client.gui.view.conversation;

import com.peldevik.common.model.UserId;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.chathistory.ChatHistoryPane;
import com.peldevik.client.gui.components.chatinput.ChatInputWindowConversationAdapter;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.ConferenceCallPanel;
import com.peldevik.client.gui.view.conversation.toolbar.ConversationToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.JoinScreenSharePanel;
import com.peldevik.client.gui.view.conversation.toolbar.JoinSkypeCallPanel;
import com.peldevik.client.gui.view.conversation.toolbar.ParticipantsLimitPanel;
import com.peldevik.client.gui.view.conversation.toolbar.ShowMeRequestPanel;
import com.peldevik.client.gui.view.conversation.toolbar.WebShareToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.screenshare.ScreenSharerToolbar;
import com.peldevik.client.gui.view.conversation.toolbar.skype.SkypeCallToolbar;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.confcallinvite.ConfCallInvite;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

public final class MainUICurrentConversationPanel
        implements IConversationViewModel, IConversationPanelServicesToToolbar {


   /**
    * Filled by buildChatInputPanel: an optional offline notice and separator, then the chat input
    * scroll pane and a trailing separator.
    */
   private JPanel itsChatInputAndOptionalOfflineMessagePanel;

   /**
    * Assigned in buildCurrentConversationPanel; the callbacks below dereference it, so they rely
    * on that method having run first.
    */
   private IConversation itsConversation;
   private ConfCallToolbar itsConfCallToolbar;
   private JComponent itsConfCallToolbarPanel;
   private ScreenSharerToolbar itsScreenSharerToolbar;
   private JPanel itsScreenSharerToolbarPanel;
   private SkypeCallToolbar itsSkypeCallToolbar;
   private JPanel itsSkypeCallToolbarPanel;
   /**
    * The participant list, history pane and input window are the only children created in the
    * constructor; setters push shared services into them before the build.
    */
   private final ConversationParticipantListPanel itsParticipantListPanel;
   private ConversationToolbar itsToolbar;
   private JComponent itsToolbarPanel;
   private final ChatHistoryPane itsChatHistoryPane;
   private final ChatInputWindowConversationAdapter itsChatInputWindow;
   private NotificationManager itsNotificationManager;
   private IResources itsResources;
   private JoinScreenSharePanel itsJoinScreenSharePanel;
   private ConferenceCallPanel itsConferenceCallPanel;
   private ParticipantsLimitPanel itsParticipantLimitPanel;
   private ShowMeRequestPanel itsShowMeRequestPanel;
   private ConversationTabPanel itsPanel;
   private IApplication itsApplication;
   private WebShareToolbar itsWebShareToolbar;
   private JComponent itsWebShareToolbarPanel;
   private ConversationsGui itsConversationsGui;
   private Gui itsGui;
   /**
    * Nickname of the last unavailable participant seen by getNumberOfOfflineParticipants; it is
    * read only when exactly one participant is offline, to name that contact in the notice.
    */
   private String itsLastOfflineContactName;
   private TextComponentFactory itsTextComponentFactory;
   private IBrowserLauncher itsBrowserLauncher;
   private ILocalPreferences itsLocalPreferences;
   private JoinSkypeCallPanel itsJoinSkypeCallPanel;

   public MainUICurrentConversationPanel() {
      itsParticipantListPanel = new ConversationParticipantListPanel();
      itsChatHistoryPane = new ChatHistoryPane();
      itsChatInputWindow = new ChatInputWindowConversationAdapter();
   }

   public void setGui(Gui aGui) {
      itsGui = aGui;
   }

   public void setConversationsGui(ConversationsGui aConversationsGui) {
      itsConversationsGui = aConversationsGui;
   }

   public void setWebShareToolbar(WebShareToolbar aWebShareToolbar) {
      itsWebShareToolbar = aWebShareToolbar;
   }

   public void setApplication(IApplication anApplication) {
      itsApplication = anApplication;
   }

   /**
    * Besides forwarding to the three child components, the stored resources are passed to every
    * panel created in buildCurrentConversationPanel, so this must be set before that call.
    */
   public void setResources(IResources aResources) {
      itsResources = aResources;
      itsChatHistoryPane.setResources(itsResources);
      itsChatInputWindow.setResources(itsResources);
      itsParticipantListPanel.setResources(itsResources);
   }

   /**
    * The stored preferences are later handed to the show-me request panel during the build.
    */
   public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
      itsChatHistoryPane.setLocalPreferences(aLocalPreferences);
      itsLocalPreferences = aLocalPreferences;
   }

   public void setEmoticonManager(IEmoticonManager anEmoticonManager) {
      itsChatHistoryPane.setEmoticonManager(anEmoticonManager);
   }

   /**
    * The stored factory is also given to the conference call panel when the tab is built.
    */
   public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
      itsTextComponentFactory = aTextComponentFactory;
      itsChatHistoryPane.setTextComponentFactory(itsTextComponentFactory);
      itsChatInputWindow.setTextComponentFactory(itsTextComponentFactory);
   }

   public void setToolbar(ConversationToolbar aToolbar) {
      itsToolbar = aToolbar;
   }

   /**
    * Consumed when the join screen share and show-me request panels are constructed.
    */
   public void setNotificationManager(NotificationManager aNotificationManager) {itsNotificationManager = aNotificationManager;}


   /**
    * Registers a listener on the history pane that hands the URL of each reported hyperlink event,
    * as a string, to this launcher; the launcher is also kept for the participants limit panel.
    */
   public void setBrowserLauncher(final IBrowserLauncher aBrowserLauncher) {
      itsChatHistoryPane.addHyperlinkListener(new HyperlinkListener() {
         public void hyperlinkUpdate(HyperlinkEvent event) {
            aBrowserLauncher.openUrl(event.getURL().toString());
         }
      });
      itsBrowserLauncher = aBrowserLauncher;
   }

   public void setScreenSharerToolbar(ScreenSharerToolbar aScreenSharerToolbar) {
      itsScreenSharerToolbar = aScreenSharerToolbar;
   }

   public void setConfCallToolbar(ConfCallToolbar aConfCallToolbar) {
      itsConfCallToolbar = aConfCallToolbar;
   }

   public void setSkypeCallToolbar(SkypeCallToolbar aSkypeCallToolbar) {
      itsSkypeCallToolbar = aSkypeCallToolbar;
   }

   /**
    * Refreshes everything that depends on who is in the conversation: the participant list, the
    * rebuilt input area with its offline notice, and the history scroll position. For web
    * conversations the web share toolbar is re-queried too, and its panel is shown only while it
    * reports web sharing, so the web share panel must already exist.
    */
   private void updateParticipantsText() {
      itsParticipantListPanel.update();
      buildChatInputPanel();
      itsChatHistoryPane.scrollToBottom();
      if (itsConversation.isWebConversation()) {
         boolean isWebSharing = itsWebShareToolbar.updateFromConversation();
         itsWebShareToolbarPanel.setVisible(isWebSharing);
      }
   }

   /**
    * Builds a fresh tab for the given conversation, replacing the panels created by any earlier
    * call, and returns it for the caller to place. The order matters: the conversation is stored
    * first, child panels are built, rows are added, pending requests are replayed, and only then
    * is visibility computed.
    */
   public ConversationTabPanel buildCurrentConversationPanel(IConversation aConversation) {
      IUserProfile thisUserProfile = itsApplication.getCurrentUser().getProfile();

      // One wrapping column that fills the width, with fifteen row specs matching the fifteen
      // components added below; hidemode 2 gives hidden components zero size and zero gaps, so
      // hidden toolbars leave no blank space.
      MigLayout currentConversationLayout = new MigLayout("wrap, gapy 0, insets 0, hidemode 2", "[fill,push]", "[][][][][][][][][][][pref!][][fill,grow][][]");
      itsPanel = new ConversationTabPanel(aConversation, this, currentConversationLayout);
      itsPanel.setOpaque(true);
      itsPanel.setBackground(StyleGuide.kWhite);

      // Stored before the child builds because buildParticipantsLimitPanel and buildChatInputPanel
      // both read the conversation field.
      itsConversation = aConversation;
      itsChatInputWindow.initComponents(itsConversation);
      itsConfCallToolbarPanel = itsConfCallToolbar.build(itsConversation);
      itsChatHistoryPane.startConversation(itsConversation);
      itsParticipantListPanel.setConversation(itsConversation);
      itsParticipantListPanel.build();

      // These request panels are created anew on each build, using the services injected through
      // the setters.
      itsJoinScreenSharePanel = new JoinScreenSharePanel(itsResources, itsNotificationManager);
      itsConferenceCallPanel = new ConferenceCallPanel(itsApplication, itsResources, itsTextComponentFactory, itsGui, itsConversation);
      itsConferenceCallPanel.setConversationViewModel(itsConversationsGui);
      itsShowMeRequestPanel = new ShowMeRequestPanel(itsResources, itsNotificationManager, itsLocalPreferences);
      itsJoinSkypeCallPanel = new JoinSkypeCallPanel(itsResources);

      // The limit comes from the current user's profile; the panel also receives the current
      // recipient count.
      buildParticipantsLimitPanel(thisUserProfile.getScreenShareLimit());

      itsToolbarPanel = itsToolbar.build(itsPanel, itsConversation);
      itsScreenSharerToolbarPanel = itsScreenSharerToolbar.build();
      // The background is applied to the panel returned by the toolbar build, giving the screen
      // share strip the toolbar border colour.
      itsScreenSharerToolbarPanel.setBackground(StyleGuide.kToolbarBorderColor);
      itsSkypeCallToolbarPanel = itsSkypeCallToolbar.build();
      itsSkypeCallToolbarPanel.setBackground(StyleGuide.kToolbarBorderColor);
      itsWebShareToolbarPanel = itsWebShareToolbar.build(itsConversation);

      // Created empty here; buildChatInputPanel sets its layout and fills it.
      itsChatInputAndOptionalOfflineMessagePanel = new JPanel();
      itsChatInputAndOptionalOfflineMessagePanel.setBackground(StyleGuide.kWhite);

      buildChatInputPanel();

      // Add order fixes the rows: the eleventh component, the participant list, gets the pref!
      // row, and the thirteenth, the chat history, gets the fill,grow row that takes the spare
      // height.
      itsPanel.add(itsToolbarPanel);
      itsPanel.add(itsScreenSharerToolbarPanel);
      itsPanel.add(itsSkypeCallToolbarPanel, "gap 0 3 3 0");
      itsPanel.add(itsWebShareToolbarPanel, "gap 0 3 0 0");
      itsPanel.add(itsConfCallToolbarPanel, "gap 0 3 3 0");
      itsPanel.add(itsConferenceCallPanel, "gap 0 3 3 0");
      itsPanel.add(new KeyLineSeparator(), "width inf");
      itsPanel.add(itsJoinScreenSharePanel);
      itsPanel.add(itsJoinSkypeCallPanel);
      itsPanel.add(itsShowMeRequestPanel);
      itsPanel.add(itsParticipantListPanel.getComponent(), "gap 0 3 3 0");
      itsPanel.add(itsParticipantLimitPanel);
      itsPanel.add(itsChatHistoryPane.getComponent(), "gap 0 3 3 0");
      itsPanel.add(new KeyLineSeparator(), "width inf");
      itsPanel.add(itsChatInputAndOptionalOfflineMessagePanel);

      // A conversation closed by its initiator switches the input window to its closed state
      // straight away.
      if (itsConversation.isConversationClosedByInitiator()) {
         itsChatInputWindow.showWebShareClosedState();
      }

      // A screen share request that was already pending is replayed through shareRequested, which
      // ignores it if the conversation is already screen sharing.
      IPendingShareRequest request = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation).getPendingRequest();
      if (request != null) {
         shareRequested(request);
      }

      // Likewise a conference call invite that arrived before the tab existed is shown now; the
      // call request uses the conference host and whether this user hosts.
      ConfCallInvite conferenceCallInvite = itsApplication.getConfCallInviteManager().getInviteFor(itsConversation);
      if (conferenceCallInvite != null) {
         UserId host = conferenceCallInvite.getMeetingVoiceConferencing().getHost();
         // The host id is passed as text, and the flag is true only when the current user's id
         // equals the host.
         itsConferenceCallPanel.showCallRequest(String.valueOf(host), itsApplication.getCurrentUser().getUserId().equals(host));
      }

      // Sets the initial visibility of every toolbar from the conversation state gathered above.
      updateGuiComponents();

      // Deferred focus request so the input gets focus after the tab has been laid out.
      chatInputFocusHack();

      itsChatHistoryPane.scrollToBottom();

      return itsPanel;
   }

   /**
    * For example a limit of 5 and a conversation with 3 recipients gives the panel both numbers
    * before create builds its contents.
    */
   private void buildParticipantsLimitPanel(int participantLimit) {
      itsParticipantLimitPanel = new ParticipantsLimitPanel(itsResources, itsBrowserLauncher);
      itsParticipantLimitPanel.setParticipantLimit(participantLimit);
      itsParticipantLimitPanel.setCurrentNumberOfParticipants(itsConversation.getRecipients().size());
      itsParticipantLimitPanel.create();
   }

   /**
    * Clears and refills the input container. With offline participants the rows are notice,
    * separator, a fixed 55px input row and a separator; with none, only the fixed 55px input row
    * and its separator remain, so the input height never changes.
    */
   private void buildChatInputPanel() {
      Color backgroundColor = StyleGuide.kListBackgroundAlternateColour;
      itsChatInputAndOptionalOfflineMessagePanel.removeAll();
      itsChatInputAndOptionalOfflineMessagePanel.setBackground(StyleGuide.kWhite);

      int numberOfOfflineParticipants = getNumberOfOfflineParticipants();
      if (numberOfOfflineParticipants > 0) {
         itsChatInputAndOptionalOfflineMessagePanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[fill,grow]", "[][][fill,55px!][]"));

         String offlineMessage;
         // Exactly one offline participant gets a message naming that contact, with a separate
         // text key for external conversations; two or more get the generic many-offline text with
         // no name.
         if (numberOfOfflineParticipants == 1) {
            if (itsConversation.isExternalConversation()) {
               offlineMessage = itsResources.formatString("contacts.roster.expanded.panel.offline.text.one.external", itsLastOfflineContactName);
            }
            else {
               offlineMessage = itsResources.formatString("contacts.roster.expanded.panel.offline.text.one", itsLastOfflineContactName);
            }
         }
         else {
            offlineMessage = itsResources.getString("contacts.roster.expanded.panel.offline.text.many");
         }
         JTextArea offlineTextArea = FontFactory.createToolbarTextArea(offlineMessage);
         offlineTextArea.setBackground(backgroundColor);
         itsChatInputAndOptionalOfflineMessagePanel.add(offlineTextArea, "gapleft 5, gapright 5");
         itsChatInputAndOptionalOfflineMessagePanel.add(new KeyLineSeparator(), "width inf");
      }
      else {
         itsChatInputAndOptionalOfflineMessagePanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[fill,grow]", "[fill,55px!][]"));
      }

      JScrollPane chatInputScrollPane = itsChatInputWindow.getChatInputScrollPane();
      itsChatInputAndOptionalOfflineMessagePanel.add(chatInputScrollPane);
      itsChatInputAndOptionalOfflineMessagePanel.add(new KeyLineSeparator());
   }

   /**
    * Counts recipients that ContactUtil reports as unavailable and records the nickname of each,
    * so with several offline the field ends on the last one in iteration order. The name is reset
    * first, and an empty recipient list yields 0 without iterating.
    */
   private int getNumberOfOfflineParticipants() {
      int result = 0;

      itsLastOfflineContactName = "";
      if (!itsConversation.getRecipients().isEmpty()) {
         for (IPerson participant : itsConversation.getRecipients().getParticipants()) {
            if (!ContactUtil.isAvailable(participant)) {
               itsLastOfflineContactName = participant.getNickname();
               result++;
            }
         }
      }
      return result;
   }

   /**
    * Central refresh used by most callbacks. Participant-dependent parts go first, then each
    * toolbar updates its own state before its show flag is read, and the panels' visibility is set
    * last. The participants limit panel is shown whenever the profile has a screen share limit,
    * whatever the current count.
    */
   public void updateGuiComponents() {
      updateParticipantsText();
      itsToolbar.updateFromConversation();
      boolean isConferenceCalling = itsConfCallToolbar.updateFromConversation();
      itsScreenSharerToolbar.updateContents();
      itsSkypeCallToolbar.updateContents();
      itsJoinSkypeCallPanel.updateContents(itsConversation);
      boolean isSharing = itsScreenSharerToolbar.isShouldShow();
      boolean isSkypeCalling = itsSkypeCallToolbar.isShouldShow();
      boolean isWebSharing = itsWebShareToolbar.updateFromConversation();
      boolean isDisplayingLimitExceededToolbar = itsApplication.getCurrentUser().getProfile().hasScreenShareLimit();
      itsConfCallToolbarPanel.setVisible(isConferenceCalling);
      itsScreenSharerToolbarPanel.setVisible(isSharing);
      itsSkypeCallToolbarPanel.setVisible(isSkypeCalling);
      itsWebShareToolbarPanel.setVisible(isWebSharing);
      itsParticipantLimitPanel.setVisible(isDisplayingLimitExceededToolbar);
   }

   /**
    * A share started by this user only needs the regular visibility pass.
    */
   public void screenShareRequestedByCurrentUser() {
      updateGuiComponents();
   }

   // Requests focus later on the event thread, once the panel is in place
   private void chatInputFocusHack() {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            itsChatInputWindow.focus();
         }
      });
   }

   /**
    * Ignored until the screen sharer panel has been built. In external conversations the delay is
    * also dropped unless the screen share manager reports that this client is sharing.
    */
   public void setViewerBehindTimeInMs(final long milliseconds) {
      if (itsScreenSharerToolbarPanel != null) {
         if (itsConversation.isExternalConversation()) {
            if (!itsApplication.getScreenShareManager().isSharing()) {
               return;
            }
         }
         itsScreenSharerToolbar.updateProgressText(milliseconds);
      }
   }

   /**
    * Every message goes into the history. In web conversations, join and leave messages also
    * refresh the participant view, and a join may first raise the limit warning dialog over this
    * tab.
    */
   public void messageAdded(Message aMessage) {
      itsChatHistoryPane.addMessage(aMessage);
      if (itsConversation.isWebConversation()) {
         Message.MessageType type = aMessage.getType();
         if ((type == Message.MessageType.WebShareJoined) || (type == Message.MessageType.WebShareLeft)) {
            if (isToShowParticipantsLimitDialog(aMessage)) {
               itsGui.showParticipantsLimitDialog(itsPanel, "warning");
            }
            updateParticipantsText();
         }
      }
   }

   /**
    * True only when every check passes: the message is a join, the profile has a limit, the
    * conversation is screen sharing, and recipients exceed the limit. With a limit of 4, five
    * recipients give true and four give false.
    */
   private boolean isToShowParticipantsLimitDialog(Message aMessage) {
      IUserProfile thisUserProfile = itsApplication.getCurrentUser().getProfile();
      Message.MessageType messageType = aMessage.getType();
      if (messageType != Message.MessageType.WebShareJoined) {
         return false;
      }
      if (!thisUserProfile.hasScreenShareLimit()) {
         return false;
      }
      if (!itsConversation.isScreenSharing()) {
         return false;
      }
      int recipientsCount = itsConversation.getRecipients().size();
      if (recipientsCount <= thisUserProfile.getScreenShareLimit()) {
         return false;
      }
      return true;
   }

   public void participantChanged(IPerson aPerson) {
      updateParticipantsText();
   }

   public void rosterChanged() {
   }

   /**
    * The join prompt appears only while the conversation is not screen sharing; no visibility
    * refresh follows.
    */
   public void shareRequested(final IPendingShareRequest aRequest) {
      if (!itsConversation.isScreenSharing()) {
         itsJoinScreenSharePanel.showPendingShareRequest(aRequest);
      }
   }

   /**
    * Hides any join prompt, tells the toolbar, then recomputes toolbar visibility.
    */
   public void shareEnded() {
      itsJoinScreenSharePanel.hideJoinRequest();
      itsToolbar.shareEnded();
      updateGuiComponents();
   }

   /**
    * Same sequence as shareEnded, but the toolbar is told the share started.
    */
   public void shareStarted() {
      itsJoinScreenSharePanel.hideJoinRequest();
      itsToolbar.shareStarted();
      updateGuiComponents();
   }

   /**
    * The toolbar learns the new controller before the visibility pass reads its state.
    */
   public void controllerChanged(IPerson aNewController) {
      itsToolbar.controllerChanged(aNewController);
      updateGuiComponents();
   }

   /**
    * Starts only if the toolbar's check passes, with this tab as the parent for any prompt;
    * otherwise nothing changes.
    */
   public void startScreenShare() {
      if (itsToolbar.isCheckStartScreenShare(itsPanel)) {
         itsToolbar.onStartScreenShare();
         updateGuiComponents();
      }
   }

   public void startConversationCall() {
      itsToolbar.onStartConversationCall();
      updateGuiComponents();
   }

   /**
    * Shows the call request with the starting person's text and host flag, then refreshes
    * visibility.
    */
   public void startConferenceCall(String aStartingPerson, boolean isHost) {
      itsConferenceCallPanel.showCallRequest(aStartingPerson, isHost);
      updateGuiComponents();
   }

   public void endConferenceCall() {
      itsConferenceCallPanel.endCallRequest();
      updateGuiComponents();
   }

   /**
    * Uses the same guard as shareRequested: no show-me prompt while the conversation is already
    * screen sharing.
    */
   public void showMeRequested(IPendingShowMeRequest aRequest) {
      if (!itsConversation.isScreenSharing()) {
         itsShowMeRequestPanel.showPendingShowMeRequest(aRequest);
      }
   }

   /**
    * Hides the prompt, then refreshes visibility, since other toolbars may now show.
    */
   public void showMeDeclined(IPendingShowMeRequest aRequest) {
      itsShowMeRequestPanel.hideShowMeRequest();
      updateGuiComponents();
   }

   public void conversationCallUpdated() {
      updateGuiComponents();
   }

   /**
    * Only the call toolbar's status text is refreshed here, without the full visibility pass of
    * updateGuiComponents.
    */
   public void conversationCallDurationUpdated() {
      itsSkypeCallToolbar.updateStatusText();
   }
}
