/*
 * Background thread that gathers the screen count, each screen's size and the list of visible
 * windows. It then passes the text and the list to the Swing event thread for display and prints
 * each window to stdout.
 */
package com.peldevik.client.platform.linux.screen.test;

import com.peldevik.client.platform.linux.screen.LinuxWindowDetails;

import java.util.List;

import javax.swing.SwingUtilities;

class LinuxScreenGrabberTestClosure extends Thread {

	final LinuxScreenGrabberTest test;

	LinuxScreenGrabberTestClosure(LinuxScreenGrabberTest linuxScreenGrabberTest) {
		test = linuxScreenGrabberTest;
	}

	@Override
	public void run() {

		final StringBuilder builder = new StringBuilder();

		int screenCount = LinuxScreenGrabberTest._access$300(test)
				.getScreenCount();

		builder.append("Screen Count: ");
		builder.append(screenCount);
		builder.append("\n");

		// Indices run from 0 to screenCount - 1, the range that getScreenSize accepts.
		for (int i = 0; i < screenCount; i++) {

			builder.append("  [");
			builder.append(i);
			builder.append("] ");
			builder.append(LinuxScreenGrabberTest._access$300(test)
					.getScreenSize(i));
			builder.append("\n");
		}

		final List<LinuxWindowDetails> list = LinuxScreenGrabberTest
				._access$300(test).listWindowDetails();

		// The native queries run on this thread, and only the component updates are handed to the
		// event thread.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				LinuxScreenGrabberTest._access$400(test).setText(
						builder.toString());

				// Clearing first means entries from any earlier run don't remain alongside the new
				// list.
				LinuxScreenGrabberTest._access$500(test)
						.removeAllElements();

				for (LinuxWindowDetails details : list) {

					LinuxScreenGrabberTest._access$500(test)
							.addElement(details);
				}
			}
		});

		for (LinuxWindowDetails details : list) {

			System.out.println("WINDOW: " + details);
		}
	}
}
