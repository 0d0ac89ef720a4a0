/*
 * Returns user idle time in milliseconds from ApplicationServices. At class load it picks the
 * older input-event call on OS X 10.3 and the event-source call otherwise.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.client.platform.PlatformInfo;

public class ApplicationServicesFrameworkWrapper {
	public static long getUserIdleTimeInMsec() {
		try {
			ApplicationServicesFramework cf = ApplicationServicesFramework.INSTANCE;

			double idleTimeInSec = 0;
			if (itsIsOsx10_3) {
				idleTimeInSec = getUserIdleTimeOnOldMac(cf);
			} else {
				idleTimeInSec = getUserIdleTimeOnNewMac(cf);
			}
			// Seconds become milliseconds by truncation, for example 2.3456 s gives 2345 ms. Any
			// Throwable, including a failed library load, yields 0.
			return (long) (idleTimeInSec * 1000d);
		} catch (Throwable ex) {
			return 0;
		}
	}

	private static double getUserIdleTimeOnNewMac(ApplicationServicesFramework cf) {
		// Asks for seconds since any input event across the combined session state.
		return cf.CGEventSourceSecondsSinceLastEventType(
			ApplicationServicesFramework.kCGEventSourceStateCombinedSessionState,
			ApplicationServicesFramework.kCGAnyInputEventType);
	}

	/**
	 * @param cf
	 *            ApplicationServicesFramework
	 * @return double
	 */
	private static double getUserIdleTimeOnOldMac(ApplicationServicesFramework cf) {
		double idleTimeInSec;
		idleTimeInSec = cf.CGSSecondsSinceLastInputEvent(ApplicationServicesFramework.kCGAnyInputEventType);
		// Values at or above this sentinel are treated as no idle time.
		if (idleTimeInSec >= 18446744000.0) {
			idleTimeInSec = 0;
		}
		return idleTimeInSec;
	}

	/**
	 * Decided once in the static block and never read again from the platform.
	 */
	private static boolean itsIsOsx10_3 = false;
	static {
		itsIsOsx10_3 = PlatformInfo.isMacOsx10_3();
	}
}
