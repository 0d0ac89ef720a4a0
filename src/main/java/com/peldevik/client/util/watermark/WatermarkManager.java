package com.peldevik.client.util.watermark;

import com.peldevik.client.gui.components.glasspane.WatermarkGlassPane;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.ICurrentUserChangeListener;
import com.peldevik.client.model.IUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The WatermarkManager handles the management of a list of glass panes displaying the watermark in
 * the GUI, and is notified with the ICurrentUserChangeListener interface when the state of
 * the user may have changed and therefore force a change or a repaint of a glass pane.
 */
public class WatermarkManager implements ICurrentUserChangeListener
{
	/**
	 * Every pane made here is held until removeGlassPane is called, so panes that are never
	 * removed stay reachable.
	 */
	private List<WatermarkGlassPane> itsGlassPanes = new ArrayList<WatermarkGlassPane>();
	private IUserProfile itsUserProfile;
	private WatermarkSettings itsWatermarkSettings;

	public void setUserProfile(IUserProfile userProfile)
	{
		itsUserProfile = userProfile;
	}

	/**
	 * Called from each glass pane to retrieve the watermark settings, which may be none.
	 */
	public WatermarkSettings getWatermarkSettings()
	{
		// This is null until featurePackageChanged has run at least once.
		return itsWatermarkSettings;
	}
	
	/**
	 * Construct a new glass pane, and maintain it in a local list.
	 */
	public WatermarkGlassPane createWatermarkPane()
	{
		WatermarkGlassPane pane = new WatermarkGlassPane();
		// The pane is linked back here so it can read the current settings each time it paints.
		pane.setWatermarkManager(this);
		itsGlassPanes.add(pane);
		return pane;
	}
	
	/**
	 * Remove a glass pane from the list, so that it is no longer repainted and can be garbage collected.
	 */
	public void removeGlassPane(WatermarkGlassPane pane)
	{
		itsGlassPanes.remove(pane);
	}

	public void presenceChanged(ICurrentUser affectedUser)
	{ }

	public void nicknameChanged(ICurrentUser affectedUser)
	{ }

	public void emailVerified(ICurrentUser user)
	{ }

	public void updateContactsInRoster(List<Contact> updateRequest)
	{ }

	/**
	 * Only a feature package change alters the watermark; the other listener callbacks have no
	 * effect on it.
	 */
	public void featurePackageChanged()
	{
		// The settings are replaced first, so every repaint that follows reads the new ones.
		// setUserProfile must have been called before this runs.
		itsWatermarkSettings = itsUserProfile.getWatermarkSettings();
		for (WatermarkGlassPane glassPane : itsGlassPanes)
			glassPane.repaint();
	}
}
