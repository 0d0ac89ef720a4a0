package com.peldevik.client.comms.mediarelay.sharer.test;

import com.peldevik.client.gui.screen.IGlobalMousePositionFinder;

import java.awt.Point;

/**
 * Test double for the mouse position finder. Its position and supported flag are set directly by
 * the test.
 */
class MockMousePositionFinder implements IGlobalMousePositionFinder
{
	private Point itsPoint = new Point(0, 0);
	
	private boolean itsIsSupported = true;
	
	public void setIsSupported(boolean theIsSupported) {
		itsIsSupported = theIsSupported;
	}
	
	public void setPos(int theX, int theY) {
		itsPoint.setLocation(theX, theY);
	}

	/**
	 * Determines if the getGlobaleMouseLocation method is supported.
	 * If it returns true, getGlobalMouseLocation can be called
	 * without throwing an Exception.
	 * @return true if globlal mouse location is supported
	 */
	public boolean isGetGlobalMouseLocationSupported() {
		return itsIsSupported;
	}

	/**
	 * Get the mouse location set through setPos.
	 * @return the mouse location.
	 */
	public Point getGlobalMouseLocation() {
		// Returns the same Point instance each time, so later setPos calls change points already
		// handed out.
		return itsPoint;
	}
}
