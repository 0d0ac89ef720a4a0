package com.peldevik.client.gui.view.newsession;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.view.contactsroster.StartButtonGui;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.meeting.IAllocateVoiceAndWebConfResourcesCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.screen.ScreenSharingType;

import java.util.ArrayList;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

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

    /**
     * A web share asked for with a sharing type and a required confirmation, as a remote control
     * command asks for it, asks the user before the share starts.
     */
    @Test
    public void aWebShareThatRequiresConfirmationAsksBeforeItsScreenShareStarts() {
        IApplication application = mock(IApplication.class, RETURNS_DEEP_STUBS);
        Gui gui = mock(Gui.class);
        WebShareStarter starter = new WebShareStarter();
        starter.setApplication(application);
        starter.setStartButtonGui(mock(StartButtonGui.class));
        starter.setRosterConvMediator(mock(RosterConvMediator.class));
        starter.setGui(gui);
        when(application.findMyWebShareConversation()).thenReturn(null);
        WebShareStartRequest request = new WebShareStartRequest();
        request.setParticipants(new ArrayList<IPerson>());
        request.setScreenSharingType(ScreenSharingType.FullScreen);
        request.setIsRequireScreenShareConfirmation(true);

        starter.findOrCreateWebShare(request);

        ArgumentCaptor<IAllocateVoiceAndWebConfResourcesCallback> allocated = ArgumentCaptor.forClass(IAllocateVoiceAndWebConfResourcesCallback.class);
        verify(application.getMeetingInfoManager()).allocateVoiceAndWebConfResources(any(MeetingVoiceConferencing.class),
                any(MeetingWebConferencing.class), allocated.capture());
        allocated.getValue().voiceAndWebConfResourcesAllocated(new MeetingVoiceConferencing(), new MeetingWebConferencing());
        ArgumentCaptor<IConversationFoundOrCreatedCallback> created = ArgumentCaptor.forClass(IConversationFoundOrCreatedCallback.class);
        verify(application).createWebSession(created.capture(), any(MeetingVoiceConferencing.class), any(MeetingWebConferencing.class));
        IConversation conversation = mock(IConversation.class);
        created.getValue().conversationFoundOrCreated(conversation);
        verify(gui).startScreenShare(conversation, true, false);
    }
}
