/*
 * Builds the notification models that the notification UI displays, one model type per kind of
 * event (contact requests, conference invites, chat and screen-share messages, call starts,
 * warnings). Every collaborator is injected through a setter and then handed by reference into
 * each model a create method builds, so the setters must run before any create call, and an unset
 * collaborator reaches the model as null. Conversation messages go through create(conversation,
 * message), which picks a model by message type and then wires it through setCommonStuff. Control
 * requests build a message of their own and follow that same wiring path. Most other event kinds
 * are wired inline with only the collaborators that model receives.
 */
package com.peldevik.client.gui.notification;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.notification.models.BaseConversationNotificationModel;
import com.peldevik.client.gui.notification.models.ChatNotificationModel;
import com.peldevik.client.gui.notification.models.ConfCallInviteNotificationModel;
import com.peldevik.client.gui.notification.models.ConnectionLostMessageModel;
import com.peldevik.client.gui.notification.models.ControlRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ExternalChatNotificationModel;
import com.peldevik.client.gui.notification.models.ExternalSubscriptionNotificationModel;
import com.peldevik.client.gui.notification.models.InviteToTeamNotificationModel;
import com.peldevik.client.gui.notification.models.ScreenShareFeedbackWarningModel;
import com.peldevik.client.gui.notification.models.ScreenShareRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ShowMeRequestNotificationModel;
import com.peldevik.client.gui.notification.models.SkypeCallRequestNotificationModel;
import com.peldevik.client.gui.notification.models.SkypeChatNotificationModel;
import com.peldevik.client.gui.notification.models.SubscriptionNotificationModel;
import com.peldevik.client.gui.notification.models.UserNotificationBackgroundNotificationModel;
import com.peldevik.client.gui.notification.models.VideoCallStartNotificationModel;
import com.peldevik.client.gui.notification.models.WebShareJoinedNotificationModel;
import com.peldevik.client.gui.notification.models.WebShareLeftNotificationModel;
import com.peldevik.client.gui.notification.models.YuuvoxCallStartNotificationModel;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IShowScreenShareFeedbackAdviceCallback;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.externalaccounts.IExternalRequestToBeContact;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.teaminvite.IInviteToTeam;
import com.peldevik.client.model.usernetwork.IRequestToBeContact;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.usernotification.UserNotification;

import java.awt.Dimension;

public class NotificationFactory {

    /**
     * A notification size of 250 wide by 110 high, exposed as a shared constant; nothing in this
     * class reads it.
     */
    public static final Dimension kDefaultSize = new Dimension(250, 110);
    /**
     * Default number of seconds a notification stays on screen (12), exposed for other code; this
     * class does not read it.
     */
    public static final int kDefaultSecondsOnScreen = 12;

    /**
     * None of these fields is set in a constructor, so each stays null until its setter is called,
     * and create methods copy whatever value is present at the time of the call.
     */
    private IApplication itsApplication;
    private ButtonFactory itsButtonFactory;
    private NewLabelFactory itsLabelFactory;
    private TextComponentFactory itsTextComponentFactory;
    private Notifications itsNotifications;
    private IResources itsResources;
    private RosterConvMediator itsMediator;
    private Gui itsGui;
    private IBrowserLauncher itsBrowserLauncher;
    private ILocalPreferences itsLocalPreferences;
    private IEmoticonManager itsEmoticonManager;
    private IPlatform itsPlatform;

    /**
     * The setters only store the reference, and a later call replaces it. Models that were already
     * created keep the instance they were given.
     */
    public void setApplication(IApplication itsApplication) {
        this.itsApplication = itsApplication;
    }

    public void setPlatform(IPlatform itsPlatform) {
        this.itsPlatform = itsPlatform;
    }

    public void setGui(Gui itsGui) {
        this.itsGui = itsGui;
    }

    public void setBrowserLauncher(IBrowserLauncher itsBrowserLauncher) {
        this.itsBrowserLauncher = itsBrowserLauncher;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory) {
        itsTextComponentFactory = textComponentFactory;
    }

