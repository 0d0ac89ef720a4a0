package com.peldevik.client.gui.view.conversation;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.screen.IScreenShare;

import org.junit.Test;

public class ConversationsViewTest {

    private final ConversationsGui itsGui = mock(ConversationsGui.class);
    private final ConversationsView itsView = new ConversationsView();
    private final IConversation itsConversation = mock(IConversation.class);

    public ConversationsViewTest() {
        itsView.setConversationsGui(itsGui);
    }

    @Test
    public void aShareStatusShowsTheConversationsWebSessionLimits() {
        IScreenShare share = mock(IScreenShare.class);
        when(itsConversation.getWebSessionLimitsStatus()).thenReturn("warning");
        when(itsConversation.getWebSessionLimitsMessage()).thenReturn("Two viewers left");

        itsView.showScreenShareStatus(itsConversation, share);

        verify(itsGui).showScreenShareStatus("warning", "Two viewers left", itsConversation, share);
    }

    @Test
    public void viewerFeedbackGivesTheSlowestViewersDelay() {
        IScreenSharePersonStatus status = mock(IScreenSharePersonStatus.class);
        when(status.getSlowestViewerBehindInMs()).thenReturn(4200L);

        itsView.receiverFeedback(itsConversation, status);

        verify(itsGui).setViewerBehindTimeInMs(4200L);
    }

    @Test
    public void aReplacedConversationLeavesItsTabToItsReplacement() {
        IConversation replacement = mock(IConversation.class);

        itsView.replaceConversation(itsConversation, replacement);

        verify(itsGui).conversationRemoved(itsConversation);
        verify(itsGui).showConversationTab(replacement);
    }
}
