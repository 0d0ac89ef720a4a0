/*
 * Binds Carbon functions through JNA: keyboard state, global mouse position, and lookups between
 * the current process, its serial number and a Unix pid. INSTANCE loads the framework by absolute
 * path when the interface is first initialised and caches the interface class in
 * CarbonFrameworkLoader.
 */
package com.peldevik.client.platform.mac;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

/**
 * This CarbonFramework loads the Carbon framework in
 * "/System/Library/Frameworks/Carbon.framework/".
 * 
 */

public interface CarbonFramework extends Library {

	public static CarbonFramework INSTANCE = (CarbonFramework) Native
			.loadLibrary(
					"/System/Library/Frameworks/Carbon.framework/Carbon",
                    CarbonFrameworkLoader.carbonFrameworkClass == null ? (CarbonFrameworkLoader.carbonFrameworkClass = CarbonFrameworkLoader.classForName("com.peldevik.client.platform.mac.CarbonFramework")) : CarbonFrameworkLoader.carbonFrameworkClass);

	/**
	 * Status from GetProcessForPID when no process has that pid; isProcessRunning treats it as not
	 * running.
	 */
	short kOsErrProcNotFound = -600;

	/**
	 * Fills a 16-byte array with one bit per key code, 0 to 127.
	 */
	public void GetKeys(byte[] theKeys);

	public void GetGlobalMouse(Point mouse);

	/**
	 * @return non-zero for failure, return 0 for success
	 */
	public short GetCurrentProcess(ProcessSerialNumber psn);
	public short GetProcessPID(ProcessSerialNumber psn, IntByReference pid);
	/**
	 * @return non-zero for failure otherwise 0 for success
	 */
	public short GetProcessForPID(int pid, ProcessSerialNumber psn);

	static class ProcessSerialNumber extends Structure {
		public NativeLong highLongOfPSN;
		public NativeLong lowLongOfPSN;
	}

	/**
	 * Vertical coordinate comes first; the wrapper swaps the pair into java.awt.Point(h, v).
	 */
	static class Point extends Structure {
		public short v;
		public short h;
	}
}
