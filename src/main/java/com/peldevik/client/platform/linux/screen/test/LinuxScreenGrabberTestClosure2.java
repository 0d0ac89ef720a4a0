package com.peldevik.client.platform.linux.screen.test;

/**
 * Runnable whose run method creates a new LinuxScreenGrabberTest.
 */
final class LinuxScreenGrabberTestClosure2 implements Runnable {

	public void run() {

		new LinuxScreenGrabberTest();
	}
}
