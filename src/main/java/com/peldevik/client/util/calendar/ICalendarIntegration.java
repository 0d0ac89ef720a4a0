package com.peldevik.client.util.calendar;

/**
 * Interface for implementing integrations with various calendar programs, web
 * services, and APIs.
 */
public interface ICalendarIntegration {

	/**
	 * Returns the unique ID for this integration.
	 * @return The ID for this integration
	 */
	public String getId();
	
	/**
	 * Method used to add an appointment to a calendar. The specified callback
	 * will be notified of successful event or failure.
	 * @param anAppt The appointment to add to the calendar
	 * @param aCallback Callback from the calendar used to inform the caller of
	 *                  success or failure to add the appointment
	 */
	public void addAppointment(Appointment anAppt, ICalendarAddCallback aCallback);
	
}
