/*
 * Times a native region grab against a java.awt.Robot capture of the same rectangle, both sized
 * from the grabber's default screen size. Each result is saved as a PNG in the working directory,
 * and each duration is printed in seconds.
 */
package com.peldevik.client.platform.linux.screen.test;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

class GrabRegionAction extends AbstractAction {

	private final LinuxScreenGrabberTest outer;

	private GrabRegionAction(LinuxScreenGrabberTest outer) {

		super("Grab Region");
		this.outer = outer;
	}

	private static final long serialVersionUID = 8622875148892413183L;

	public void actionPerformed(ActionEvent e) {

		// Each click starts its own thread, so the grab stays off the event thread. Overlapping
		// clicks write to the same two file names.
		new Thread() {

			@Override
			public void run() {

				Dimension screenSize = LinuxScreenGrabberTest
						._access$300(outer)
						.getDefaultScreenSize();

				// Centred quarter-area region: on 1600x1200 this is x 400, y 300, 800x600.
				Rectangle rectangle = new Rectangle(screenSize.width / 4,
						screenSize.height / 4, screenSize.width / 2,
						screenSize.height / 2);

				long start = System.nanoTime();

				BufferedImage image = LinuxScreenGrabberTest._access$300(
						outer).grabRegion(0, rectangle);

				long end = System.nanoTime();

				System.out.println("Grab time: " + (((float) end - start) / (1E9f)));

				try {

					ImageIO.write(image, "PNG", new File("grab-region.png"));
				} catch (IOException e) {

					e.printStackTrace();
				}

				// If the Robot cannot be created, the AWTException skips the whole comparison.
				// Only the native file and timing remain.
				try {

					Robot robot = new Robot();

					// The clock starts after the Robot is constructed, so only the capture itself
					// is measured, as with the native grab.
					start = System.nanoTime();

					// Copied so Robot gets exactly the rectangle passed to the native grab.
					image = robot.createScreenCapture(new Rectangle(rectangle));

					end = System.nanoTime();

					System.out.println("Robot time: " + (((float) end - start) / 1e9f));

					try {

						ImageIO.write(image, "PNG", new File("robot-region.png"));
					} catch (IOException e) {

						e.printStackTrace();
					}

				} catch (AWTException e) {

					e.printStackTrace();
				}
			}
		}.start();
	}
}
