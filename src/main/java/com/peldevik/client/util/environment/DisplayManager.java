package com.peldevik.client.util.environment;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.LocalPreferences;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Reports display count and layout, limited by what the current user's profile allows.
 */
public class DisplayManager implements IDisplayManager {
	
	private LocalPreferences itsLocalPreferences;
	private IPlatform itsPlatform;
	private int itsNumDisplays = 1;
	private IApplication itsApplication;
	private Rectangle itsOverallBounds = new Rectangle();

	public void setLocalPreferences(LocalPreferences itsLocalPreferences) {
		this.itsLocalPreferences = itsLocalPreferences;
	}

	public void setPlatform(IPlatform itsPlatform) {
		this.itsPlatform = itsPlatform;
	}
	
	public void setApplication(IApplication itsApplication) {
		this.itsApplication = itsApplication;
	}
	
	/**
	 * A stored default past the current count falls back to display 0. For example, a stored 2
	 * with only displays 0 and 1 gives 0.
	 */
	public int getValidDefaultMonitor() {
		int displayNum = itsLocalPreferences.getDefaultDisplay();
		if (displayNum >= getNumberOfDisplays())
			displayNum = 0;
		return displayNum;
	}
	
	public boolean hasMultipleMonitors() {
		return getNumberOfDisplays() > 1;
	}
	
	public int getNumberOfDisplays() {
		try {
			// Users whose profile doesn't allow multiple monitors will always see a single display.
			if (!itsApplication.getCurrentUser().getProfile().isToSeeMultipleMonitors())
				return 1;
			return itsPlatform.getNumberDisplays();
		} catch (NullPointerException e) {
			// This is a bit of a hack to avoid callers having null-checks every time it's used.
			// If application.getCurrentUser() happens to be null, assume we don't have multiple displays.
			return 1;
		}
	}

	/**
	 * Reports each change once, because the new count or bounds are stored before returning true.
	 * The count is checked first, so a count change returns before the stored bounds are updated,
	 * and the next call may report the bounds change.
	 */
	public boolean hasDisplayConfigurationChanged() {
		int displays = getNumberOfDisplays(); // Ensures we don't ask for multiple monitors if the user isn't logged in.
		if (displays != itsNumDisplays) {
			itsNumDisplays = displays;
			return true;
		}
		
		Rectangle overallBounds = itsPlatform.getOverallDisplayBounds();
		if (!overallBounds.equals(itsOverallBounds)) {
			itsOverallBounds = overallBounds;
			return true;
		}
		return false;
	}

	public Dimension getDisplayDimensions(int display) {
		return itsPlatform.getDisplayBounds(display).getSize();
	}

}
