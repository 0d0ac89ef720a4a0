/*
 * Quits by ending the whole JVM with status 0; aborting does nothing.
 */
package com.peldevik.client.platform;

public class TerminateVmQuitCallback implements IQuitCallback {
	
	public void performQuit() {
		System.exit(0);
	}

	public void abortQuit() {}

}
