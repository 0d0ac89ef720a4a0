/*
 * Native window access for application sharing: lists running applications as
 * RunningApplicationData records with screen bounds, finds windows by point or by focus, and
 * captures window images. Windows are identified by integer ids. Image capture returns a native
 * Pointer and reports width, height, bits per sample and bytes per row through IntByReference
 * out-parameters.
 */
package com.peldevik.client.platform;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.awt.Point;
import java.util.List;

public interface IApplicationSharingSupport {
	public class RunningApplicationData {
		public int itsUniqueId;
		public String itsFullName;
		public String itsDisplayName;
		
		public int itsTop;
		public int itsBottom;
		public int itsLeft;
		public int itsRight;
		
		public boolean itsIconified;
	}	
	
	List getRunningApplications(boolean excludePeldevikWhenIconified);
	int getWindowAtPoint(Point point);
	int getActiveWindow();
	
	int isWindowVisible(int uniqueId);
	boolean isWindowIconized(int uniqueId);
	Pointer getWindowImage(int uniqueId, IntByReference widthRef, IntByReference heightRef, IntByReference bitsPerSampleRef, IntByReference bytesPerRowRef);
	void tidyUpImage(Pointer imagePtr);
	boolean getWindowBoundaries(int uniqueId, IntByReference top, IntByReference bottom, IntByReference left, IntByReference right);

	void setForegroundWindow(int uniqueId);

	boolean isWindowRelated(int mainWindowId, int popupWindowId);
}
