package com.peldevik.client.gui.view.applicationsharing;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.screen.IScreenShareSource;

/**
 * Checks a chosen screen share source against the features of the user's package: sharing a
 * single application and sharing any display but the first are features that a package may
 * leave out.
 */
public class ChooseScreenShareSourceFeatureLimiter {

	public enum FeatureLimitResponse {
		kAllowed, kApplicationSharingBlocked, kMultiMonitorSharingBlocked
	}

	private IApplication itsApplication;

	public void setApplication(IApplication aApplication) {
		itsApplication = aApplication;
	}

	public FeatureLimitResponse isAllowedToShow(IScreenShareSource aSource) {
		IUserProfile profile = itsApplication.getCurrentUser().getProfile();
		if (aSource.getIsShowApplication() && !profile.hasApplicationSharingEnabled()) {
			return FeatureLimitResponse.kApplicationSharingBlocked;
		}
		if (aSource.getIsShowDisplay() && aSource.getDisplay() != 0 && !profile.hasMultiMonitorSharingEnabled()) {
			return FeatureLimitResponse.kMultiMonitorSharingBlocked;
		}
		return FeatureLimitResponse.kAllowed;
	}
}
