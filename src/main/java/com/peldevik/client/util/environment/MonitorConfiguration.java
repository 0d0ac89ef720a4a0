/*
 * Takes a snapshot of the local screen devices: the union of all configuration bounds, the set of
 * individual bounds, and the device count. update rebuilds that snapshot and reports whether the
 * count or the overall bounds changed. getNumberOfDisplays calls update whenever the live device
 * count differs from the cached one. toString needs update to have run first, since the bounds set
 * starts out null.
 */
package com.peldevik.client.util.environment;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

public class MonitorConfiguration {
	private Rectangle itsOverallBounds;
	private Set<Rectangle> itsIndividualMonitorBounds;
	/**
	 * Starts at 0, so the first update reports a change whenever at least one device exists.
	 */
	private int itsNumberOfDisplays = 0;

	public MonitorConfiguration() {
	}

	public boolean update() {
		Rectangle oldOverall = itsOverallBounds;
		itsIndividualMonitorBounds = new HashSet<Rectangle>();
		itsOverallBounds = new Rectangle();
		
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for (GraphicsDevice device : devices) {
			GraphicsConfiguration[] configs = device.getConfigurations();
			for (GraphicsConfiguration config : configs) {
				Rectangle bounds = config.getBounds();
				// The union starts from an empty rectangle at 0,0, and a zero-size rectangle still
				// adds its origin. A single monitor at 1920,0 with size 1920x1080 therefore gives
				// overall bounds of 0,0 3840x1080.
				itsOverallBounds = itsOverallBounds.union(bounds);
				// The set drops identical bounds, so several configurations of one device that
				// share bounds are listed only once in toString.
				itsIndividualMonitorBounds.add(bounds);
			}
		}

		boolean changed = true;
		// With the same device count, a change is reported only if the overall bounds differ. A
		// new count is stored and always reported as a change.
		if (itsNumberOfDisplays == devices.length) {
			if (oldOverall.equals(itsOverallBounds))
				changed = false;
			else {
				changed = true;
			}
		} else {
			itsNumberOfDisplays = devices.length;
		}
		return changed;
	}

	public int getNumberOfDisplays() {
		if (GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length != itsNumberOfDisplays)
			update();
		return itsNumberOfDisplays;
	}

	@Override
	public String toString() {
		String s = "";
		int i = 1;
		for (Rectangle monitor : itsIndividualMonitorBounds) {
			s += "Monitor " + i + ": " + formatMonitorInfo(monitor) + ". ";
			i++;
		}
		s += "Overall Dimensions: " + formatScreenSize(itsOverallBounds);
		return s;
	}

	private String formatScreenSize(Rectangle bounds) {
		return (int) bounds.getWidth() + "x" + (int) bounds.getHeight();
	}

	private String formatMonitorInfo(Rectangle bounds) {
		// A monitor whose origin is 0,0 is labelled primary; if no monitor sits at the origin,
		// none is labelled.
		boolean primaryMonitor = (bounds.getX() == 0) && bounds.getY() == 0;
		return formatScreenSize(bounds) + " at X=" + (int) bounds.getX() + ", Y=" + (int) bounds.getY() 
			+ (primaryMonitor ? "  [PRIMARY]" : "");
	}

	public static void main(String[] args) {
		MonitorConfiguration mc = new MonitorConfiguration();
		mc.update();
		System.out.println(mc.toString());
	}
}
