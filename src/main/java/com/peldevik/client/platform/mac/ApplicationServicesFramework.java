package com.peldevik.client.platform.mac;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Framework Loader
 * 
 */

public interface ApplicationServicesFramework extends Library {
	/**
	 * Loading happens once, when the interface is first initialised; if the framework or the class
	 * cannot be found, that initialisation fails and every later use of INSTANCE fails with it.
	 */
	public ApplicationServicesFramework INSTANCE = (ApplicationServicesFramework) Native
			.loadLibrary(
					"/System/Library/Frameworks/ApplicationServices.framework/ApplicationServices",
                    ApplicationServicesFrameworkLoader.applicationServicesFrameworkClass == null ? (ApplicationServicesFrameworkLoader.applicationServicesFrameworkClass = ApplicationServicesFrameworkLoader.classForName("com.peldevik.client.platform.mac.ApplicationServicesFramework")) : ApplicationServicesFrameworkLoader.applicationServicesFrameworkClass);

	/**
	 * requires link of ApplicationServices.framework MAC_OS_X_VERSION_10_3
	 * 
	 * @return the user idle time measured in seconds.
	 */
	public double CGSSecondsSinceLastInputEvent(long eventType);

	/**
	 * requires link of ApplicationServices.framework
	 * MAC_OS_X_VERSION_10_4,MAC_OS_X_VERSION_10_5
	 * 
	 * @param state
	 *            int: one of kCGEventSourceState
	 * @param eventType
	 *            int: the event type, kCGAnyInputEventType for any input
	 */
	public double CGEventSourceSecondsSinceLastEventType(
			int state, int eventType);

	/**
	 * kCGAnyInputEventType: This constant is meant to be used as an event value
	 * for monitoring machine activity. /const CGEventType kCGAnyInputEventType.
	 */
	static public int kCGAnyInputEventType = -1;

	/**
	 * Combined session state, passed together with kCGAnyInputEventType, measures idle time across
	 * all input sources in the login session.
	 */
	static public int kCGEventSourceStateCombinedSessionState = 0;

}
