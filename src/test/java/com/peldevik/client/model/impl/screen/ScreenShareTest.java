package com.peldevik.client.model.impl.screen;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.currentuser.CurrentUser;

import org.junit.Test;

public class ScreenShareTest {

    /** The one viewer of a web share leaving the share (a "left" answer) leaves its sharer sharing. */
    @Test
    public void aWebShareGoesOnSharingWhenItsOnlyViewerLeaves() {
        IScreenShareManagerApiToScreenShare manager = mock(IScreenShareManagerApiToScreenShare.class, RETURNS_DEEP_STUBS);
        CurrentUser me = mock(CurrentUser.class);
        when(me.isMe()).thenReturn(true);
        when(manager.getCurrentUser()).thenReturn(me);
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
}
