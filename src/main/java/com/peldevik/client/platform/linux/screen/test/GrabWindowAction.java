/*
 * Swing action that grabs the screen-0 region covered by the window selected in the component
 * returned by _access$600. It saves the result as grab-window.png and prints the grab time.
 */
package com.peldevik.client.platform.linux.screen.test;

import com.peldevik.client.platform.linux.screen.LinuxWindowDetails;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

class GrabWindowAction extends AbstractAction {

	private final LinuxScreenGrabberTest outer;

	private GrabWindowAction(LinuxScreenGrabberTest outer) {

		super("Grab Window");
		this.outer = outer;
	}

	private static final long serialVersionUID = 2316022051330227273L;

	public void actionPerformed(ActionEvent e) {

		final LinuxWindowDetails window = (LinuxWindowDetails) LinuxScreenGrabberTest
				._access$600(outer)
				.getSelectedItem();

		// With nothing selected, there is no geometry to grab, so the action does nothing.
		if (window == null) {

			return;
		}

		// The grab and PNG write run off the event thread.
		new Thread() {

			@Override
			public void run() {

				long start = System.nanoTime();

				// The window geometry is used unchanged as the region on screen 0, so its x and y
				// are read as screen-0 coordinates.
				BufferedImage image = LinuxScreenGrabberTest._access$300(
						outer).grabRegion(0,
						window.getWindowGeometry());

				long end = System.nanoTime();

				System.out.println("Grab time: " + (((float) end - start) / (1E9f)));

				try {

					ImageIO.write(image, "PNG", new File("grab-window.png"));
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		}.start();
	}
}
