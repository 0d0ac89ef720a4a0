package com.peldevik.client.model.impl.screen;

import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.impl.Application;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.client.model.impl.WebSession;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class ScreenShareTest {

    /** The one viewer of a web share leaving the share (a "left" answer) leaves its sharer sharing. */
    @Test
    public void aWebShareGoesOnSharingWhenItsOnlyViewerLeaves() {
        IScreenShareManagerApiToScreenShare manager = sharersManager();
        IPerson bob = mock(IPerson.class);
        ParticipantList viewers = new ParticipantList();
        viewers.add(bob);
        Conversation webShare = mock(Conversation.class);
        when(webShare.isWebConversation()).thenReturn(true);
        when(webShare.getRecipients()).thenReturn(viewers);
        ScreenShare share = new ScreenShare(manager, webShare);
        share.setScreenSharingUserProfileAndInitProtocolLevel(mock(IUserScreenSharingProfile.class));
        share.requestToShare(new MediaRelayDetails("localhost", 443, "relay-1"), viewers);

        share.onShareRequestResponse(bob, false, null);

        verify(manager, never()).shareFinished(share);
    }

    /** A contact added with Add people to a web share that is sharing is asked to view the share. */
    @Test
    public void someoneAddedToASharingWebShareIsAskedToViewIt() {
        IScreenShareManagerApiToScreenShare manager = sharersManager();
        Application application = mock(Application.class, RETURNS_DEEP_STUBS);
        IXmppChatComms comms = mock(IXmppChatComms.class);
        Conversation webShare = new Conversation(new ConversationId("websession:1234"), new ArrayList<IPerson>(), comms,
                application, mock(IResources.class), new WebSession("websession:1234", new MeetingWebConferencing()),
                mock(ConversationListenerNotifier.class), mock(NewMessageListenerNotifier.class),
                mock(IConversationCall.class), mock(IUserProfile.class), mock(SwitchConversationManager.class));
        ScreenShare share = new ScreenShare(manager, webShare);
        share.setApplication(application);
        share.setScreenSharingUserProfileAndInitProtocolLevel(mock(IUserScreenSharingProfile.class));
        when(application.getScreenShareFor(webShare)).thenReturn(share);
        share.requestToShare(new MediaRelayDetails("localhost", 443, "relay-1"), webShare.getRecipients());
        verify(comms).sendMessage(eq(webShare), any(XmppSignalPacket.class));

        webShare.addContactsToConversation(Collections.singletonList(mock(IPerson.class)));

        verify(comms, times(2)).sendMessage(eq(webShare), any(XmppSignalPacket.class));
    }

    /** A share ended while the sharer still waits for the others' answers is not started when the wait runs out. */
    @Test
    public void anEndedShareIsNotStartedWhenTheWaitForAnswersRunsOut() throws Exception {
        IScreenShareManagerApiToScreenShare manager = sharersManager();
        IPerson bob = mock(IPerson.class);
        ParticipantList recipients = new ParticipantList();
        recipients.add(bob);
        recipients.add(mock(IPerson.class));
        Conversation group = mock(Conversation.class);
        when(group.getRecipients()).thenReturn(recipients);
        ScreenShare share = new ScreenShare(manager, group);
        share.setScreenSharingUserProfileAndInitProtocolLevel(mock(IUserScreenSharingProfile.class));
        share.requestToShare(new MediaRelayDetails("relay-1"), recipients);
        share.onShareRequestResponse(bob, true, null);

        share.end();
        Thread.sleep(3500);

        verify(manager, never()).getImageGrabber();
    }

    /** The only viewer of an external share, joined over the relay, leaving the conversation ends the share. */
    @Test
    public void anExternalShareEndsWhenItsViewerLeavesTheConversation() {
        IScreenShareManagerApiToScreenShare manager = sharersManager();
        IPerson bob = mock(IPerson.class);
        ParticipantList viewers = new ParticipantList();
        viewers.add(bob);
        Conversation external = mock(Conversation.class);
        when(external.isExternalConversation()).thenReturn(true);
        when(external.getRecipients()).thenReturn(viewers);
        ScreenShare share = new ScreenShare(manager, external);
        share.setScreenSharingUserProfileAndInitProtocolLevel(mock(IUserScreenSharingProfile.class));
        share.requestToShare(new MediaRelayDetails("relay-1"), viewers);
        share.onShareRequestResponse(bob, true, new InBandMessageConnectionId("connection-1"));

        share.onPersonLeftConversation(bob);

        verify(manager).shareFinished(share);
    }

    /** The screen share manager of the user who shares. */
    private static IScreenShareManagerApiToScreenShare sharersManager() {
        IScreenShareManagerApiToScreenShare manager = mock(IScreenShareManagerApiToScreenShare.class, RETURNS_DEEP_STUBS);
        CurrentUser me = mock(CurrentUser.class);
        when(me.isMe()).thenReturn(true);
        when(manager.getCurrentUser()).thenReturn(me);
        return manager;
    }
}
