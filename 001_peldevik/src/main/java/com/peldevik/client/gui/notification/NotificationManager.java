package com.peldevik.client.gui.notification;

import com.peldevik.client.gui.FocusManager;
import com.peldevik.client.gui.components.SoundPlayer;
import com.peldevik.client.gui.components.notifications.INotificationMatchCritera;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notification;
import com.peldevik.client.gui.components.notifications.NotificationAnimationParameters;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.notification.models.BaseConversationNotificationModel;
import com.peldevik.client.gui.notification.models.ControlRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ScreenShareRequestNotificationModel;
import com.peldevik.client.gui.notification.models.ShowMeRequestNotificationModel;
import com.peldevik.client.gui.notification.models.SkypeCallRequestNotificationModel;
import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.externalaccounts.IExternalRequestToBeContact;
import com.peldevik.client.model.externalaccounts.IRequestToBeExternalContactListener;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.IConfCallInviteStatusListener;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.model.screen.IShowMeRequestListener;
import com.peldevik.client.model.usernetwork.IRequestToBeContact;
import com.peldevik.client.model.usernetwork.IRequestToBeContactListener;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

/**
 * Listens to model events and turns them into popups, or cancels popups that no longer apply.
 * Models come from the factory, and Notifications shows and removes them.
 */
public class NotificationManager
        implements INewMessageListener, IActiveConversationListener, IRequestToBeContactListener,
        IRequestToBeExternalContactListener, IScreenShareStartStopListener, IConfCallInviteStatusListener,
        IShowMeRequestListener, IConversationCallListener
{
    private IResources itsResources;
    private IPlatform itsPlatform;
    private ILocalPreferences itsLocalPreferences;

    /**
     * Initialised so the field is never null, but setNotifications replaces it. The factory must
     * be given the same instance, or cancel calls here will not reach the popups it creates.
     */
    private Notifications itsNotifications = new Notifications();
    private NotificationFactory itsNotificationFactory;
    private FocusManager itsFocusManager;

    /** The chat we are actively looking at. */
    private IConversation itsActiveConversation;

    /**
     * Default CTOR.
     */
    public NotificationManager()
    {
    }

    /**
     * Set the factory that makes the notifications.
     * 
     * @param aNotificationFactory
     *            the factory.
     */
    public void setNotificationFactory(NotificationFactory aNotificationFactory)
    {
        itsNotificationFactory = aNotificationFactory;
    }

    /**
     * Set the notifications owner. Notifications owns the pop ups. We create
     * them, give them to {@link Notifications} which shows the popups and
     * removes them.
     * 
     * @param aNotifications
     *            the ptr.
     */
    public void setNotifications(Notifications aNotifications)
    {
        itsNotifications = aNotifications;
    }

    /**
     * @param aFocusManager
     *            who tells us whether we are visible or not.
     */
    public void setFocusManager(FocusManager aFocusManager)
    {
        itsFocusManager = aFocusManager;
    }

    /**
     * Who has our local prefs.
     * 
     * @param aLocalPrefs
     *            the ptr
     */
    public void setLocalPreferences(ILocalPreferences aLocalPrefs)
    {
        itsLocalPreferences = aLocalPrefs;
    }

    /**
     * A ptr to our resources.
     * 
     * @param aResources
     *            the resources.
     */
    public void setResources(IResources aResources)
    {
        itsResources = aResources;
    }

    /**
     * Injected ptr to the platform object.
     * 
     * @param aPlatform
     *            the platform object.
     */
    public void setPlatform(IPlatform aPlatform)
    {
        itsPlatform = aPlatform;
    }

    /**
     * Notification from a chat we are in.
     * 
     * @param aConversation
     *            the chat,
     * @param aMessage
     *            the new or changed messsage.
     */
    public void newMessage(IConversation aConversation, Message aMessage)
    {
        // Historical messages are replayed history, not new events, so they never raise a popup.
        if (aMessage.isHistorical())
        {
            return;
        }
        // Blank messages of type 0, the chat type, are skipped; blank messages of other types
        // still notify.
        if (aMessage.getType() == 0 && aMessage.isBlank())
        {
            return;
        }

        // Self?
        if (aMessage.getFrom().isMe())
        {
            return;
        }
        // The factory may return null; displayNotification ignores it.
        displayNotification(itsNotificationFactory.create(aConversation, aMessage));
    }

    /**
     * Set the active chat.
     * 
     * @param aActiveConversation
     *            the chat, null if no chat.
     */
    public void conversationActive(IConversation aActiveConversation)
    {
        itsActiveConversation = aActiveConversation;
        // Clearing the active chat with null cancels nothing; queued popups stay.
        if (itsActiveConversation != null)
        {
            // Opening a chat clears its queued popups, since the user can now see them there.
            cancelAllNotificationsForActiveConversation();
        }
    }

    /**
     * Request to be a contact.
     * 
     * @param aRequest
     *            the person that wants to add us or vice. versa
     */
    public void requestToBeContact(IRequestToBeContact aRequest)
    {
        startAudioVisualNotification(itsNotificationFactory.create(aRequest));
    }

    /**
     * Request to be a contact.
     * 
     * @param aRequest
     *            the person that wants to add us or vice. versa
     */
    public void requestToBeExternalContact(IExternalRequestToBeContact aRequest)
    {
        startAudioVisualNotification(itsNotificationFactory.create(aRequest));
    }

    /**
     * Someone started sharing.
     * 
     * @param aConversation
     *            the conversation.
     */
    public void shareStarted(IConversation aConversation)
    {
        // Once sharing starts, any pending request to share in that conversation is obsolete.
        removeAllScreenShareRequestsFor(aConversation);
    }

    /**
     * Someone stopped sharing.
     * 
     * @param aConversation
     *            the conversation.
     */
    public void shareEnded(final IConversation aConversation)
    {
        INotificationMatchCritera critera = new INotificationMatchCritera()
        {
            public boolean match(INotificationModel aModel)
            {
                if (aModel instanceof ScreenShareRequestNotificationModel
                        || aModel instanceof ControlRequestNotificationModel)
                {
                    // Both request kinds depend on an active share, so both are cancelled when it
                    // ends.
                    return ((BaseConversationNotificationModel) aModel).isForConversation(aConversation);
                }
                return false;
            }
        };
        itsNotifications.cancel(critera);
    }

    /**
     * Remove all the screen share request notifications for a given convo.
     * 
     * @param aConversation
     *            the convo to look for.
     */
    public void removeAllScreenShareRequestsFor(final IConversation aConversation)
    {
        INotificationMatchCritera critera = new INotificationMatchCritera()
        {
            public boolean match(INotificationModel aModel)
            {
                if (aModel instanceof ScreenShareRequestNotificationModel)
                {
                    return ((ScreenShareRequestNotificationModel) aModel).isForConversation(aConversation);
                }
                return false;
            }
        };
        itsNotifications.cancel(critera);
    }

    /**
     * @param aModel
     *            the model. May be <code> null </code>.
     */
    private void displayNotification(BaseConversationNotificationModel aModel)
    {
        // Trivial.
        if (aModel == null)
        {
            return;
        }
        // isToDisplay is given the active chat, so the model can suppress itself for the
        // conversation already on screen.
        if (aModel.isToDisplay(itsActiveConversation))
        {
            startAudioVisualNotification(aModel);
        }
    }

    /**
     * Cancel all queued up notifications for the active conversation.
     */
    private void cancelAllNotificationsForActiveConversation()
    {
        INotificationMatchCritera critera = new INotificationMatchCritera()
        {
            public boolean match(INotificationModel aNotificationModel)
            {
                // Non-conversation popups, such as contact requests, are never cancelled by a
                // change of chat.
                if (!(aNotificationModel instanceof BaseConversationNotificationModel))
                {
                    return false;
                }
                // A model is cancelled exactly when it would no longer be displayed for the new
                // active chat. This is the same test displayNotification uses, which keeps the two
                // consistent.
                if (((BaseConversationNotificationModel) aNotificationModel).isToDisplay(itsActiveConversation))
                {
                    return false;
                }
                return true;
            }
        };
        itsNotifications.cancel(critera);
    }

    /**
     * Create and show.
     * 
     * @param aModel
     *            the model for the notification. Never <code> null </code>
     */
    private void startAudioVisualNotification(INotificationModel aModel)
    {
        NotificationAnimationParameters parameters = itsPlatform.getNotificationAnimationParameters();
        // Despite its name, this is true when the application is not in focus, and it is passed to
        // start as such.
        boolean windowIsActivated = !itsFocusManager.isApplicationInFocus();
        Notification notification = new Notification(aModel, parameters, itsNotifications);
        itsNotifications.start(notification, windowIsActivated);

        // Sound follows the preference only; the popup is shown regardless.
        if (itsLocalPreferences.isSoundEnabled())
        {
            // Constructing the player is enough to play the sound; no reference is kept.
            new SoundPlayer(itsResources.getSound("alert"));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.model.impl.IConfCallInviteStatusListener#onConfCallInvite(com.peldevik.client.model
     * .impl.Conversation, com.peldevik.client.model.IPerson, java.lang.String)
     */
    public void onConfCallInvite(Conversation aConversation, IPerson aSender, String aConfConversationId)
    {
        // The three-argument create marks the invite as a start; the end event below uses the
        // two-argument form, which does not.
        startAudioVisualNotification(itsNotificationFactory.create(aSender, aConversation, aConfConversationId));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.model.impl.IConfCallInviteStatusListener#onConfCallInviteEnd(com.peldevik.client
     * .model.impl.Conversation, com.peldevik.client.model.IPerson)
     */
    public void onConfCallInviteEnd(Conversation aConversation, IPerson aSender)
    {
        startAudioVisualNotification(itsNotificationFactory.create(aSender, aConversation));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.model.screen.IShowMeRequestListener#showMeDeclined(com.peldevik.client.model.screen.IPendingShowMeRequest)
     */
    public void showMeDeclined(IPendingShowMeRequest aRequest)
    {
        // removeAllShowMeRequests only builds the criteria; the cancel call here is what removes
        // the popups.
        INotificationMatchCritera critera = removeAllShowMeRequests(aRequest.getConversation());
        itsNotifications.cancel(critera);
    }

    /**
     * @param aConversation
     *            the convo to match.
     * @return the criteria.
     */
    public INotificationMatchCritera removeAllShowMeRequests(final IConversation aConversation)
    {
        INotificationMatchCritera critera = new INotificationMatchCritera()
        {
            public boolean match(INotificationModel aModel)
            {
                if (aModel instanceof ShowMeRequestNotificationModel)
                {
                    return ((ShowMeRequestNotificationModel) aModel).isForConversation(aConversation);
                }
                return false;
            }
        };
        return critera;
    }

    /**
     * Remove the skype call request.
     * 
     * @param aConversation
     *            the convo.
     */
    public void removeSkypeCallRequest(final IConversation aConversation)
    {
        INotificationMatchCritera critera = new INotificationMatchCritera()
        {
            public boolean match(INotificationModel aModel)
            {
                if (aModel instanceof SkypeCallRequestNotificationModel)
                {
                    return ((SkypeCallRequestNotificationModel) aModel).isForConversation(aConversation);
                }
                return false;
            }
        };
        itsNotifications.cancel(critera);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.model.screen.IShowMeRequestListener#showMeRequested(com.peldevik.client.model.screen.IPendingShowMeRequest)
     */
    public void showMeRequested(IPendingShowMeRequest aRequest)
    {
        startAudioVisualNotification(itsNotificationFactory.create(aRequest));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.model.IConversationCallListener#conversationCallDurationUpdated(com.peldevik.client.model.IConversation)
     */
    public void conversationCallDurationUpdated(IConversation aConversation)
    {
        // Nothing to do on duration changes.
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.peldevik.client.model.IConversationCallListener#conversationCallUpdated(com.peldevik.client.model.IConversation)
     */
    public void conversationCallUpdated(IConversation aConversation)
    {
        // Any state other than incoming ringing means the call was answered, rejected or ended, so
        // its request popup is removed. A null call would throw here.
        if (aConversation.getConversationCall().getCallStatus() != IConversationCall.CallStatus.kIncomingRinging)
        {
            removeSkypeCallRequest(aConversation);
        }
    }
}
