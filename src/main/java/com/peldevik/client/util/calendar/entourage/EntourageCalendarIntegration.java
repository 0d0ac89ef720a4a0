package com.peldevik.client.util.calendar.entourage;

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
 * Adds appointments to Microsoft Entourage by running AppleScript; requires AppleScript support.
 */
public class EntourageCalendarIntegration extends BaseCalendarIntegration {

	/**
	 * Unique ID for this integration
	 */
	private static final String kId = "entourage";
	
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
	public EntourageCalendarIntegration() {
		// Shared singleton manager, fetched once per integration instance.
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
	 * Returns whether or not the current system supports Microsoft Entourage
	 * integration.
	 * @return True if supported
	 */
	@Override
	public boolean isSupported() {
		// AppleScript is needed for this integration
		if (!itsAppleScriptManager.isSupported()) return false;
		
		// Simply need to determine whether the path for the application id matches anything
		StringBuffer script = new StringBuffer();
		// The try block swallows the lookup error when the application ID is not found, so the
		// script yields no value rather than failing.
		script.append("try\r");
		script.append("tell application \"Finder\"\r");
		script.append("set appName to displayed name of application file id \"com.microsoft.Entourage\"\r");
		script.append("end tell\r");
		script.append("on error\r");
		script.append("end try\r");
		
		// Blocks until the script finishes, so this check should not be run on the EDT if the
		// script is slow.
		AppleScriptResult result = itsAppleScriptManager.createScript(script.toString()).executeScriptAndWait();
		
		// A null or null-typed result means the Finder lookup found no application with that ID.
		return result != null && !result.isTypeNull();
	}
	
	/**
	 * Creates an AppleScript event and sends it to Microsoft Entourage. This
	 * will activate and bring Entourage to the front.
	 * @param anAppt The appointment to add to the calendar
	 * @param aCallback Callback used for informing the caller if the event was
	 *                  successfully added to Entourage
	 */
	@Override
	public void addAppointment(Appointment anAppt, final ICalendarAddCallback aCallback) {
		// Lines are ended with carriage returns, the line separator AppleScript expects here.
		StringBuffer script = new StringBuffer("tell application \"Microsoft Entourage\"\r");
    	script.append("activate\r");
    	script.append("set newEvent to make new event with properties {");
    	if (anAppt.getTitle() != null) {
    		script.append("subject: \"");
    		script.append(escapeForAppleScript(anAppt.getTitle()));
    		script.append("\",");
    	}
    	if (anAppt.getDescription() != null) {
    		script.append("content: \"");
    		// Newlines become carriage returns so a multi-line description stays as separate lines
    		// in the event content.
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
		script.append("open newEvent\r");
		script.append("end tell\r");
		
		// Runs asynchronously; the result arrives on the AppleScript callback, then is forwarded
		// to the EDT.
		itsAppleScriptManager.createScript(script.toString()).executeScript(
				new IAppleScriptCallback() {
			@Override
			public void appleScriptSuccess(AppleScriptResult result) {
				notifyAddSuccess(aCallback);
			}

			@Override
			public void appleScriptFailure(String errorMsg) {
				kLogger.log(Level.WARNING, "Failed to create appointment in Entourage: [" + errorMsg + "]");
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
		// Backslashes are escaped before quotes; in the other order the backslash added for a
		// quote would itself be doubled. Example: a"b\ becomes a\"b\\.
		return aText.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
