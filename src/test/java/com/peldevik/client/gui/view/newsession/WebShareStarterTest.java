package com.peldevik.client.gui.view.newsession;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.peldevik.client.gui.view.contactsroster.StartButtonGui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;

import org.junit.Test;

public class WebShareStarterTest {

    /**
     * A scheduled meeting is started with the web details its PIN looked up; without voice details
     * the meeting is allocated again, so the web share gets both.
     */
    @Test
    public void aWebShareStartedWithOnlyTheMeetingsWebDetailsAllocatesItsResources() {
        IApplication application = mock(IApplication.class, RETURNS_DEEP_STUBS);
        WebShareStarter starter = new WebShareStarter();
        starter.setApplication(application);
        starter.setStartButtonGui(mock(StartButtonGui.class));
        MeetingWebConferencing scheduled = new MeetingWebConferencing();
        scheduled.setMeetingPin("123456789");
        WebShareStartRequest request = new WebShareStartRequest();
        request.setMeetingDetails(scheduled);

        starter.findOrCreateWebShare(request);

        verify(application.getMeetingInfoManager()).allocateVoiceAndWebConfResources(any(MeetingVoiceConferencing.class),
                any(MeetingWebConferencing.class), any(IAllocateVoiceAndWebConfResourcesCallback.class));
    }
}
