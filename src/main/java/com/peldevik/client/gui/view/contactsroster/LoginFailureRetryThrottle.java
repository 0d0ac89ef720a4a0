package com.peldevik.client.gui.view.contactsroster;

import java.util.Random;

/**
 * Counts consecutive login failures to set how long to wait before the next retry. A success
 * resets the count to zero.
 */
public class LoginFailureRetryThrottle {

	private int itsNumFailedAttempts = 0;

	public void onLoginAttemptFailed() {
		itsNumFailedAttempts++;
	}

	public void onLoginAttemptSucceeded() {
		itsNumFailedAttempts = 0;
	}

	/**
	 * @return for the first 2 attempts a random number of seconds between 30 and 90 is returned,
	 * for the 3rd attempt 60 is returned, for the 4th attempt 90 is returned and for every sequential
	 * attempt after that 120 is returned.
	 */
	public int getTimeToWaitBeforeAnotherLoginAttemptInSeconds() {
		int secondsToWait = 60;
		// With 0 or 1 failures the wait is random in 30 to 89 seconds, because nextInt(60) returns
		// 0 to 59. Two failures give 60, three give 90, and four or more give 120.
		switch (itsNumFailedAttempts) {
			case 0:
			case 1:
				secondsToWait = 30 + new Random().nextInt(60);
				break;
			case 2:
				secondsToWait = 60;
				break;
			case 3:
				secondsToWait = 90;
				break;
			default:
				secondsToWait = 120;
				break;
		}
		return secondsToWait;
	}
}
