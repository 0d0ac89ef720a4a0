package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.view.chatui.conversation.ConversationPanel;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class ConfCallStartButtonTest {

    @Test
    public void aConferenceBridgeThatCannotBeAllocatedIsReportedByThePopupTheToolbarHandsOn() {
        IApplication application = mock(IApplication.class, RETURNS_DEEP_STUBS);
        IPopupMessageDisplayer popup = mock(IPopupMessageDisplayer.class);
        ConfCallStartButton button = new ConfCallStartButton();
        button.setApplication(application);
        button.setPopupMessageDisplayer(popup);

        button.performAction();

        ArgumentCaptor<IAllocateVoiceAndWebConfResourcesCallback> callback = ArgumentCaptor.forClass(IAllocateVoiceAndWebConfResourcesCallback.class);
        verify(application.getMeetingInfoManager()).allocateVoiceAndWebConfResources(any(MeetingVoiceConferencing.class),
                any(MeetingWebConferencing.class), callback.capture());
        callback.getValue().allocationFailed();
        verify(popup).showErrorPopup("error.schedule.a.meeting.pin.failed");
    }

    /** A host whose profile has toll-free conferencing, and no local dial-in, picks the call details first. */
    @Test
    public void aTollFreeHostIsShownTheCallDetailsToChooseFrom() {
        IApplication application = mock(IApplication.class, RETURNS_DEEP_STUBS);
        when(application.getCurrentUser().getProfile().isVoiceConferencingTypeTollFreeEnabled()).thenReturn(true);
        Gui gui = mock(Gui.class);
        ConversationPanel conversationPanel = mock(ConversationPanel.class);
        IConversation conversation = mock(IConversation.class);
        ConfCallStartButton button = new ConfCallStartButton();
        button.setApplication(application);
        button.setGui(gui);
        button.setConversationPanel(conversationPanel);
        button.setConversation(conversation);

        button.performAction();

        verify(gui).showChooseCallDetailsDialog(conversationPanel.getPanel(), conversation);
    }
}
