package com.peldevik.client.gui.view.applicationsharing;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.view.applicationsharing.ChooseScreenShareSourceFeatureLimiter.FeatureLimitResponse;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.screen.ScreenShareSource;
import com.peldevik.client.platform.IApplicationSharingSupport.RunningApplicationData;

import org.junit.Test;

public class ChooseScreenShareSourceFeatureLimiterTest {

	private FeatureLimitResponse check(ScreenShareSource aSource, boolean anAppSharing, boolean aMultiMonitor) {
		IUserProfile profile = mock(IUserProfile.class);
		when(profile.hasApplicationSharingEnabled()).thenReturn(anAppSharing);
		when(profile.hasMultiMonitorSharingEnabled()).thenReturn(aMultiMonitor);
		ICurrentUser user = mock(ICurrentUser.class);
		when(user.getProfile()).thenReturn(profile);
		IApplication application = mock(IApplication.class);
		when(application.getCurrentUser()).thenReturn(user);
		ChooseScreenShareSourceFeatureLimiter limiter = new ChooseScreenShareSourceFeatureLimiter();
		limiter.setApplication(application);
		return limiter.isAllowedToShow(aSource);
	}

	@Test
	public void blocksApplicationsAndLaterDisplaysThePackageLeavesOut() {
		ScreenShareSource application = new ScreenShareSource(new RunningApplicationData());
		assertEquals(FeatureLimitResponse.kApplicationSharingBlocked, check(application, false, true));
		assertEquals(FeatureLimitResponse.kAllowed, check(application, true, false));

		assertEquals(FeatureLimitResponse.kMultiMonitorSharingBlocked, check(new ScreenShareSource(1), true, false));
		assertEquals(FeatureLimitResponse.kAllowed, check(new ScreenShareSource(0), false, false));
		assertEquals(FeatureLimitResponse.kAllowed, check(new ScreenShareSource(1), false, true));
	}
}
