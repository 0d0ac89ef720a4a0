/*
 * Swing action that times a full primary-screen grab made through the object returned by
 * _access$300, then an AWT Robot capture of the same size for comparison. It prints both durations
 * in seconds and saves the images as grab.png and robot.png in the working directory.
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

class GrabAction extends AbstractAction {

	private final LinuxScreenGrabberTest outer;

	private GrabAction(LinuxScreenGrabberTest outer) {

		super("Grab");
		// outer supplies the object that both the grab and the screen size come from.
		this.outer = outer;
	}

	private static final long serialVersionUID = -1986892641525692502L;

	public void actionPerformed(ActionEvent e) {

		// The grabs and PNG writes run on a new thread, so the event thread isn't blocked.
		new Thread() {

			@Override
			public void run() {

				long start = System.nanoTime();

				BufferedImage image = LinuxScreenGrabberTest._access$300(
						outer).grabDefaultScreen();

				long end = System.nanoTime();

				// Nanoseconds are divided by 1E9, so 250000000 ns prints 0.25.
				System.out.println("Grab time: " + (((float) end - start) / (1E9f)));

				try {

					ImageIO.write(image, "PNG", new File("grab.png"));
				} catch (IOException e) {

					e.printStackTrace();
				}

				// An AWTException from Robot skips only the comparison, because grab.png has
				// already been written.
				try {

					Robot robot = new Robot();

					Dimension screenSize = LinuxScreenGrabberTest
							._access$300(outer)
							.getDefaultScreenSize();

					start = System.nanoTime();

					image = robot.createScreenCapture(new Rectangle(screenSize));

					end = System.nanoTime();

					System.out.println("Robot time: " + (((float) end - start) / 1e9f));

					try {

						ImageIO.write(image, "PNG", new File("robot.png"));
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
