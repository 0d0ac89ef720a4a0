package com.peldevik.client.gui.screen;

import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.environment.IDisplayManager;

/**
 * Decides whether the user gets a choice of what to share (a display or an application window)
 * or shares the screen straight away.
 */
public class ScreenShareSourceSupport
{
	private IPlatform itsPlatform;
	private IUserProfile itsUserProfile;
	private IDisplayManager itsDisplayManager;

	public void setPlatform(IPlatform aPlatform)
	{
		itsPlatform = aPlatform;
	}

	public void setUserProfile(IUserProfile aUserProfile)
	{
		itsUserProfile = aUserProfile;
	}

	public void setDisplayManager(IDisplayManager aDisplayManager)
	{
		itsDisplayManager = aDisplayManager;
	}

	/**
	 * The chooser lists every display and, where the platform and the profile allow it, the running
	 * applications; it is worth showing only when that list holds more than the one screen.
	 */
	public boolean isScreenShareChooseToBeShown()
	{
		if (itsDisplayManager.hasMultipleMonitors())
		{
			return true;
		}
		return itsPlatform.isApplicationSharingSupport() && itsUserProfile.isToSeeApplicationSharing();
	}
}
