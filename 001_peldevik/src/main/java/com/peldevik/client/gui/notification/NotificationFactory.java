/*
 * Builds notification models for contact requests, conference-call invites, conversation messages
 * and show-me requests. Each model is wired with the shared UI collaborators that this factory
 * holds. The setters must all run before any create call, because each model receives the fields
 * exactly as they are at that moment, and an unset field reaches the model as null. For
 * conversation messages, the factory switches on the integer message type to pick a model
 * subclass. Screen-share and control-request types are resolved against the application's screen
 * share manager, and setCommonStuff then applies the shared wiring.
 */
package com.peldevik.client.gui.notification;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.notification.models.BaseConversationNotificationModel;
import com.peldevik.client.gui.notification.models.ChatNotificationModel;
import com.peldevik.client.gui.notification.models.ConfCallInviteNotificationModel;
import com.peldevik.client.gui.notification.models.ControlRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ExternalChatNotificationModel;
import com.peldevik.client.gui.notification.models.ExternalSubscriptionNotificationModel;
import com.peldevik.client.gui.notification.models.ScreenShareRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ShowMeRequestNotificationModel;
import com.peldevik.client.gui.notification.models.SkypeCallRequestNotificationModel;
import com.peldevik.client.gui.notification.models.SkypeChatNotificationModel;
import com.peldevik.client.gui.notification.models.SubscriptionNotificationModel;
import com.peldevik.client.gui.notification.models.WebShareJoinedNotificationModel;
import com.peldevik.client.gui.notification.models.WebShareLeftNotificationModel;
import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.externalaccounts.IExternalRequestToBeContact;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.usernetwork.IRequestToBeContact;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Dimension;
import java.util.List;

public class NotificationFactory
{
    public static final Dimension kDefaultSize = new Dimension(250, 100);
    public static final int kDefaultSecondsOnScreen = 12;

    /**
     * Only read when building models for message types 2 and 3, to reach the screen share manager
     * for the conversation.
     */
    private IApplication itsApplication;
    private ButtonFactory itsButtonFactory;
    private TextComponentFactory itsTextComponentFactory;
    private Notifications itsNotifications;
    private IResources itsResources;
    private ConversationsView itsConversationsView;
    private IBrowserLauncher itsBrowserLauncher;
    private ILocalPreferences itsLocalPreferences;
    private IEmoticonManager itsEmoticonManager;

    /**
     * @param aApplication
     *            the application reference.
     */
    public void setApplication(IApplication aApplication)
    {
        itsApplication = aApplication;
    }

