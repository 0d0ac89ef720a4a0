package com.peldevik.client.gui.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.environment.IDisplayManager;

import org.junit.Test;

public class ScreenShareSourceSupportTest {

	private boolean isShown(boolean aMultipleMonitors, boolean aPlatformSupport, boolean aProfileShows) {
		IDisplayManager displayManager = mock(IDisplayManager.class);
		when(displayManager.hasMultipleMonitors()).thenReturn(aMultipleMonitors);
		IPlatform platform = mock(IPlatform.class);
		when(platform.isApplicationSharingSupport()).thenReturn(aPlatformSupport);
		IUserProfile profile = mock(IUserProfile.class);
		when(profile.isToSeeApplicationSharing()).thenReturn(aProfileShows);
		ScreenShareSourceSupport support = new ScreenShareSourceSupport();
		support.setDisplayManager(displayManager);
		support.setPlatform(platform);
		support.setUserProfile(profile);
		return support.isScreenShareChooseToBeShown();
	}

	@Test
	public void offersAChoiceOnlyWhenThereIsMoreThanOneScreenToShare() {
		assertTrue(isShown(true, false, false));
		assertTrue(isShown(false, true, true));
		assertFalse(isShown(false, true, false));
		assertFalse(isShown(false, false, true));
	}
}
