/*
 * Shows three UpdateSplash confirm dialogs in turn; each showConfirm call blocks until its button
 * is clicked.
 */
package com.peldevik.client.update.utils;

/**
 * Test class for the UpdateSplash class.
 */
public class TestUpdateSplash {
	
	public static void main(String arg[]) throws Throwable {
		new UpdateSplash("launcher.error.update").showConfirm("launcher.error.update", "launcher.button.close", true);
		new UpdateSplash("launcher.error.update").showConfirm("launcher.error.launch", "launcher.button.close", true);
		// Passing false drops the red error styling, as the updater does for locked files.
		new UpdateSplash("launcher.error.update").showConfirm("launcher.error.locked.file", "launcher.button.close", false);
		// Exit explicitly, since the undisposed Swing windows would otherwise keep the JVM
		// running.
		System.exit(0);
	}
}
