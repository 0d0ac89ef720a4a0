/*
 * Declares the contract for the Swing view that shows conversations. An implementation receives
 * its collaborators one at a time through the setters, builds its widgets in initComponents, and
 * hands out its panel through getPanel. Callers then drive it with notifications about connection
 * loss, conversations, messages, people, screen shares, conference, voice and video calls. Callers
 * can also ask it for the active, open and most recent conversations. The registered
 * IConversationsViewListener is the only way shown for the view to report back.
 */
package com.peldevik.client.gui.view.unified.conversation;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.notification.NotificationManager;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.util.List;

import javax.swing.JPanel;

public interface IConversationsView {

    public void setToolbarBackgroundColour(Color color);

    /**
     * The setters from here to setNotificationManager only supply collaborators, and each one
     * belongs before initComponents.
     */
    public void setGui(Gui gui);

    public void setPlatform(IPlatform platform);

    public void setPopupMessageDisplayer(IPopupMessageDisplayer popupMessageDisplayer);

    /**
     * Supplies the target for the listener's two callbacks, which report a closed conversation
     * view and the user's yes or no answer about closing one.
     */
    public void setConversationsViewListener(IConversationsViewListener conversationsViewListener);

    public void setBrowserLauncher(IBrowserLauncher browserLauncher);

    public void setApplication(IApplication application);

    public void setResources(IResources resources);

    public void setLocalPreferences(ILocalPreferences localPreferences);

    public void setEmoticonManager(IEmoticonManager emoticonManager);

    public void setTextComponentFactory(TextComponentFactory textComponentFactory);

    public void setLabelFactory(NewLabelFactory labelFactory);

    public void setButtonFactory(ButtonFactory buttonFactory);

    public void setAvatarManager(IAvatarManager avatarManager);

    public void setScreenShareSourceSupport(ScreenShareSourceSupport screenShareSourceSupport);

    public void setPresenceDetailsManager(PresenceDetailsManager presenceDetailsManager);

    public void setScreenShareStarter(ScreenShareStarter screenShareStarter);

    public void setNotificationManager(NotificationManager notificationManager);

    /**
     * Called once, after the setters and before getPanel.
     */
    public void initComponents();

    /**
     * Takes no arguments, so the implementation reacts from state it already holds rather than for
     * a single conversation.
     */
    public void onConnectionFailed();

    public JPanel getPanel();

    /**
     * Takes no input, so the implementation must work out the unread recent conversations from
     * state it already holds.
     */
    public void createUnreadRecentConversationPanels();

    public void onFeaturePackageChange();

    /**
     * The remote requests are passed to the conversation's panel, which is made if need be.
     */
    public void onRemoteRequestForScreenShareEnd(IConversation conversation);

    /**
     * Like the other remote-request methods, this names the conversation it applies to. The
     * show-me request also names the addressable person involved.
     */
    public void onRemoteRequestForShowMe(IConversation conversation, IXmppAddressablePerson person);

    public void onRemoteRequestForScreenShareStart(IConversation conversation, boolean isAddToCurrentConversation);

    public void onRemoteRequestForVideoCallStart(IConversation conversation);

    public void onRemoteRequestToView(IConversation conversation);

    /**
     * There are three ways to change what is shown: the helper with no conversation, a given
     * conversation, or a move between two named conversations.
     */
    public void switchToHelper();

    public void switchToConversation(IConversation conversation);

    public void switchConversation(IConversation from, IConversation to);

    /**
     * There is a single-conversation form and a list form. Implementations should keep both
     * consistent, since a caller may use either.
     */
    public void conversationUpdated(IConversation conversation);

    public void conversationsUpdated(List<IConversation> conversations);

    /**
     * Delivers the new message together with the conversation it belongs to, so the view can
     * update the right panel.
     */
    public void chatMessageReceived(IConversation conversation, Message message);

    public void removeConversation(IConversation conversation);

    public void personUpdated(IPerson person);

    /**
     * The pending request object travels with the conversation, so the view has what it needs to
     * show the request.
     */
    public void screenShareRequested(IConversation conversation, IPendingShareRequest pendingShareRequest);

    public void screenShareStarted(IConversation conversation);

    public void screenShareEnded(IConversation conversation);

    public void screenShareUpdated(IConversation conversation);

    public void screenShareControllerChanged(IConversation conversation);

    public void screenShareFeedback(IConversation conversation, IScreenSharePersonStatus status);

    public void callUpdated(IConversation conversation);

    /**
     * These query methods let callers read the view's current state back instead of tracking it
     * themselves.
     */
    public IConversation getActiveConversation();

    public List<IConversation> getOpenConversations();

    public void confCallStarted(IConversation conversation);

    public void confCallEnded(IConversation conversation);

    /**
     * These are the voice call lifecycle callbacks, each keyed by conversation. The three error
     * callbacks carry an extra boolean that is passed through as given.
     */
    public void yuuvoxCallStarted(IConversation conversation);

    public void yuuvoxCallEnded(IConversation conversation);

    public void yuuvoxCallFailed(IConversation conversation);

    public void yuuvoxCallDeviceNotFound(IConversation conversation, boolean isLispring);

    public void yuuvoxCallAudioRateMismatchError(IConversation conversation, boolean isLispring);

    public void yuuvoxCallAudioExclusiveModeError(IConversation conversation, boolean isLispring);

    public void yuuvoxCallRequested(IConversation conversation);

    public void yuuvoxCallDurationUpdated(IConversation conversation);

    public void yuuvoxCallLeft(IConversation conversation);

    public void yuuvoxCallUpdated(IConversation conversation);

    /**
     * The listener interface has a matching conversationViewUserCloseResponse that carries a
     * conversation and the user's decision.
     */
    public void confirmCloseConversation(IConversation conversation);

    public void conversationCallUpdated(IConversation conversation);

    public void conversationCallDurationUpdated(IConversation conversation);

    public IConversation getMostRecentConversation();

    /**
     * Every video callback receives both the conversation and the IVideoCall, so an implementation
     * can tell separate calls apart within one conversation.
     */
    public void videoCallStarted(IConversation conversation, IVideoCall videoCall);

    public void videoCallJoined(IConversation conversation, IVideoCall videoCall);

    public void videoCallLeft(IConversation conversation, IVideoCall videoCall);

    public void videoCallEnded(IConversation conversation, IVideoCall videoCall);

    public void videoCallFailed(IConversation conversation, IVideoCall videoCall);

    public void videoCallTimeout(IConversation conversation, IVideoCall videoCall);

    public void videoCallRequested(IConversation conversation, IVideoCall videoCall);

    public void videoCallUpdated(IConversation conversation, IVideoCall videoCall);

    public void videoCallStarting(IConversation conversation, IVideoCall videoCall);

    public void videoCallRecordingFinshed(IConversation conversation, IVideoCall videoCall);

}
