/*
 * Contract for querying the display count, the default monitor, display sizes and whether the
 * display setup changed since it was last asked.
 */
package com.peldevik.client.util.environment;

import java.awt.Dimension;

public interface IDisplayManager {
	public boolean hasMultipleMonitors();
	public int getValidDefaultMonitor();
	public int getNumberOfDisplays();
	public Dimension getDisplayDimensions(int displayNum);
	public boolean hasDisplayConfigurationChanged();
}
