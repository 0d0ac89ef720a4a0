package com.peldevik.client.util.calendar.google;

import com.peldevik.client.util.calendar.Appointment;
import com.peldevik.client.util.calendar.BaseCalendarIntegration;
import com.peldevik.client.util.calendar.ICalendarAddCallback;
import com.peldevik.client.util.url.UrlWriter;

/**
 * Implementation of the ICalendarIntegration interface for adding appointments
 * to calendars managed by Google Calendar. This integration works by creating
 * a URL with the calendar parameters and sending this URL to the user's default
 * web browser.
 */
public class GoogleCalendarIntegration extends BaseCalendarIntegration {

	/**
	 * Unique ID for this integration
	 */
	private static final String kId = "googlecalendar";
	
	/**
	 * The base URL for accessing the Google Calendar event page
	 */
	private static final String kBaseUrl = "https://www.google.com/calendar/event";
	
	/**
	 * Parameter name for action parameter
	 */
	private static final String kActionParam = "action";
	
	/**
	 * Parameter value for action parameter
	 */
	private static final String kActionValue = "TEMPLATE";
	
	/**
	 * Parameter name for title/text parameter
	 */
	private static final String kTitleParam = "text";
	
	/**
	 * Parameter name for location parameter
	 */
	private static final String kLocationParam = "location";
	
	/**
	 * Parameter name for description/details parameter
	 */
	private static final String kDescriptionParam = "details";
	
	/**
	 * Returns kId, the unique ID for this integration.
	 * @return kId
	 */
	@Override
	public String getId() {
		// This ID is also the key in the manager's supported map.
		return kId;
	}

	/**
	 * Returns true. This integration works on all platforms.
	 * @return true
	 */
	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * Creates a URL for adding an appointment to a calendar maintained by
	 * Google Calendar. This URL is then sent to the default web browser.
	 * @param anAppt The appointment to add to a calendar
	 * @param aCallback Callback used to inform the caller if the appointment
	 *                  was successfully created
	 */
	@Override
	public void addAppointment(Appointment anAppt, ICalendarAddCallback aCallback) {
		// Start and end times are not written to the URL, so the event page opens without them.
		String apptUrl = buildAppointmentUrl(anAppt);
		itsBrowserLauncher.openUrl(apptUrl);
		// Success is reported once the URL is handed to the browser; whether the user saves the
		// event is not known here.
		notifyAddSuccess(aCallback);
	}
	
	/**
	 * Creates a URL containing the specified calendar appointment.
	 * @param anAppt The appointment to create a URL for
	 * @return Encoded URL for calendar event
	 */
	private String buildAppointmentUrl(Appointment anAppt) {
		UrlWriter writer = new UrlWriter(kBaseUrl);
		// TEMPLATE opens a prefilled new-event form rather than creating the event directly.
		writer.addParameter(kActionParam, kActionValue);
		
		// Null fields are skipped so the form leaves them blank instead of showing "null".
		if (anAppt.getTitle() != null) {
			writer.addParameter(kTitleParam, anAppt.getTitle());
		}
		
		if (anAppt.getLocation() != null) {
			writer.addParameter(kLocationParam, anAppt.getLocation());
		}
		
		if (anAppt.getDescription() != null) {
			writer.addParameter(kDescriptionParam, anAppt.getDescription());
		}
		
		if (anAppt.getStartTime() != null) {
			
		}
		
		if (anAppt.getEndTime() != null) {
			
		}
	
		// Parameter values are encoded by UrlWriter, so titles with spaces or ampersands need no
		// escaping here.
		return writer.getEncodedUrl();
	}

}
