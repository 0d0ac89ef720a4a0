/*
 * Receives model events through many listener interfaces and forwards each one to the
 * conversations gui, the screen share viewer, or both. It keeps no state beyond those two
 * collaborators, which must be set before any event arrives. Conversation lifecycle events open,
 * retitle or remove tabs. Screen share events go to the viewer for image, mouse and progress data,
 * and to both collaborators for start, end, controller changes and switches. Presence, nickname
 * and roster changes refresh people. Several callbacks do nothing.
 */
package com.peldevik.client.gui.view.conversation;

import com.peldevik.client.gui.view.screenviewer.ShareScreenViewerView;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCallListener;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.IWebSessionListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.call.IVoiceCallListener;
import com.peldevik.client.model.impl.IConfCallInviteStatusListener;
import com.peldevik.client.model.impl.notifiers.IShowScreenShareStatusListener;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareStatusListener;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;

public class ConversationsView implements
        INewMessageListener, IScreenShareStatusListener, IActiveConversationListener,
        IPersonChangeListener, IConversationListener, IVoiceCallListener,
        IRosterChangeListener, IWebSessionListener, IConfCallInviteStatusListener,
        ICurrentUserChangeListener, IConversationCallListener, IShowScreenShareStatusListener {

    private ConversationsGui itsConversationsGui;
    private ShareScreenViewerView itsShareScreenViewerView;
    
    public void setShareScreenViewerView(ShareScreenViewerView shareScreenViewerView) {
        itsShareScreenViewerView = shareScreenViewerView;
    }

    public void setConversationsGui(ConversationsGui conversationsGui) {
        itsConversationsGui = conversationsGui;
    }

    public void onOpenConversationView(IConversation iConversation) {
        itsConversationsGui.showConversationTab(iConversation);
    }

    public void newMessage(IConversation iConversation, Message message) {
        itsConversationsGui.messageAdded(iConversation, message);
    }

    /**
     * The list is raw, so each element is cast. A non-conversation element throws
     * ClassCastException. Tabs open in list order.
     */
    public void conversationsAdded(List iConversation) {
        for (int i = 0; i < iConversation.size(); i++) {
            IConversation conversation = (IConversation) iConversation.get(i);
            itsConversationsGui.showConversationTab(conversation);
        }
    }

    public void conversationsActivity(List iConversation) {
        // ignore
    }

    /**
     * Reading a conversation changes only its tab title here.
     */
    public void conversationRead(IConversation iConversation) {
        itsConversationsGui.updateTabTitleFor(iConversation);
    }
    
    public void conversationRemoved(IConversation conversation) {
        itsConversationsGui.conversationRemoved(conversation);
    }

    /**
     * The replacement takes the removed conversation's place as a tab of its own.
     */
    public void replaceConversation(IConversation conversationToRemove, IConversation replacementConversation) {
        // Removal runs first, so the old tab is gone before the replacement's tab is shown.
        itsConversationsGui.conversationRemoved(conversationToRemove);
        itsConversationsGui.showConversationTab(replacementConversation);
    }
    
    /**
     * The gui switches first, then the viewer, so both follow the same conversation.
     */
    public void switchConversation(IConversation previousConversation, IConversation currentConversation) {
        itsConversationsGui.switchConversation(previousConversation, currentConversation);
        // Need to check if there is a shareviewer there active, let it know
        itsShareScreenViewerView.switchConversation(previousConversation, currentConversation);
    }

    /**
     * Does nothing when no conversations are displayed. Otherwise it raises the conversations
     * window and then the share viewer, in that order.
     */
    public void showConversationsViewIfDisplayingConversations() {
        if (itsConversationsGui.isDisplayingConversations()) {
            itsConversationsGui.bringToFront();
            itsShareScreenViewerView.bringToFront();
        }
    }
    
    /**
     * A null conversation is ignored. Otherwise every message is marked read before the title
     * refresh, so the title reflects the new read state.
     */
    public void conversationActive(IConversation iConversation) {
        if (iConversation == null) {
            return;
        }
        iConversation.markAllMessagesAsRead();
        itsConversationsGui.updateTabTitleFor(iConversation);
    }
    
    /**
     * A lost connection is handled exactly like an ended share, so both the gui and the viewer
     * hear of it.
     */
    public void connectionLost(IConversation conversation) {
        shareEnded(conversation);
    }
    
    public void connected(IConversation conversation) {
    }
    
    public void controllerChanged(IConversation conversation, IPerson controller) {
        itsConversationsGui.controllerChanged(conversation, controller);
        // Need to check if there is a shareviewer there active, let it know
        itsShareScreenViewerView.controllerChanged(conversation, controller);
    }

    /**
     * Image progress, images and mouse positions go only to the share viewer; the gui is not told.
     */
    public void imageReceiveProgress(IConversation conversation, int percentageReceived) {
        itsShareScreenViewerView.imageReceiveProgress(conversation, percentageReceived);
    }    

    public void imageReceived(IConversation conversation, BufferedImage image) {
        itsShareScreenViewerView.imageReceived(conversation, image);
    }

    /**
     * The slowest viewer's delay in milliseconds goes to the gui as a whole, not to the given
     * conversation.
     */
    public void receiverFeedback(IConversation conversation, IScreenSharePersonStatus status) {
        // Example: if the slowest viewer is 1500 ms behind, the gui receives 1500, whichever
        // conversation reported it.
        itsConversationsGui.setViewerBehindTimeInMs(status.getSlowestViewerBehindInMs());    
    }

    public void mousePositionReceived(IConversation conversation, Point mousePosition) {
        itsShareScreenViewerView.mousePositionReceived(conversation, mousePosition);
    }

    /**
     * A paused or restarted share keeps its tab; only the tab's title is refreshed.
     */
    public void sharePaused(IConversation conversation) {
        itsConversationsGui.updateTabTitleFor(conversation);
    }

    public void shareRestarted(IConversation conversation) {
        itsConversationsGui.updateTabTitleFor(conversation);
    }
    
    /**
     * The gui is told before the viewer. connectionLost also arrives here.
     */
    public void shareEnded(IConversation conversation) {
        itsConversationsGui.shareEnded(conversation);
        itsShareScreenViewerView.shareEnded(conversation);
    }
    
    public void shareRequested(IConversation conversation, IPendingShareRequest request) {        
        itsConversationsGui.shareRequested(conversation, request);
    }
    
    /**
     * isAuto is not passed on, so automatic and manual starts are handled the same way.
     */
    public void shareStarted(IConversation conversation, boolean isAuto) {
        itsConversationsGui.shareStarted(conversation);
        itsShareScreenViewerView.shareStarted(conversation);
    }

    public void showMeDeclined(IPendingShowMeRequest showMeRequest) {
        itsConversationsGui.showMeDeclined(showMeRequest);
    }
    
    public void showMeRequested(IPendingShowMeRequest request) {
        itsConversationsGui.showMeRequested(request);    
    }
    
    /**
     * Only a nickname change also refreshes the frame title; presence and feature changes just
     * update the person.
     */
    public void nicknameChanged(IPerson person) {
        itsConversationsGui.updatePerson(person);
        itsConversationsGui.updateFrameTitle();
    }
    
    public void presenceChanged(IPerson contact) {
        itsConversationsGui.updatePerson(contact);
    }

    public void clientFeaturesChanged(IPerson person) {
        itsConversationsGui.updatePerson(person);
    }
    
    /**
     * Roster additions, removals and bulk updates all collapse into the same detail-free refresh.
     */
    public void contactsAdded(List newlyAddedContacts) {
        itsConversationsGui.contactsAddedOrRemoved(); 
    }
    
    /**
     * A single new contact triggers nothing here, unlike contactsAdded.
     */
    public void newContactAdded(PeldevikContact iContact) {
    }
    
    public void contactRemoved(Contact contact) {
        itsConversationsGui.contactsAddedOrRemoved(); 
    }
    
    /**
     * Control requests are not shown by this view.
     */
    public void controlRequested(IConversation conversation, IPendingControlRequest controlRequest) {
    }

    public void voiceCallDetailsChanged(IConversation conversation) {
        // The share viewer built today shows no call details, so only the conversations are told.
        itsConversationsGui.voiceCallDetailsChanged(conversation);
    }

    /**
     * Only the end of a web session is forwarded; its start is ignored.
     */
    public void webSessionStarted(IConversation conversation) {
    }

    public void webSessionEnded(IConversation conversation) {
        itsConversationsGui.webSessionEnded(conversation);
    }

    public void startScreenShare(IConversation conversation) {
        itsConversationsGui.startScreenShare(conversation);
    }

    public void startConversationCall(IConversation conversation) {
        itsConversationsGui.startConversationCall(conversation);
    }

    /**
     * Closing a tab takes the same path as a conversation being removed.
     */
    public void closeConversationTab(IConversation conversation) {
        itsConversationsGui.conversationRemoved(conversation);
    }

    /**
     * An invite from another person starts the call in its tab, with the PIN shown.
     */
    public void onConfCallInvite(IConversation conversation) {
        itsConversationsGui.startConferenceCall(conversation, "", false);        
    }
    
    /**
     * The initiator is ignored. A received end and a sent end both close the call in the same way.
     */
    public void onConfCallInviteEnd(IConversation conversation, IPerson initiator) {
        itsConversationsGui.endConferenceCall(conversation);        
    }

    /**
     * The conference call toolbar has already started the call in the tab before sending the
     * invite, so there is nothing more to show.
     */
    public void onConfCallInviteSent(IConversation conversation) {
    }

    public void onConfCallInviteEndSent(IConversation conversation) {
        itsConversationsGui.endConferenceCall(conversation);
    }
    
    /**
     * Among current-user changes, only featurePackageChanged reaches the gui; email, location,
     * nickname and presence changes do nothing here.
     */
    public void emailVerified(ICurrentUser currentUser) {
    }

    public void featurePackageChanged() {
        itsConversationsGui.featurePackageChanged();
    }

    public void locationChanged(ICurrentUser currentUser) {
       
    }

    public void nicknameChanged(ICurrentUser currentUser) {
    }

    public void presenceChanged(ICurrentUser currentUser) {        
    }

    public void updateContactsInRoster(List<Contact> friends) {
        itsConversationsGui.contactsAddedOrRemoved();
    }

    /**
     * Call duration ticks and other call updates are forwarded separately, so the gui can handle a
     * simple duration refresh apart from other call changes.
     */
    public void conversationCallDurationUpdated(IConversation conversation) {
        itsConversationsGui.conversationCallDurationUpdated(conversation);
    }

    public void conversationCallUpdated(IConversation conversation) {
        itsConversationsGui.conversationCallUpdated(conversation);        
    }

    /**
     * The status and message are the conversation's web session limits.
     */
    public void showScreenShareStatus(IConversation conversation, IScreenShare receiver) {
        itsConversationsGui.showScreenShareStatus(conversation.getWebSessionLimitsStatus(),
                conversation.getWebSessionLimitsMessage(), conversation, receiver);
    }

}
