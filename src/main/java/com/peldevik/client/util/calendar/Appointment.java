/*
 * Holds an appointment's title, location, description, start time and end time as plain settable
 * fields, and renders the fields that are set into a one-line string for logs.
 */
package com.peldevik.client.util.calendar;

import java.util.Date;

public class Appointment {

	private String itsTitle;
	private String itsLocation;
	private String itsDescription;
	private Date itsStartTime;
	private Date itsEndTime;
	
	public String getTitle() {
		return itsTitle;
	}
	
	public void setTitle(String itsTitle) {
		this.itsTitle = itsTitle;
	}

	public String getLocation() {
		return itsLocation;
	}

	public void setLocation(String itsLocation) {
		this.itsLocation = itsLocation;
	}

	public String getDescription() {
		return itsDescription;
	}

	public void setDescription(String itsDescription) {
		this.itsDescription = itsDescription;
	}
	
	public Date getStartTime() {
		return itsStartTime;
	}

	/**
	 * Stores the caller's Date reference itself, so later changes to that object also change this
	 * appointment.
	 */
	public void setStartTime(Date itsStartTime) {
		this.itsStartTime = itsStartTime;
	}

	public Date getEndTime() {
		return itsEndTime;
	}

	public void setEndTime(Date itsEndTime) {
		this.itsEndTime = itsEndTime;
	}

	/**
	 * Returns a string suitable for debugging or logging
	 */
	@Override
	public String toString() {
		// Each field is written only when it is non-null; with nothing set the result is
		// "Appointment [ ]".
		StringBuffer buffer = new StringBuffer();
		buffer.append("Appointment [ ");
		if (itsTitle != null) {
			buffer.append("title={");
			buffer.append(itsTitle);
			buffer.append("} ");
		}
		if (itsLocation != null) {
			// The leading space doubles the one left after the previous field: title Lunch and
			// location Cafe give "Appointment [ title={Lunch}  location={Cafe} ]".
			buffer.append(" location={");
			buffer.append(itsLocation);
			buffer.append("} ");
		}
		if (itsDescription != null) {
			buffer.append(" description={");
			buffer.append(itsDescription);
			buffer.append("} ");
		}
		if (itsStartTime != null) {
			buffer.append(" start time={");
			buffer.append(itsStartTime);
			buffer.append("} ");
		}
		if (itsEndTime != null) {
			buffer.append(" end time={");
			buffer.append(itsEndTime);
			buffer.append("} ");
		}
		buffer.append("]");
		return buffer.toString();
	}

}
