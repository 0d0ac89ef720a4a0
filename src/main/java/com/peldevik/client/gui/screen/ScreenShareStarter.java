/*
 * Decides whether the current user may start a screen share in a conversation, shows a dialog or
 * popup for each refusal, and passes share and show-me requests to the application's screen share
 * manager. Every collaborator is injected through a setter, and the application, GUI, resources
 * and message displayer must all be set before checkStartShareOrDisplayErrorMessge runs, since it
 * uses them without null checks. As a share start/stop listener, the class remembers the
 * conversation whose share started last and clears it when a share ends; the already-sharing
 * message uses it to name the recipients. startShare itself makes no checks, so callers run the
 * check first and start only on true.
 */
package com.peldevik.client.gui.screen;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.Collection;

public class ScreenShareStarter implements IScreenShareStartStopListener 
{
    private IApplication itsApplication;
    private IResources itsResources;
    private IPopupMessageDisplayer itsMessageDisplayer;
    /**
     * Set by shareStarted whether or not this user is the sharer, and cleared by shareEnded
     * whichever conversation ended.
     */
    private IConversation itsSharingConversation;
    private ILocalPreferences itsLocalPreferences;
    private Gui itsGui;
    
    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setLocalPreferences(ILocalPreferences localPreferences) {
        itsLocalPreferences = localPreferences;
    }

    public void setApplication(IApplication application) {
        itsApplication = application;
    }

    public void setMessageDisplayer(IPopupMessageDisplayer messageDisplayer) {
        itsMessageDisplayer = messageDisplayer;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }
    
    public void shareEnded(IConversation conversation) {
        itsSharingConversation = null;
    }

    public void shareStarted(IConversation conversation, boolean isMeSharing) {
        itsSharingConversation = conversation;
    }

    /**
     * Runs four checks in order: participant limit, an existing share, a pending request and
     * nobody online. The first check that fails shows its message and returns false, so later
     * checks are skipped; true means every check passed.
     */
    public boolean checkStartShareOrDisplayErrorMessge(Component parentComponent, IConversation conversation) {
        IUserProfile currentUserProfile = itsApplication.getCurrentUser().getProfile();
        if (currentUserProfile.hasScreenShareParticipantLimit()) {
            int numberOfParticipants = conversation.getRecipients().size(); 
            // Example: a limit of 3 with 5 recipients gives -2 and the limit dialog; 3 recipients
            // gives 0 and the check passes.
            int numberOfAdditionalUsers = currentUserProfile.getScreenShareParticipantLimit() - numberOfParticipants;
            if (numberOfAdditionalUsers < 0) {                
                itsGui.showParticipantsLimitDialog(parentComponent, "error");
                return false;
            }
        }
        
        if (itsApplication.getScreenShareManager().isSharingOrWaitingForOthersToAccept()) {
            Collection screenShareConversations = itsApplication.getScreenShareManager().getSharingConversations();
            IConversation conv = null;
            // The remembered conversation is preferred; otherwise the first element of the
            // manager's collection of sharing conversations is used.
            if (itsSharingConversation != null) {
                conv = itsSharingConversation;
            } else {
                conv = (IConversation) screenShareConversations.iterator().next();
            }
            String userName = conv.getRecipients().toString();
            String errorMessage = itsResources.formatString("popup.alreadySharingwith", userName);
            itsMessageDisplayer.showErrorPopup(parentComponent, errorMessage);
            return false;
        }
        
        IScreenShare screenSharer = itsApplication.getScreenShareManager().getScreenShareFor(conversation);
        // A request still pending on this conversation's share blocks a new one, and the message
        // names that share's sharer by nickname.
        if (screenSharer.getPendingRequest() != null) {
            String errorMessage = itsResources.formatString("popup.requested.share.from", screenSharer.getSharer().getNickname());
            itsMessageDisplayer.showErrorPopup(parentComponent, errorMessage);
            return false;
        }
        
        // Viewers of a web share join by its link once it has started, so only the others need
        // someone online.
        if (!conversation.isWebConversation() && conversation.isEveryOneOffline()) {
            IParticipantList recipients = conversation.getRecipients();
            // With a single recipient, the message is formatted with that recipient's name; with
            // several, the plural key goes to the error popup.
            if (recipients.size() == 1) {
                String errorMessage = itsResources.formatString("popup.nobody.is.online.to.accept.your.share.request.singular", recipients.toString());
                itsMessageDisplayer.showPopup(parentComponent, errorMessage);
            } else {
                itsMessageDisplayer.showErrorPopup(parentComponent, "popup.nobody.is.online.to.accept.your.share.request.plural");
            }
            return false;
        }
        
        return true;
    }
    
    /**
     * The share takes its quality (fastest or best) from the local preferences itself.
     */
    public void startShare(IConversation conversation) {
        // Runs no checks; the share is requested as it stands.
        itsApplication.getScreenShareManager().requestToShare(conversation);
    }

    public void requestShare(IConversation conversation)
    {
        // Takes the first contact in the recipient list as the person to ask, so the list needs at
        // least one contact.
        requestShare(conversation, conversation.getRecipients().getContacts().get(0));
    }

    /**
     * Asks the given participant to show their screen.
     */
    public void requestShare(IConversation conversation, IXmppAddressablePerson sharerToBe)
    {
        itsApplication.getScreenShareManager().showMe(conversation, sharerToBe);
    }

}
