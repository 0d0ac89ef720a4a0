package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.model.IApplication;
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
}