    /**
     * Set the browser launcher.
     * 
     * @param aBrowserLauncher
     *            the launcher.
     */
    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher)
    {
        itsBrowserLauncher = aBrowserLauncher;
    }

    /**
     * Set the button factory.
     * 
     * @param aButtonFactory
     *            the factory.
     */
    public void setButtonFactory(ButtonFactory aButtonFactory)
    {
        itsButtonFactory = aButtonFactory;
    }

    /**
     * Set the text component factory.
     * 
     * @param aTextComponentFactory
     *            the factory.
     */
    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory)
    {
        itsTextComponentFactory = aTextComponentFactory;
    }

    /**
     * Inject the notifications manager.
     * 
     * @param aNotifications
     *            the manager.
     */
    public void setNotifications(Notifications aNotifications)
    {
        itsNotifications = aNotifications;
    }

    /**
     * Set the resources.
     * 
     * @param aResources
     *            the resources.
     */
    public void setResources(IResources aResources)
    {
        itsResources = aResources;
    }

    /**
     * Set the conversation view.
     * 
     * @param aConversationsView
     *            the view.
     */
    public void setConversationsView(ConversationsView aConversationsView)
    {
        itsConversationsView = aConversationsView;
    }

    /**
     * Set the local prefs.
     * 
     * @param aLocalPreferences
     *            the prefs.
     */
    public void setLocalPreferences(ILocalPreferences aLocalPreferences)
    {
        itsLocalPreferences = aLocalPreferences;
    }

    /**
     * Set the emoticon manager.
     * 
     * @param aEmoticonManager
     *            the emoticon manager.
     */
    public void setEmoticonManager(IEmoticonManager aEmoticonManager)
    {
        itsEmoticonManager = aEmoticonManager;
    }

    /**
     * @param aRequest
     *            the request to make it a notification.
     * @return the model.
     */
    public SubscriptionNotificationModel create(IRequestToBeContact aRequest)
    {
        // Unlike the external-request variant, this model also receives the text component
        // factory.
        SubscriptionNotificationModel result = new SubscriptionNotificationModel();
        result.setButtonFactory(itsButtonFactory);
        result.setNotifications(itsNotifications);
        result.setRequestToBeContact(aRequest);
        result.setResources(itsResources);
        result.setTextComponentFactory(itsTextComponentFactory);
        return result;
    }

    /**
     * @param aRequest
     *            the request to make it a notification.
     * @return the model.
     */
    public ExternalSubscriptionNotificationModel create(IExternalRequestToBeContact aRequest)
    {
        // Receives the external request plus button factory, notifications and resources, but no
        // text component factory.
        ExternalSubscriptionNotificationModel result = new ExternalSubscriptionNotificationModel();
        result.setExternalRequestToBeContact(aRequest);
        result.setButtonFactory(itsButtonFactory);
        result.setNotifications(itsNotifications);
        result.setResources(itsResources);
        return result;
    }

    /**
     * @param aSender
     *            the person who invited us.
     * @param aConversation
     *            the convo.
     * @return the model.
     */
    public ConfCallInviteNotificationModel create(IPerson aSender, Conversation aConversation)
    {
        // The sender goes to the constructor, while the conversation and view are set afterwards.
        // The start flag is left at whatever the model defaults to.
        ConfCallInviteNotificationModel result = new ConfCallInviteNotificationModel(aSender);
        result.setButtonFactory(itsButtonFactory);
        result.setNotifications(itsNotifications);
        result.setResources(itsResources);
        result.setConversation(aConversation);
        result.setConversationsView(itsConversationsView);
        return result;
    }

    /**
     * @param aSender
     *            the person who invited us.
     * @param aConversation
     *            the convo.
     * @param aConferenceName
     *            the conf name.
     * @return the model.
     */
    public ConfCallInviteNotificationModel create(IPerson aSender, Conversation aConversation, String aConferenceName)
    {
        // Reuses the two-argument overload for all the wiring and differs only by marking the
        // invite as a start with setIsStart(true).
        ConfCallInviteNotificationModel result = create(aSender, aConversation);
        result.setIsStart(true);
        return result;
    }

    /**
     * @param aConversation
     *            the convo.
     * @param aMessage
     *            the message.
     * @return the base model, a specific subclass, or <code>null</code> if
     *         the message type has no notification.
     */
    public BaseConversationNotificationModel create(IConversation aConversation, Message aMessage)
    {
        // Stays null for any type the switch does not list, for example 1, 4 or 10, so callers
        // must handle a null return.
        BaseConversationNotificationModel result = null;
        switch (aMessage.getType())
        {
        case 0:
            result = new ChatNotificationModel();
            break;
        case 2:
            // May also yield null when no share request is pending; the helper logs that case.
            result = createScreenShareModel(aConversation);
            break;
        case 3:
            // Matches the message sender against pending control requests. If none matches, the
            // helper logs and this stays null.
            result = createControlRequestModel(aConversation, aMessage);
            break;
        case 5:
            result = new WebShareJoinedNotificationModel();
            break;
        case 6:
            result = new WebShareLeftNotificationModel();
            break;
        case 7:
            result = new ExternalChatNotificationModel();
            break;
        case 8:
            result = new SkypeChatNotificationModel();
            break;
        case 9:
            // The call object is taken from the conversation at creation time and handed to the
            // model's constructor.
            result = new SkypeCallRequestNotificationModel(aConversation.getConversationCall());
            break;
        default:
            break;
        }
        // Called even when result is null; setCommonStuff returns early in that case, so unknown
        // or unresolved types fall through to a null return.
        setCommonStuff(result, aConversation, aMessage);
        return result;
    }

    /**
     * @param aConversation
     *            the convo.
     * @return the model.
     */
    private BaseConversationNotificationModel createScreenShareModel(IConversation aConversation)
    {
        BaseConversationNotificationModel result;
        // Chains through the screen share manager to the conversation's share and its single
        // pending request.
        IPendingShareRequest request = itsApplication.getScreenShareManager().getScreenShareFor(aConversation)
                .getPendingRequest();
        if (request != null)
        {
            result = new ScreenShareRequestNotificationModel(request);
        }
        else
        {
            // Logs the conversation recipients so a message that arrives with no matching pending
            // request can be traced, and then yields null.
            PeldevikLogger.getLogger().warning(
                    new StringBuffer().append("Invalid share request notification ")
                            .append(aConversation.getRecipients().toString()).toString());
            result = null;
        }
        return result;
    }

    /**
     * @param aConversation
     *            the convo.
     * @param aMessage
     *            the message.
     * @return the model.
     */
    private BaseConversationNotificationModel createControlRequestModel(IConversation aConversation, Message aMessage)
    {
        // Null unless some pending control request's requester equals the message sender.
        BaseConversationNotificationModel result = null;
        IPerson from = aMessage.getFrom();
        // Walks the pending control requests for this conversation's screen share, using
        // IPerson.equals to compare each requester with the sender.
        for (IPendingControlRequest controlRequest : (List<IPendingControlRequest>) itsApplication
                .getScreenShareManager().getScreenShareFor(aConversation).getPendingControlRequests())
        {
            if (controlRequest.getRequester().equals(from))
            {
                // The first matching requester wins; the break stops the search, so a later
                // duplicate request from the same person is ignored.
                result = new ControlRequestNotificationModel(controlRequest);
                break;
            }
        }

        // No pending request from this sender, for example after the request was already handled,
        // so a warning is logged and null is returned.
        if (result == null)
        {
            PeldevikLogger.getLogger().warning(
                    new StringBuffer().append("Invalid control request notification from ").append(from).append(" ")
                            .append(aConversation.getRecipients().toString()).toString());
        }
        return result;
    }

    /**
     * @param aConversation
     *            the convo.
     * @param aFrom
     *            who is asking us.
     * @return the model.
     */
    public BaseConversationNotificationModel createControlRequestModel(IConversation aConversation, IPerson aFrom)
    {
        // Builds a Message from the requester with a null second argument, so callers without a
        // real message can reuse the message-driven lookup.
        Message message = new Message(aFrom, null);
        // Type 3 makes the model's message agree with the control-request branch that
        // create(IConversation, Message) would take.
        message.setType(3);
        BaseConversationNotificationModel result = createControlRequestModel(aConversation, message);
        // Shares the null guard in setCommonStuff, so a missing pending request gives a null
        // return rather than a partly wired model.
        setCommonStuff(result, aConversation, message);
        return result;
    }

    /**
     * Set the common stuff.
     * 
     * @param aModel
     *            the model to set it on.
     * @param aConversation
     *            the convo.
     * @param aMessage
     *            the message.
     */
    private void setCommonStuff(BaseConversationNotificationModel aModel, IConversation aConversation, Message aMessage)
    {
        // Lets callers pass the result of any lookup straight in, even when that lookup returned
        // null.
        if (aModel == null)
        {
            return;
        }
        // Gives every conversation model the same collaborators, plus the conversation and message
        // it describes. Fields that are still unset are passed on as null.
        aModel.setResources(itsResources);
        aModel.setButtonFactory(itsButtonFactory);
        aModel.setNotifications(itsNotifications);
        aModel.setConversationsView(itsConversationsView);
        aModel.setConversation(aConversation);
        aModel.setBrowserLauncher(itsBrowserLauncher);
        aModel.setLocalPreferences(itsLocalPreferences);
        aModel.setEmoticonManager(itsEmoticonManager);
        aModel.setMessage(aMessage);
    }

    /**
     * @param aRequest
     *            the request to be a model.
     * @return the model.
     */
    public INotificationModel create(IPendingShowMeRequest aRequest)
    {
        // The model is built around the pending request and takes its conversation from the
        // request itself rather than from a parameter. It gets no conversations view, browser
        // launcher or emoticon manager.
        ShowMeRequestNotificationModel result = new ShowMeRequestNotificationModel(aRequest);
        result.setButtonFactory(itsButtonFactory);
        result.setNotifications(itsNotifications);
        result.setResources(itsResources);
        result.setConversation(aRequest.getConversation());
        result.setLocalPreferences(itsLocalPreferences);
        // Returned as the general INotificationModel interface rather than the concrete show-me
        // model type.
        return result;
    }
}
