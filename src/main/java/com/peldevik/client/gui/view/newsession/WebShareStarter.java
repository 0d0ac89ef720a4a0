/*
 * Starts, replaces or extends the user's web-share conversation for a start request. The start
 * button is disabled first, then the existing web share is looked up: participants are added to
 * it, it is kept if the user declines to close it, or it is left and a new session is created. A
 * new session first has meeting and voice resources allocated asynchronously when the request
 * lacks them, and the allocated details are stored back on the request for later steps. Once the
 * conversation arrives through a callback, participants are sorted into invitations, an offline
 * warning and direct additions; the conversation is shown and screen sharing may start. Each path
 * that reaches a result ends in onSuccess or onError, and both re-enable the start button.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.person.ContactGroupAnalyser;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.contactsroster.StartButtonGui;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.screen.ScreenSharingType;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class WebShareStarter {

    public WebShareStarter() {
        super();
    }

    public void setRosterConvMediator(RosterConvMediator aRosterConvMediator) {
        itsRosterConvMediator = aRosterConvMediator;
    }

    public void setPresenceDetailsManager(PresenceDetailsManager pdm) {
        itsPresenceDetailsManager = pdm;
    }

    public void setApplication(IApplication anApplication) {
        itsApplication = anApplication;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setStartButtonGui(StartButtonGui anItsStartButtonGui) {
        itsStartButtonGui = anItsStartButtonGui;
    }

    public void setGui(Gui anItsGui) {
        itsGui = anItsGui;
    }

    public void setLabelFactory(NewLabelFactory newLabelFactory) {
        itsLabelFactory = newLabelFactory;
    }

    public void setParentFrame(JFrame mainFrame) {
        itsParentFrame = mainFrame;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer popupMessageDisplayer) {
        itsPopupMessageDisplayer = popupMessageDisplayer;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    /**
     * All collaborators must be set through the setters before this is called. The button stays
     * disabled until tidyUp runs from onSuccess or onError, which on the allocation and creation
     * paths only happens once an asynchronous callback fires.
     */
    public void findOrCreateWebShare(WebShareStartRequest aRequest) {
        itsStartButtonGui.setButtonEnabled(false);
        IConversation conv = itsApplication.findMyWebShareConversation();

        // With an existing web share and a request to add to it, nothing is closed, left or
        // created.
        if (conv != null && aRequest.isAddParticipantsToExisting()) {
            addParticipantsToExistingWebShareAndShow(conv, aRequest);
            return;
        }

        // The check returns true whenever conv is null, so on this branch conv is always an
        // existing conversation that is reported as started and shown again.
        if (!isOkToCloseExistingWebShare(conv, aRequest)) {
            // Close down existing meeting? Answer was no.
            onSuccess(conv);
            show(conv);
            return;
        }

        // Leave from the old one at this point
        if (conv != null) {
            // The old conversation is left before any new session is requested, so a later
            // allocation failure or timeout leaves the user with no web share.
            conv.leave();
        }

        // When the request already carries meeting and voice details, allocation is skipped.
        // Otherwise the details are allocated first and the session is created from the callback.
        if (aRequest.hasAllocatedMeetingDetails() && aRequest.hasAllocatedVoiceConferencing()) {
            createNewWebSessionAndDisplay(aRequest);
        } else {
            allocateMeetingDetailsThenCreateNewWebSessionAndDisplay(aRequest);
        }
    }

    /**
     * Returns true without asking when there is no existing share, when it has no messages and no
     * recipients, or when the request does not ask. For example, an existing share with zero
     * messages and zero recipients is closed silently. Only otherwise does the yes/no popup
     * decide.
     */
    private boolean isOkToCloseExistingWebShare(IConversation conv, WebShareStartRequest aRequest) {
        if (conv == null) {
            return true;
        }
        if (!isWorthConfirmingClose(conv)) {
            return true;
        }
        if (!aRequest.isAskAboutCloseExisting()) {
            return true;
        }
        return itsPopupMessageDisplayer.showYesNoPopup(itsParentFrame,
                "dialog.start.confirm.new.websession.message",
                "dialog.start.confirm.new.websession.title");
    }

    private boolean isWorthConfirmingClose(IConversation conv) {
        // One message or one recipient is enough to make closing worth confirming.
        return conv.hasMessages() || conv.getRecipients().size() > 0;
    }

    private void show(IConversation conv) {
        itsRosterConvMediator.viewConversation(conv);
    }

    /**
     * Results are written into the request, so createNewWebSessionAndDisplay and the external
     * invitations later read the allocated meeting details and voice conferencing from it.
     */
    private void allocateMeetingDetailsThenCreateNewWebSessionAndDisplay(final WebShareStartRequest aRequest) {
        IAllocateVoiceAndWebConfResourcesCallback vcCallback = new IAllocateVoiceAndWebConfResourcesCallback() {
            // A failed allocation only re-enables the button; listeners are not told of a start.
            public void allocationFailed() {
                onError();
            }

            public void voiceAndWebConfResourcesAllocated(MeetingVoiceConferencing aVoiceConferencing, MeetingWebConferencing aMeetingDetails) {
                aRequest.setMeetingDetails(aMeetingDetails);
                aRequest.setVoiceConferencing(aVoiceConferencing);
                createNewWebSessionAndDisplay(aRequest);
            }
        };
        IMeetingInfoManager meetingInfoManager = itsApplication.getMeetingInfoManager();
        // The voice conferencing carries the current user's profile package, and the web
        // conferencing object is passed empty for the allocation to fill.
        MeetingVoiceConferencing voiceConferencing = new MeetingVoiceConferencing();
        voiceConferencing.setPackage(
                itsApplication.getCurrentUser()
                        .getProfile()
                        .getVoiceConferencingPackage()
        );
        meetingInfoManager.allocateVoiceAndWebConfResources(
                voiceConferencing,
                new MeetingWebConferencing(),
                vcCallback
        );
    }

    /**
     * The session is created asynchronously: a timeout re-enables the button through onError, and
     * a found or created conversation goes on to displayNewWebShare.
     */
    private void createNewWebSessionAndDisplay(final WebShareStartRequest aRequest) {
        IConversationFoundOrCreatedCallback convCallback = new IConversationFoundOrCreatedCallback() {
            public void onTimeout() {
                onError();
            }

            public void conversationFoundOrCreated(
                    IConversation aConversation) {
                displayNewWebShare(aRequest, aConversation);
            }
        };
        itsApplication.createWebSession(convCallback,
                aRequest.getVoiceConferencing(), aRequest.getMeetingDetails());
    }

    /**
     * Any feature status notification is shown before the blocked check, so it appears even when
     * the feature is blocked. A blocked conversation is still reported as started, but gets no
     * participants, is not shown and starts no screen sharing.
     */
    private void displayNewWebShare(WebShareStartRequest request,
            IConversation conv) {

        if (conv.getFeatureStatusNotification() != null) {
            itsGui.showUserNotification(conv.getFeatureStatusNotification(),
                    itsParentFrame);
        }

        if (conv.isFeatureBlocked()) {
            onSuccess(conv);
            return;
        }

        // Participants are handled before the conversation is shown, and screen sharing starts
        // only after it is visible.
        inviteExternalWarnAboutUnavailableAndAddAvailableContacts(request, conv);
        show(conv);
        startScreenSharingIfRequested(request, conv);
        onSuccess(conv);
    }

    /**
     * Unlike displayNewWebShare, listeners are notified before the conversation is shown, and no
     * screen sharing is started here.
     */
    private void addParticipantsToExistingWebShareAndShow(IConversation conv, WebShareStartRequest aRequest) {
        inviteExternalWarnAboutUnavailableAndAddAvailableContacts(aRequest, conv);
        onSuccess(conv);
        show(conv);
    }

    /**
     * Request participants are split using the contact connections store and the contact store.
     * Skype contacts and online external contacts get an invitation carrying the request's meeting
     * details; unavailable persons trigger a warning dialog; available users are added to the
     * conversation directly.
     */
    private void inviteExternalWarnAboutUnavailableAndAddAvailableContacts(WebShareStartRequest request,
            IConversation conv) {
        ContactGroupAnalyser storeAnalyser = new ContactGroupAnalyser(
                itsApplication.getUserPrivateData().getContactConnectionsStore(), itsApplication.getContactStore());
        storeAnalyser.analyse(request.getParticipants());
        List<IPerson> unavailablePersonList = storeAnalyser.getUnavailablePersons();
        List<IPerson> availablePeldevikRecipients = storeAnalyser.getAvailablePeldevikUsers();

        List<Contact> externalsPlusAvailableSkypeList = new ArrayList<Contact>(
                storeAnalyser.getSkypeContacts());
        externalsPlusAvailableSkypeList.addAll(
                storeAnalyser.getOnlineExternalContacts()
        );

        inviteExternalContacts(externalsPlusAvailableSkypeList, request);
        warnAboutUnavailableContacts(unavailablePersonList, conv);
        conv.addContactsToConversation(availablePeldevikRecipients);
    }

    private void inviteExternalContacts(List<Contact>  contactsToInvite,
            WebShareStartRequest request) {
        WebShareExternalContactInviter inviter =
                new WebShareExternalContactInviter(itsResources, itsApplication);
        inviter.invite(contactsToInvite, request.getMeetingDetails());
    }

    /**
     * A type of None does nothing. Any other type first ends all current sharing, then starts
     * sharing in the conversation, passing true for the last argument only when the type is
     * SingleApplication.
     */
    private void startScreenSharingIfRequested(WebShareStartRequest aRequest, IConversation conv) {
        ScreenSharingType requestedSharing = aRequest
                .getTypeOfScreenSharingToStart();
        if (requestedSharing != ScreenSharingType.None) {
            itsApplication.getScreenShareManager().endAllSharing();
            itsGui.startScreenShare(conv, aRequest.isRequireScreenShareConfirmation(),
                    requestedSharing == ScreenSharingType.SingleApplication);
        }
    }

    /**
     * An empty list shows no dialog. Otherwise every setter is called before build, and build
     * before show.
     */
    private void warnAboutUnavailableContacts(List<IPerson> unavailablePersonList, IConversation conv) {
        if (unavailablePersonList.size() == 0) {
            return;
        }

        OfflineContactsStartingWebShareWarning warning = new OfflineContactsStartingWebShareWarning();
        warning.setParent(itsParentFrame);
        warning.setResources(itsResources);
        warning.setButtonFactory(itsButtonFactory);
        warning.setLabelFactory(itsLabelFactory);
        warning.setUnavailableParticipants(unavailablePersonList);
        warning.setPresenceDetailsManager(itsPresenceDetailsManager);
        warning.setFromConversation(conv);
        warning.build();
        warning.show();
    }

    /**
     * Listeners are notified with the conversation before the button is re-enabled.
     */
    private void onSuccess(IConversation conv) {
        itsApplication.getWebSessionListenerNotifier().notifyOfStart(conv);
        tidyUp();
    }

    private void onError() {
        tidyUp();
    }

    private void tidyUp() {
        itsStartButtonGui.setButtonEnabled(true);
    }

    /**
     * Each field is null until its setter is called; findOrCreateWebShare uses the start button
     * and the application immediately.
     */
    private RosterConvMediator itsRosterConvMediator;
    private StartButtonGui itsStartButtonGui;
    private Gui itsGui;
    private JFrame itsParentFrame;
    private ButtonFactory itsButtonFactory;
    private NewLabelFactory itsLabelFactory;
    private IResources itsResources;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private IApplication itsApplication;
    private PresenceDetailsManager itsPresenceDetailsManager;
}
