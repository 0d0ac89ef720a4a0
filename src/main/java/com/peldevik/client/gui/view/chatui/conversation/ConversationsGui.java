/*
 * Keeps one ConversationPanel per open conversation and shows either the selected one or a
 * placeholder label inside a single TransitionPanel that fades and slides between them.
 * Dependencies arrive through setters and are handed to each panel when it is first built, so
 * every setter and then initComponents must run before any conversation event arrives. Most event
 * methods look up the conversation's panel, creating it on demand, and then forward the event to
 * it or ask it to refresh. The conversation-to-panel map and the current conversation are the
 * shared state. A lost connection or a removal drops panels, and the placeholder shows whenever no
 * conversation is selected.
 */
package com.peldevik.client.gui.view.chatui.conversation;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.panels.animated.TransitionPanel;
import com.peldevik.client.gui.lnf.components.panels.animated.transitions.FadeAndSlideTransition;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.unified.conversation.IConversationsView;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConversationsGui implements IConversationsView
{
    /**
     * These dependencies are passed to each ConversationPanel by reference when the panel is
     * created. Reassigning one through its setter later only reaches panels built afterwards.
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
    private IPopupMessageDisplayer itsPopupMessageDisplayer;

    private Gui itsGui;
    private ScreenShareStarter itsScreenShareStarter;
    private NotificationManager itsNotificationManager;
    private IPlatform itsPlatform;
    private IBrowserLauncher itsBrowserLauncher;
    /**
     * A panel in which we switch between conversation panels.
     */
    private TransitionPanel itsPanel;
    /**
     * The conversation that is currently shown.
     */
    private IConversation itsCurrentConversation;
    /**
     * Conversation --> Panel map for active conversations.
     */
    private Map<IConversation, ConversationPanel> itsPanels = new HashMap<IConversation, ConversationPanel>();
    /**
     * Placeholder shown when no conversation is selected. buildHelperPanel creates it, and it
     * becomes the TransitionPanel's first component.
     */
    private JPanel itsHelperPanel;
    /**
     * a listener for doing stuff to us based on user events that need global state
     */
    private IConversationsViewListener itsConversationsViewListener;
    private ScreenShareSourceSupport itsScreenShareSourceSupport;
    /**
     * Copied into each new panel, so a later change only affects panels created after it.
     */
    private Color itsToolbarBackgroundColour;

    @Override
	public void setToolbarBackgroundColour(Color aColor)
    {
        itsToolbarBackgroundColour = aColor;
    }

    @Override
	public void setGui(Gui aGui)
    {
        itsGui = aGui;
    }

    @Override
	public void setPlatform(IPlatform aPlatform)
    {
        itsPlatform = aPlatform;
    }

    @Override
    public void setPopupMessageDisplayer(IPopupMessageDisplayer aPopupMessageDisplayer)
    {
        itsPopupMessageDisplayer = aPopupMessageDisplayer;
    }

    @Override
    public void setConversationsViewListener(IConversationsViewListener aConversationsViewListener)
    {
        itsConversationsViewListener = aConversationsViewListener;
    }

    @Override
    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher)
    {
        itsBrowserLauncher = aBrowserLauncher;
    }

    @Override
	public void setApplication(IApplication aApplication)
    {
        itsApplication = aApplication;
    }

    @Override
	public void setResources(IResources aResources)
    {
        itsResources = aResources;       
    }

    @Override
	public void setLocalPreferences(ILocalPreferences aLocalPreferences)
    {
        itsLocalPreferences = aLocalPreferences;
    }

    @Override
	public void setEmoticonManager(IEmoticonManager aEmoticonManager)
    {
        itsEmoticonManager = aEmoticonManager;
    }

    @Override
	public void setTextComponentFactory(TextComponentFactory aTextComponentFactory)
    {
        itsTextComponentFactory = aTextComponentFactory;
    }

    @Override
	public void setLabelFactory(NewLabelFactory aLabelFactory)
    {
        itsLabelFactory = aLabelFactory;
    }

    @Override
	public void setButtonFactory(ButtonFactory aButtonFactory)
    {
        itsButtonFactory = aButtonFactory;
    }

    @Override
	public void setAvatarManager(IAvatarManager aAvatarManager)
    {
        itsAvatarManager = aAvatarManager;
    }

    @Override
    public void setScreenShareSourceSupport(ScreenShareSourceSupport aScreenShareSourceSupport)
    {
        itsScreenShareSourceSupport = aScreenShareSourceSupport;
    }

    @Override
	public void setPresenceDetailsManager(PresenceDetailsManager aPresenceDetailsManager)
    {
        itsPresenceDetailsManager = aPresenceDetailsManager;
    }

    @Override
	public void setScreenShareStarter(ScreenShareStarter aScreenShareStarter)
    {
        itsScreenShareStarter = aScreenShareStarter;
    }

    @Override
	public void setNotificationManager(NotificationManager aNotificationManager)
    {
        itsNotificationManager = aNotificationManager;
    }

    @Override
	public void initComponents()
    {
        // buildHelperPanel reads itsLabelFactory, so setLabelFactory must come first. The helper
        // panel must also exist before the TransitionPanel is constructed around it.
        buildHelperPanel();

        itsPanel = new TransitionPanel(itsHelperPanel);
        // These defaults apply to every later switchView call, in both directions between
        // conversations and the placeholder.
        itsPanel.setDefaultDirection(TransitionPanel.TransitionDirection.East);
        itsPanel.setDefaultTransition(new FadeAndSlideTransition());
    }

    @Override
	public void onConnectionFailed()
    {
        // Showing the placeholder also clears the current conversation, so no discarded panel
        // stays on screen. Any later event for a conversation builds a fresh panel through
        // getOrCreateConversationPanel.
        switchToHelper();

        // Our connection to the server has been lost. Destroy all panels.
        itsPanels.clear();
    }

    @Override
	public JPanel getPanel()
    {
        return itsPanel;
    }

    @Override
	public void switchToConversation(IConversation aConversation)
    {
        // Set before the panel is built and refreshed, so getActiveConversation already returns
        // the new conversation while update runs.
        itsCurrentConversation = aConversation;

        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        // Refreshed before the switch so the panel is up to date when the transition brings it in.
        convPanel.update();
        switchView(convPanel.getPanel());
    }

    @Override
	public void switchToHelper()
    {
        // Null marks that the placeholder is showing. conversationsUpdated and removeConversation
        // both test against this field.
        itsCurrentConversation = null;
        switchView(itsHelperPanel);
    }

    /**
     * Switches to the passed component.
     */
    private void switchView(JComponent aComponent)
    {
        itsPanel.switchToComponent(aComponent);
    }

    @Override
	public void conversationUpdated(IConversation aConversation)
    {
        // Creating on demand means an update for a conversation that was never shown still gets a
        // panel, which then appears in getOpenConversations.
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);

        convPanel.update();
    }

    // Interface IConversationsView
    @Override
	public void conversationsUpdated(List<IConversation> aConversations)
    {
        // If the current conversation was updated, let's refresh the view
        // of it.
        if ((itsCurrentConversation != null) &&
            (aConversations.contains(itsCurrentConversation)))
        {
            // Only the visible conversation is refreshed. Other listed conversations wait for
            // their own events. For example, with B current, the list [A, B] refreshes B only, and
            // the list [A] refreshes nothing.
            conversationUpdated(itsCurrentConversation);
        }
    }

    @Override
	public void chatMessageReceived(IConversation aConversation, Message aMessage)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);

        convPanel.chatMessageReceived(aMessage);
    }

    @Override
	public void personUpdated(IPerson aPerson)
    {
        // Update all panels that involve this user.
        for (Map.Entry<IConversation, ConversationPanel> entry : itsPanels.entrySet())
        {
            // Unlike most handlers, this one never creates panels. It only walks the existing ones
            // and refreshes each whose recipients contain the person, as judged by equals.
            if (entry.getKey().getRecipients().contains(aPerson))
            {
                entry.getValue().update();
            }
        }
    }

    /**
     * Gets the panel corresponding to a conversation, and creates
     * one if it doesn't exist.
     */
    private ConversationPanel getOrCreateConversationPanel(IConversation aConversation)
    {
        // The map uses the conversation's equals and hashCode, so equal conversation objects share
        // a single panel.
        if (!itsPanels.containsKey(aConversation))
        {
            // Create a panel.
            itsPanels.put(aConversation, createPanelForConversation(aConversation));
        }

        return itsPanels.get(aConversation);
    }

    /**
     * Creates a new conversation panel.
     */
    private ConversationPanel createPanelForConversation(IConversation aConversation)
    {
        // Every dependency is set before initComponents is called. A field still null here reaches
        // the panel as null.
        ConversationPanel ret = new ConversationPanel();
        ret.setConversation(aConversation);
        ret.setApplication(itsApplication);
        ret.setResources(itsResources);
        ret.setLocalPreferences(itsLocalPreferences);
        ret.setEmoticonManager(itsEmoticonManager);
        ret.setTextComponentFactory(itsTextComponentFactory);
        ret.setLabelFactory(itsLabelFactory);
        ret.setButtonFactory(itsButtonFactory);
        ret.setAvatarManager(itsAvatarManager);
        ret.setPresenceDetailsManager(itsPresenceDetailsManager);
        ret.setScreenShareStarter(itsScreenShareStarter);
        ret.setNotificationManager(itsNotificationManager);
        
        ret.setGui(itsGui);
        ret.setPlatform(itsPlatform);
        ret.setPopupMessageDisplayer(itsPopupMessageDisplayer);
        ret.setConversationsViewListener(itsConversationsViewListener);
        ret.setBrowserLauncher(itsBrowserLauncher);
        ret.setScreenShareSourceSupport(itsScreenShareSourceSupport);
        // The toolbar colour is also copied here, so the colour in force at creation time is the
        // one the panel receives.
        ret.setToolbarBackgroundColour(itsToolbarBackgroundColour);

        ret.initComponents();

        return ret;
    }

    private void buildHelperPanel()
    {
        // One column and one row, each at full size with the column content centred, so the single
        // label sits in the middle horizontally.
        itsHelperPanel = new JPanel(new MigLayout("", "[100%, align center]", "[100%]"));

        JLabel helperLabel = itsLabelFactory.createDefaultLabel("no.conversations.active.text");
        helperLabel.setForeground(Color.GRAY);
        itsHelperPanel.add(helperLabel);
    }

    @Override
	public void removeConversation(IConversation aConversation)
    {
        // Removal from the map matches by equals, but the check below compares references. The
        // placeholder appears only when the very object being shown is removed.
        itsPanels.remove(aConversation);

        if (itsCurrentConversation == aConversation)
        {
            switchToHelper();
        }
    }

    @Override
	public void switchConversation(IConversation aPreviousConversation,
            IConversation aNewConversation)
    {
        // Switch to the new conversation, but only if there was a previous one.
        if (aPreviousConversation != null)
        {
            this.switchToConversation(aNewConversation);

            IUserProfile profile = itsApplication.getCurrentUser().getProfile();
            
            // This is only a warning, because the conversation is already shown. For example, with
            // a limit of 5 and screen sharing active, 6 recipients trigger the dialog since 6 > 5,
            // while 5 recipients do not.
            if (profile.hasScreenShareParticipantLimit()
                    && aNewConversation.isScreenSharing()
                    && aNewConversation.getRecipients().size() > profile.getScreenShareParticipantLimit())
            {
                itsGui.showParticipantsLimitDialog(itsPanel, profile.getScreenShareParticipantLimit(), false);
            }
        }
    }

    @Override
    public void screenShareRequested(IConversation conversation, IPendingShareRequest aPendingShareRequest)
    {
        // The panel is created if needed, so a request for a conversation not yet opened is still
        // kept. The view does not switch to it.
        ConversationPanel panel = getOrCreateConversationPanel(conversation);

        // Display a button (if applicable) notifying of a screen share pending.

        panel.screenShareRequested(aPendingShareRequest);
    }

    @Override
    public void screenShareStarted(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        // The pending request is dropped before conversationUpdated runs the general refresh.
        convPanel.removePendingScreenShareRequest();

        conversationUpdated(aConversation);
    }

    @Override
    public void screenShareEnded(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        // Both screenShareStarted and screenShareEnded clear any pending request, so a request
        // does not outlive the share it asked for.
        convPanel.removePendingScreenShareRequest();

        convPanel.screenShareEnded();
    }

    @Override
    public void screenShareControllerChanged(IConversation aConversation)
    {
        // Controller changes, share updates and call updates all go through conversationUpdated,
        // so they can create a panel and then refresh it.
        conversationUpdated(aConversation);
    }

    @Override
    public void screenShareUpdated(IConversation aConversation)
    {
        conversationUpdated(aConversation);
    }

    @Override
    public void screenShareFeedback(IConversation aConversation, IScreenSharePersonStatus aStatus)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.screenShareFeedback(aStatus);
    }

    @Override
    public void callUpdated(IConversation aConversation)
    {
        conversationUpdated(aConversation);
    }

    @Override
    public IConversation getActiveConversation()
    {
        return itsCurrentConversation;
    }

    @Override
    public List<IConversation> getOpenConversations()
    {
        // Returns a snapshot copy, so editing the list does not touch the map. Its order follows
        // HashMap iteration, which is not fixed.
        return new ArrayList<IConversation>(itsPanels.keySet());
    }

    @Override
    public void confCallStarted(IConversation aConversation)
    {
        // The call, screen-share and video handlers below share one pattern: get or create the
        // panel, then forward the event without switching the view.
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.confCallStarted();

    }

    @Override
    public void confCallEnded(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.confCallEnded();
    }

    @Override
    public void yuuvoxCallStarted(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.yuuvoxCallStarted();
    }

    @Override
    public void yuuvoxCallEnded(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.yuuvoxCallEnded();
    }

    @Override
    public void yuuvoxCallFailed(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.yuuvoxCallFailed();
    }

    @Override
    public void yuuvoxCallLeft(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        // Leaving a call is forwarded to the panel as a general call update, not as a separate
        // event.
        convPanel.yuuvoxCallUpdated();
    }

    @Override
    public void yuuvoxCallRequested(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.yuuvoxCallRequested();
    }

    @Override
    public void yuuvoxCallDurationUpdated(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.yuuvoxCallDurationUpdated();
    }

    @Override
    public void yuuvoxCallUpdated(IConversation aConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(aConversation);
        convPanel.yuuvoxCallUpdated();
    }

	@Override
	public void yuuvoxCallDeviceNotFound(IConversation aConversation, boolean aIsInput) 
	{
		// The boolean tells the panel whether the input or the output side is affected. The two
		// error handlers that follow pass it through the same way.
		getOrCreateConversationPanel(aConversation).yuuvoxCallDeviceNotFound(aIsInput);
	}

	@Override
	public void yuuvoxCallAudioRateMismatchError(IConversation aConversation, boolean aIsInput) 
	{
		getOrCreateConversationPanel(aConversation).yuuvoxCallAudioRateMismatchError(aIsInput);		
	}

	@Override
	public void yuuvoxCallAudioExclusiveModeError(IConversation aConversation, boolean aIsInput) 
	{
		getOrCreateConversationPanel(aConversation).yuuvoxCallAudioExclusiveModeError(aIsInput);				
	}

    // Video Call 
    @Override
    public void videoCallStarting(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallStarting(aCall);
    }
    
    @Override
    public void videoCallStarted(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallStarted(aCall);
    }

    @Override
    public void videoCallJoined(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallJoined(aCall);
    }

    @Override
    public void videoCallLeft(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallLeft(aCall);
    }

    @Override
    public void videoCallEnded(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallEnded(aCall);
    }

    @Override
    public void videoCallFailed(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallFailed(aCall);
    }

    @Override
    public void videoCallTimeout(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallTimeout(aCall);
    }

    @Override
    public void videoCallUpdated(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallUpdated(aCall);
    }

    @Override
    public void videoCallRequested(IConversation aConversation, IVideoCall aCall)
    {
        getOrCreateConversationPanel(aConversation).videoCallRequested(aCall);
    }

    @Override
    public void videoCallRecordingFinshed(IConversation aConversation, IVideoCall aCall)
    {
        // The interface method name differs in spelling from the panel method it forwards to.
        getOrCreateConversationPanel(aConversation).videoCallRecordingFinished(aCall);
    }

    @Override
    public void confirmCloseConversation(IConversation aConversation)
    {
        // The conversation is brought into view first so the confirmation dialog refers to what is
        // on screen.
        this.switchToConversation(aConversation);

        // The suffix picks the resource keys. An empty suffix gives "conversations.close.title"
        // and "conversations.close.message".
        String suffix = "";
       
        IConversationCall conversationCall = aConversation.getConversationCall();
        if (conversationCall != null && conversationCall.isCallInProgress())
        {
            suffix = "skypecall";
        }

        // A screen share replaces any call suffix instead of appending to it. Trace: screen
        // sharing in a web conversation started by me gives ".screenshare.webshare.host".
        if (aConversation.isScreenSharing())
        {
            suffix = ".screenshare";

            if (aConversation.isWebConversation())
            {
                suffix += ".webshare";

                if (aConversation.isWebConversationStartedByMe())
                {
                    suffix += ".host";
                }
            }
            else
            {
                // For a share that is not web-based, the host is whoever is sharing. This requires
                // the screen-share manager to hold an entry for this conversation.
                if (itsApplication.getScreenShareManager().getScreenShareFor(aConversation).getSharer().isMe())
                {
                    suffix += ".host";
                }
            }
        }
        else if (aConversation.isWebConversation())
        {
            // A web conversation without screen sharing gives ".webshare", or ".webshare.host"
            // when this user started it.
            suffix += ".webshare";

            if (aConversation.isWebConversationStartedByMe())
            {
                suffix += ".host";
            }
        }

        ConversationPanel cp = getOrCreateConversationPanel(aConversation);
        // The conversation title is the only format argument for both the title and the message.
        String name = cp.getConversationTitle();

        String title = itsResources.formatString("conversations.close" + suffix + ".title", name);
        String message = itsResources.formatString("conversations.close" + suffix + ".message", name);

        // The user's OK or Cancel choice is reported to the listener. This method does not remove
        // the conversation itself.
        boolean result = itsPopupMessageDisplayer.showOkCancel(itsPanel, message, title);
        this.itsConversationsViewListener.conversationViewUserCloseResponse(aConversation, result);

    }

    @Override
    public void conversationCallUpdated(IConversation aConversation)
    {
        conversationUpdated(aConversation);
    }

    @Override
    public void conversationCallDurationUpdated(IConversation aConversation)
    {
        conversationUpdated(aConversation);
    }

    @Override
    public IConversation getMostRecentConversation()
    {
        // Only conversations that currently have a panel are considered.
        Collection<IConversation> keySet = itsPanels.keySet();
        if (keySet.isEmpty())
        {
            // When no panels exist, this returns a new, empty Conversation rather than null.
            return new Conversation();
        }

        IConversation latestConversation = null;

        for (IConversation loopConv : keySet)
        {
            if (latestConversation == null)
            {
                latestConversation = loopConv;
                continue;
            }

            //This conversation is after the most recent one we have so far
            if (loopConv.getMostRecentMessageTimestamp().getTime() > latestConversation.getMostRecentMessageTimestamp().getTime())
            {
                latestConversation = loopConv;
            }
        }

        return latestConversation;
    }

    @Override
    public void createUnreadRecentConversationPanels()
    {
        Collection<IConversation> recentConversations = itsApplication.getRecentConversations();

        for (IConversation conversation : recentConversations)
        {
            if (conversation.hasUnreadMessages())
            {
                // Panels are built without updating them or switching to them, so unread recent
                // conversations then appear in getOpenConversations and getMostRecentConversation.
                getOrCreateConversationPanel(conversation);
            }
        }
    }

    @Override
    public void onFeaturePackageChange()
    {
        // Only panels that already exist are notified. Panels created later do not receive this
        // call.
        for (ConversationPanel panel : itsPanels.values())
        {
            panel.onFeaturePackageChange();
        }
    }

    @Override
    public void onRemoteRequestForScreenShareEnd(IConversation conversation)
    {
        
        ConversationPanel convPanel = getOrCreateConversationPanel(conversation);
        // Each remote request is handed to the panel and then followed by a full refresh so the
        // view reflects whatever state the request changed.
        convPanel.onRemoteRequestForScreenShareEnd();
        convPanel.update();
    }

    @Override
    public void onRemoteRequestForShowMe(IConversation conversation, IXmppAddressablePerson person)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(conversation);
        convPanel.onRemoteRequestForShowMe(person);
        convPanel.update();
    }

    @Override
    public void onRemoteRequestForScreenShareStart(IConversation conversation, boolean isAddToCurrentConversation)
    {
        ConversationPanel convPanel = getOrCreateConversationPanel(conversation);
        convPanel.onRemoteRequestForScreenShareStart(isAddToCurrentConversation);
        convPanel.update();
    }

    @Override
	public void onRemoteRequestForVideoCallStart(IConversation conversation)
	{
		ConversationPanel convPanel = getOrCreateConversationPanel(conversation);
		convPanel.onRemoteRequestForVideoCallStart();
		convPanel.update();
	}

	@Override
	public void onRemoteRequestToView(IConversation conversation) 
	{
		// A request to view only refreshes the panel, creating it if needed. It does not switch
		// the view to it.
		getOrCreateConversationPanel(conversation).update();		
	}

}
