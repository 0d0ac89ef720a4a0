package com.peldevik.client.platform.mac;

import com.sun.jna.ptr.IntByReference;

import java.awt.Point;
import java.math.BigInteger;

public class CarbonFrameworkWrapper {
	/**
	 * @return Point defined in java.awt
	 */
	public synchronized static Point getGlobalMouseLocation() {
		CarbonFramework carbon = CarbonFramework.INSTANCE;
		CarbonFramework.Point point = new CarbonFramework.Point();
		carbon.GetGlobalMouse(point);
		// The native point holds v then h, so h becomes x and v becomes y.
		return new Point(point.h, point.v);
	}

	/** @return true if we consider the GetMouse is available */
	public static boolean isGetMouseLocationSupported() {
		boolean isSupported = true;
		try {
			// This is a probe: any Throwable, including a failure to load Carbon, means mouse
			// location is unsupported.
			getGlobalMouseLocation();
		} catch (Throwable ex) {
			isSupported = false;
		}
		return isSupported;
	}

	/** @return true if isKeyPressed is available */
	public static boolean isGlobalKeyPressDetectionSupported() {
		boolean isSupported = true;
		try {
			// This is a probe only; the result for 'A' is ignored, and only the absence of any
			// Throwable counts.
			isKeyPressed('A');
		} catch (Throwable ex) {
			isSupported = false;
		}
		return isSupported;
	}

	/**
	 * Synchronized to ensure it won't be called in parallel.
	 * 
	 * @param keycode :
	 *            key code to test
	 * @return true if the key with the given key code is pressed
	 */
	static public synchronized boolean isKeyPressed(int keycode) {
		// Codes outside 0..127 would fall beyond the 128 bits that GetKeys fills, so they report
		// as not pressed.
		if (keycode < 0 || keycode > KEYBOARD_KEYCODE_MAX) {
			return false;
		}
		CarbonFramework carbon = CarbonFramework.INSTANCE;
		byte[] keys = new byte[16];
		carbon.GetKeys(keys);
		// BigInteger reads the array as big-endian two's complement, so testBit(n) counts from the
		// least significant bit of the last byte.
		BigInteger bi = new BigInteger(keys);
		return bi.testBit(keycode);
	}
	static private final int KEYBOARD_KEYCODE_MAX = 127;
	public static int kEscKey =  77;

	public static int getProcessId() {
		try {
			CarbonFramework carbon = CarbonFramework.INSTANCE;
			CarbonFramework.ProcessSerialNumber psn = new CarbonFramework.ProcessSerialNumber();
			if (carbon.GetCurrentProcess(psn) != 0) {
				throw new RuntimeException("GetCurrentProcess failed");
			}
			IntByReference pid = new IntByReference();
			if (carbon.GetProcessPID(psn, pid) != 0) {
				throw new RuntimeException("GetProcessPID failed");
			}
			return pid.getValue();
		} catch (Throwable t) {
			// Every failure, including a native load error, surfaces as a RuntimeException.
			throw new RuntimeException("getProcesId failed", t);
		}
	}

	/**
	 * return true if the process is running; return false if the process is not
	 * running. Uses GetProcessForPID to look up the process serial number for
	 * the given pid.
	 * 
	 * @param pid
	 * @return true if a process with the given pid is running
	 */
	public static boolean isProcessRunning(int pid) {
		try {
			short underlyingFuncResult = 0;
			CarbonFramework carbon = CarbonFramework.INSTANCE;
			CarbonFramework.ProcessSerialNumber psn = new CarbonFramework.ProcessSerialNumber();
			underlyingFuncResult = carbon.GetProcessForPID(pid, psn);
			// Zero means the pid was found; the process-not-found code means it is not running;
			// any other status is an error.
			if (underlyingFuncResult == 0) {
				return true;
			} else if (underlyingFuncResult == CarbonFramework.kOsErrProcNotFound) {
				return false;
			} else {
				throw new RuntimeException("GetProcessForPID failed");
			}
		} catch (Throwable t) {
			throw new RuntimeException("isProcessRunning failed", t);
		}
	}
}
