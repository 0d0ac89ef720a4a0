package com.peldevik.client.gui.view.schedule;

import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.view.login.LoginGuiTest;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.Resources;

import org.junit.Test;

public class ScheduleMeetingLauncherTest {

    /** A user with voice conferencing gets the lite scheduler, and opening it asks for the meeting details. */
    @Test
    public void aUserWithConferencingGetsTheSchedulerAndOpensIt() {
        Resources resources = new Resources(this);
        IUserProfile profile = mock(IUserProfile.class);
        when(profile.isVoiceConferencingTypeLocalDialInEnabled()).thenReturn(true);
        ICurrentUser user = mock(ICurrentUser.class);
        when(user.getProfile()).thenReturn(profile);
        IMeetingInfoManager meetings = mock(IMeetingInfoManager.class);
        IApplication application = mock(IApplication.class);
        when(application.getCurrentUser()).thenReturn(user);
        when(application.getMeetingInfoManager()).thenReturn(meetings);
        ScheduleMeetingLauncher launcher = new ScheduleMeetingLauncher();
        launcher.setApplication(application);
        launcher.setResources(resources);
        launcher.setLabelFactory(LoginGuiTest.labelFactory(resources, new TextComponentFactory()));
        launcher.setButtonFactory(LoginGuiTest.buttonFactory(resources));
        launcher.setPlatform(mock(IPlatform.class));

        assertTrue(launcher.createScheduleMeetingPanel().getComponentCount() > 0);

        // as InitialHelperGui's "schedule a meeting" action opens it
        launcher.setBackButtonOnFirstPageVisible(true);
        launcher.requestMeetingDetails();
        verify(meetings).allocateVoiceAndWebConfResources(any(), any(), any());
    }
}
