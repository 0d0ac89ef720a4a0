package com.peldevik.client.util.calendar;

import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.calendar.entourage.EntourageCalendarIntegration;
import com.peldevik.client.util.calendar.google.GoogleCalendarIntegration;
import com.peldevik.client.util.calendar.ical.ICalCalendarIntegration;
import com.peldevik.client.util.calendar.outlook.OutlookCalendarIntegration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the process of determining which calendar integration methods are
 * supported for the current system. 
 */
public class CalendarIntegrationManager {
	
	/**
	 * Launcher used for opening links in a web browser.
	 */
	private IBrowserLauncher itsBrowserLauncher;
	
	/**
	 * Map of ID to supported calendar integration.
	 */
	private Map<String,BaseCalendarIntegration> itsSupportedIntegrations;
	
	/**
	 * Sets the browser launcher that will be passed to calendar integrations.
	 * @param aBrowserLauncher The browser launcher to set
	 */
	public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
		itsBrowserLauncher = aBrowserLauncher;
	}
	
	/**
	 * Performs common integration initialization.
	 * @param aCalendarIntegration The integration to initialize
	 */
	private void performCommonIntegrationInit(BaseCalendarIntegration aCalendarIntegration) {
		// Must run before isSupported or addAppointment, since integrations may use the launcher;
		// a null launcher is passed on as is.
		aCalendarIntegration.setBrowserLauncher(itsBrowserLauncher);
	}
	
	/**
	 * Adds the given integration to the supported integrations map.
	 * @param aCalendarIntegration The integration to add to the supported map
	 */
	private void addToSupportedIntegration(BaseCalendarIntegration aCalendarIntegration) {
		// Keyed by getId, so a second integration with the same ID would replace the first but
		// keep its original position.
		itsSupportedIntegrations.put(aCalendarIntegration.getId(),aCalendarIntegration);
	}
	
	/**
	 * Returns the calendar integration with the specified ID. The IDs for the
	 * supported calendar integrations can be obtained by calling the
	 * {@link #getSupportedCalendarIntegrationIds()} method.
	 * @param aId The ID of the integration to retrieve
	 * @return The integration with the specified ID
	 */
	public ICalendarIntegration getCalendarIntegrationById(String aId) {
		// The supported map is built lazily on first use. An unknown ID returns null.
		if (itsSupportedIntegrations == null) {
			init();
		}
		
		if (!itsSupportedIntegrations.containsKey(aId)) {
			
		}
		
		return itsSupportedIntegrations.get(aId);
	}
	
	/**
	 * Retrieves the list of IDs for the calendar integrations supported for
	 * this platform.
	 * @return List of IDs for the supported integrations
	 */
	public List<String> getSupportedCalendarIntegrationIds() {
		// Lazy init runs once; it is not synchronized, so concurrent first calls may each build
		// the map.
		if (itsSupportedIntegrations == null) {
			init();
		}
		
		// Return a copy of the keys so that the caller can modify it as needed
		return new ArrayList<String>(itsSupportedIntegrations.keySet());
	}
	
	/**
	 * Performs initialization.
	 */
	private void init() {
		// LinkedHashMap keeps insertion order, which is the order shown to the user.
		itsSupportedIntegrations = new LinkedHashMap<String, BaseCalendarIntegration>();
		
		// NOTE: The order that the calendar integrations are inserted here will 
		// be the order that the integration is presented to the user.
		if (PlatformInfo.isWindows()) {
			// Microsoft Outlook API
			OutlookCalendarIntegration outlook = new OutlookCalendarIntegration();
			performCommonIntegrationInit(outlook);
			if (outlook.isSupported())  {
				addToSupportedIntegration(outlook);
			}
		} else if (PlatformInfo.isMac()) {
			// Microsoft Entourage
			EntourageCalendarIntegration entourage = new EntourageCalendarIntegration();
			performCommonIntegrationInit(entourage);
			if (entourage.isSupported()) {
				addToSupportedIntegration(entourage);
			}
			// Apple iCal
			ICalCalendarIntegration ical = new ICalCalendarIntegration();
			performCommonIntegrationInit(ical);
			if (ical.isSupported()) {
				addToSupportedIntegration(ical);
			}
		}
		
		// Google Calendar (used here as the last option since it works on all platforms)
		GoogleCalendarIntegration gCal = new GoogleCalendarIntegration();
		performCommonIntegrationInit(gCal);
		addToSupportedIntegration(gCal);
	}
	
}
