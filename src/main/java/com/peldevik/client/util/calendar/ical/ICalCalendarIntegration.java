package com.peldevik.client.util.calendar.ical;

import com.peldevik.client.platform.mac.applescript.AppleScriptManager;
import com.peldevik.client.platform.mac.applescript.AppleScriptResult;
import com.peldevik.client.platform.mac.applescript.IAppleScriptCallback;
import com.peldevik.client.util.calendar.Appointment;
import com.peldevik.client.util.calendar.BaseCalendarIntegration;
import com.peldevik.client.util.calendar.ICalendarAddCallback;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Integration with Apple iCal 
 */
public class ICalCalendarIntegration extends BaseCalendarIntegration {

	/**
	 * Unique ID for this integration
	 */
	private static final String kId = "ical";
	
	/**
	 * Logger used for reporting errors to the log file
	 */
	private static final Logger kLogger = PeldevikLogger.getLogger();
	
	/**
	 * AppleScript manager used for executing AppleScripts
	 */
	private AppleScriptManager itsAppleScriptManager;
	
	/**
	 * Constructor.
	 */
	public ICalCalendarIntegration() {
		itsAppleScriptManager = AppleScriptManager.getInstance();
	}
	
	/**
	 * Returns kId, the unique ID for this integration.
	 * @return kId
	 */
	@Override
	public String getId() {
		return kId;
	}

	/**
	 * Returns whether or not iCal integrating is supported on the current
	 * platform.
	 * @return True if AppleScript is supported
	 */
	@Override
	public boolean isSupported() {
		// Only AppleScript support is checked; whether iCal is installed is not, unlike the
		// Entourage check.
		return itsAppleScriptManager.isSupported();
	}

	/**
	 * Creates an AppleScript event and sends it to Apple iCal. This will
	 * activate and bring iCal to the front.
	 * @param anAppt The appointment to add to the calendar
	 * @param aCallback Callback used for informing the caller if the event was
	 *                  successfully added to iCal
	 */
	@Override
	public void addAppointment(Appointment anAppt, final ICalendarAddCallback aCallback) {
		StringBuffer script = new StringBuffer("tell application \"iCal\"\r");
    	script.append("activate\r");
    	// The event always goes into the first calendar listed in iCal; the user cannot choose
    	// another here.
    	script.append("set firstCalendar to calendar 1\r");
    	script.append("tell firstCalendar\r");
    	script.append("set newEvent to make event at end with properties {");
    	if (anAppt.getTitle() != null) {
    		script.append("summary: \"");
    		script.append(escapeForAppleScript(anAppt.getTitle()));
    		script.append("\",");
    	}
    	if (anAppt.getDescription() != null) {
    		script.append("description: \"");
    		// Newlines become carriage returns so multi-line descriptions keep their line breaks
    		// in iCal.
    		script.append(escapeForAppleScript(anAppt.getDescription()).replaceAll("\n", "\r"));
    		script.append("\",");
    	}
    	if (anAppt.getLocation() != null) {
    		script.append("location: \"");
    		script.append(escapeForAppleScript(anAppt.getLocation()));
    		script.append("\",");
    	}
    	
    	// If the last character is a comma, then remove it
    	if (script.charAt(script.length() - 1) == ',') {
    		script.deleteCharAt(script.length() - 1);
    	}
		script.append("}\r");
		script.append("show newEvent\r");
		// Two end tell lines close the calendar block and then the application block, in that
		// order.
		script.append("end tell\r");
		script.append("end tell\r");
		
		// Asynchronous; both outcomes are forwarded to the caller on the EDT through the base
		// class.
		itsAppleScriptManager.createScript(script.toString()).executeScript(
				new IAppleScriptCallback() {
			@Override
			public void appleScriptSuccess(AppleScriptResult result) {				
				notifyAddSuccess(aCallback);
			}

			@Override
			public void appleScriptFailure(String errorMsg) {
				kLogger.log(Level.WARNING, "Failed to create appointment in iCal: [" + errorMsg + "]");
				notifyAddFailure(aCallback);
			}
		});
	}

	/**
	 * Escapes backslashes and quotes so the text stays inside an AppleScript
	 * string literal.
	 * @param aText The text to escape
	 * @return The escaped text
	 */
	private static String escapeForAppleScript(String aText) {
		// Backslashes must be doubled before quotes are escaped, otherwise the escaping backslash
		// itself would be doubled. Example: a"b\ becomes a\"b\\.
		return aText.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
