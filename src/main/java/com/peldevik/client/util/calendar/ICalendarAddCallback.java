package com.peldevik.client.util.calendar;

/**
 * Receives the outcome of an addAppointment call; exactly one of the two methods is expected per
 * call.
 */
public interface ICalendarAddCallback {

	/**
	 * Method called when the calendar event was successfully added.
	 */
	public void calendarAddSuccess();
	
	/**
	 * Method called when the calendar event was not successfully added.
	 */
	public void calendarAddFailure();
	
}