    public void setNotifications(Notifications notifications) {
        itsNotifications = notifications;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setMediator(RosterConvMediator itsMediator) {
        this.itsMediator = itsMediator;
    }

    public void setLocalPreferences(ILocalPreferences itsLocalPreferences) {
        this.itsLocalPreferences = itsLocalPreferences;
    }

    public void setEmoticonManager(IEmoticonManager emoticonManager) {
        itsEmoticonManager = emoticonManager;
    }

    /**
     * Model for an in-network contact request. Unlike the external variant below, it also receives
     * the text component factory.
     */
    public SubscriptionNotificationModel create(IRequestToBeContact requestToBeContact) {
        SubscriptionNotificationModel model = new SubscriptionNotificationModel();
        model.setButtonFactory(itsButtonFactory);
        model.setLabelFactory(itsLabelFactory);
        model.setNotifications(itsNotifications);
        model.setRequestToBeContact(requestToBeContact);
        model.setResources(itsResources);
        model.setTextComponentFactory(itsTextComponentFactory);
        model.setPlatform(itsPlatform);
        return model;
    }

    /**
     * Model for a contact request from an external account. It gets no text component factory,
     * mediator or gui.
     */
    public ExternalSubscriptionNotificationModel create(IExternalRequestToBeContact requestToBeContact) {
        ExternalSubscriptionNotificationModel model = new ExternalSubscriptionNotificationModel();
        model.setExternalRequestToBeContact(requestToBeContact);
        model.setButtonFactory(itsButtonFactory);
        model.setLabelFactory(itsLabelFactory);
        model.setNotifications(itsNotifications);
        model.setResources(itsResources);
        model.setPlatform(itsPlatform);
        return model;
    }

    /**
     * Reads the host from the conversation's conference call details and looks that user up in the
     * contact store, so the conversation must carry a conference call; if getConferenceCall()
     * returns null, the chained getDetails() call throws. The contact found is passed to the model
     * constructor, and the model is marked with setIsStart(true) on this path in every case.
     */
    public ConfCallInviteNotificationModel create(IConversation conversation) {

        MeetingVoiceConferencing details = conversation.getConferenceCall().getDetails();
        Contact contact = itsApplication.getContactStore().findByUserId(details.getHost());
        ConfCallInviteNotificationModel model = new ConfCallInviteNotificationModel(contact);
        model.setButtonFactory(itsButtonFactory);
        model.setLabelFactory(itsLabelFactory);
        model.setLabelFactory(itsLabelFactory);
        model.setNotifications(itsNotifications);
        model.setResources(itsResources);
        model.setConversation(conversation);
        model.setPlatform(itsPlatform);
        model.setMediator(itsMediator);
        model.setGui(itsGui);
        model.setIsStart(true);
        return model;
    }

    /**
     * Wraps a user notification with the button factory, notifications, resources and browser
     * launcher only; the label factory and platform are never set on this model.
     */
    public UserNotificationBackgroundNotificationModel create(UserNotification userNotification) {

        UserNotificationBackgroundNotificationModel model = new UserNotificationBackgroundNotificationModel();
        model.setButtonFactory(itsButtonFactory);
        model.setNotifications(itsNotifications);
        model.setResources(itsResources);
        model.setBrowserLauncher(itsBrowserLauncher);
        model.setUserNotification(userNotification);
        return model;
    }

    /**
     * Returns null in several cases that callers must handle: the conversation is in present mode,
     * the type has no case, a Skype type arrives while the Skype preference is off, or a
     * screen-share request has no pending request. For example, a SkypeChatMessage with the
     * preference disabled leaves model null, setCommonStuff returns at once and null is returned.
     */
    public BaseConversationNotificationModel create(IConversation conversation, Message message) {

        BaseConversationNotificationModel model = null;

        // All message notifications for the conversation are suppressed while its screen share is
        // in present mode, before the message type is looked at. The result of getScreenShareFor
        // is dereferenced directly, so this relies on it being non-null.
        if (itsApplication.getScreenShareManager().getScreenShareFor(conversation).isPresentMode()) {
            return null;
        }

        // Each case only chooses and constructs the model; all shared wiring happens once in
        // setCommonStuff. ScreenShareControlRequest has no case here and falls to default, so
        // control requests must come through createControlRequestModel(conversation, IPerson).
        switch (message.getType()) {
            case ChatMessage: {
                model = new ChatNotificationModel();
            }
            break;

            case ExternalChatMessage: {
                model = new ExternalChatNotificationModel();
            }
            break;

            case ScreenShareRequest: {
                model = createScreenShareRequestModel(conversation);
            }
            break;

            case WebShareJoined: {
                model = new WebShareJoinedNotificationModel();
            }
            break;

            case WebShareLeft: {
                model = new WebShareLeftNotificationModel();
            }
            break;

            // Both Skype message types are gated by the same preference,
            // isSkypeMessageNotificationEnabled, so turning it off also silences Skype call
            // requests.
            case SkypeChatMessage:
                if (itsLocalPreferences.isSkypeMessageNotificationEnabled()) {
                    model = new SkypeChatNotificationModel();
                }
                break;
            case SkypeCallRequest:
                if (itsLocalPreferences.isSkypeMessageNotificationEnabled()) {
                    // The call is read from the conversation when the message is handled and is
                    // passed to the model constructor.
                    model = new SkypeCallRequestNotificationModel(conversation.getConversationCall());
                }
                break;
            default:
                break;
        }

        // setCommonStuff returns early on null, so every null case above flows through here
        // unchanged.
        setCommonStuff(model, conversation, message);
        return model;
    }

    /**
     * Wraps the screen share's current pending share request if one exists; otherwise returns
     * null. When there is no request, a warning is logged only if the share is not set to begin
     * automatically.
     */
    private BaseConversationNotificationModel createScreenShareRequestModel(IConversation conversation) {

        IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(conversation);
        IPendingShareRequest request = screenShare.getPendingRequest();
        if (request != null) {
            return new ScreenShareRequestNotificationModel(request);
        }

        // No pending request is only expected when the share begins automatically
        if (!screenShare.isAutomaticallyBeginShare()) {
            PeldevikLogger
                    .getLogger().warning("Invalid share request notification " + conversation.getRecipients().toString());
        }
        return null;
    }

    /**
     * Scans the conversation's pending control requests for the first one whose requester equals
     * the message sender, compared with equals. If several match, the first one wins because of
     * the break. If none matches, a warning naming the sender and recipients is logged and null is
     * returned.
     */
    private BaseConversationNotificationModel createControlRequestModel(IConversation conversation, Message message) {
        ControlRequestNotificationModel model = null;
        IPerson from = message.getFrom();
        for (IPendingControlRequest request : itsApplication.getScreenShareManager().getScreenShareFor(conversation)
                .getPendingControlRequests()) {
            if (request.getRequester().equals(from)) {
                model = new ControlRequestNotificationModel(request);
                break;
            }
        }

        if (model == null) {
            PeldevikLogger.getLogger().warning("Invalid control request notification from " +
                    from + " " +
                    conversation.getRecipients().toString());
            return null;
        }

        return model;
    }

    /**
     * Builds a message from the given person with localized control-request text and type
     * ScreenShareControlRequest, so the model receives a Message just as models on the chat path
     * do. The lookup above matches on message.getFrom(), which is this same person, and a null
     * result passes through setCommonStuff untouched.
     */
    public BaseConversationNotificationModel createControlRequestModel(IConversation conversation, IPerson from) {
        Message message = new Message(from, itsResources.getString("messages.info.screensharesignal.screensharecontrolrequested.sharer.other"));
        message.setType(Message.MessageType.ScreenShareControlRequest);

        BaseConversationNotificationModel model = createControlRequestModel(conversation, message);
        setCommonStuff(model, conversation, message);
        return model;
    }

    /**
     * Wired inline rather than through setCommonStuff. Besides the call and conversation, it takes
     * the call manager from the application at creation time, so that manager must already be
     * available.
     */
    public INotificationModel createYuuvoxCallStartNotification(IConversation conversation, IYuuvoxCall yuuvoxCall) {
        YuuvoxCallStartNotificationModel model = new YuuvoxCallStartNotificationModel();
        model.setCall(yuuvoxCall);
        model.setConversation(conversation);
        model.setResources(itsResources);
        model.setLabelFactory(itsLabelFactory);
        model.setButtonFactory(itsButtonFactory);
        model.setNotifications(itsNotifications);
        model.setPlatform(itsPlatform);
        model.setGui(itsGui);
        model.setMediator(itsMediator);
        model.setCallManager(itsApplication.getYuuvoxCallManager());
        return model;
    }

    /**
     * Same wiring as the call-start model above, minus the call manager. It receives no browser
     * launcher, preferences or emoticon manager.
     */
    public INotificationModel createVideoCallStartNotification(IConversation conversation, IVideoCall videoCall) {
        VideoCallStartNotificationModel model = new VideoCallStartNotificationModel();
        model.setCall(videoCall);
        model.setConversation(conversation);
        model.setResources(itsResources);
        model.setLabelFactory(itsLabelFactory);
        model.setButtonFactory(itsButtonFactory);
        model.setNotifications(itsNotifications);
        model.setPlatform(itsPlatform);
        model.setGui(itsGui);
        model.setMediator(itsMediator);
        return model;
    }

    /**
     * Shared wiring for conversation-based models: it hands over every collaborator a message
     * model may use, plus the conversation and the message. The null check lets callers pass
     * lookup results straight in without testing them first.
     */
    private void setCommonStuff(BaseConversationNotificationModel model, IConversation conversation, Message message) {

        if (model == null) {
            return;
        }

        model.setResources(itsResources);
        model.setButtonFactory(itsButtonFactory);
        model.setLabelFactory(itsLabelFactory);
        model.setNotifications(itsNotifications);
        model.setMediator(itsMediator);
        model.setGui(itsGui);
        model.setConversation(conversation);
        model.setBrowserLauncher(itsBrowserLauncher);
        model.setLocalPreferences(itsLocalPreferences);
        model.setEmoticonManager(itsEmoticonManager);
        model.setPlatform(itsPlatform);
        model.setMessage(message);
    }

    /**
     * The conversation comes from the pending request itself rather than from a caller argument.
     * Local preferences are set, but the mediator and gui are not.
     */
    public INotificationModel create(IPendingShowMeRequest pendingShowMeRequest) {
        ShowMeRequestNotificationModel model = new ShowMeRequestNotificationModel(pendingShowMeRequest);
        model.setButtonFactory(itsButtonFactory);
        model.setLabelFactory(itsLabelFactory);
        model.setNotifications(itsNotifications);
        model.setResources(itsResources);
        model.setConversation(pendingShowMeRequest.getConversation());
        model.setLocalPreferences(itsLocalPreferences);
        model.setPlatform(itsPlatform);
        return model;
    }

    /**
     * The team invite goes to the constructor. The browser launcher is the only collaborator added
     * beyond the common button, label, notifications, resources and platform set.
     */
    public INotificationModel create(IInviteToTeam invite) {
        InviteToTeamNotificationModel model = new InviteToTeamNotificationModel(invite);
        model.setButtonFactory(itsButtonFactory);
        model.setLabelFactory(itsLabelFactory);
        model.setNotifications(itsNotifications);
        model.setResources(itsResources);
        model.setPlatform(itsPlatform);
        model.setBrowserLauncher(itsBrowserLauncher);
        return model;
    }

    /**
     * The callback is given to the warning model's constructor, together with the basic UI
     * collaborators.
     */
    public INotificationModel create(IShowScreenShareFeedbackAdviceCallback callback) {
        ScreenShareFeedbackWarningModel model = new ScreenShareFeedbackWarningModel(callback);
        model.setButtonFactory(itsButtonFactory);
        model.setNotifications(itsNotifications);
        model.setLabelFactory(itsLabelFactory);
        model.setResources(itsResources);
        model.setPlatform(itsPlatform);
        return model;
    }

    /**
     * Although typed as a conversation model, it is not wired through setCommonStuff, so no
     * conversation, message, mediator, gui, browser launcher, preferences or emoticon manager is
     * set on it.
     */
    public BaseConversationNotificationModel createConnectionLostMessage() {
        ConnectionLostMessageModel model = new ConnectionLostMessageModel();
        model.setButtonFactory(itsButtonFactory);
        model.setNotifications(itsNotifications);
        model.setLabelFactory(itsLabelFactory);
        model.setResources(itsResources);
        model.setPlatform(itsPlatform);
        return model;
    }
}
