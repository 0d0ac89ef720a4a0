/*
 * Static queries about the running OS, CPU architecture and Java version, read from system
 * properties. The Java version checks use a value read once when the class loads. The OS checks
 * read properties on each call and turn any exception into false.
 */
package com.peldevik.client.platform;

import java.io.File;

public final class PlatformInfo {
	/**
	 * Read once at class initialisation; getSystemProperty swallows a SecurityException.
	 */
	private static final String kJavaVersion = getSystemProperty("java.version");
	
	private PlatformInfo() {}

	public static String getOperatingSystemName() { return System.getProperty("os.name").toLowerCase(); }
	public static String getOperatingSystemVersion() { return (System.getProperty("os.version")); }
	public static String getHardwareArchitecture() { return (System.getProperty("os.arch")); }

	public static String getJavaVendor() { return (System.getProperty("java.vendor")); }
	public static String getJavaVersion() { return (System.getProperty("java.version")); }

	public static boolean isJava1_4() {	return startsWith(kJavaVersion, "1.4"); }
	public static boolean isJava5() { return startsWith(kJavaVersion, "1.5"); }
	public static boolean isJava6() { return startsWith(kJavaVersion, "1.6"); }

	public static boolean isJava5orAbove() { return !isJava1_4(); }
	/**
	 * Only the 1.4 and 1.5 prefixes are excluded, so both "1.6.0_20" and "17.0.1" count as Java 6
	 * or above.
	 */
	public static boolean isJava6orAbove() { return !isJava1_4() && !isJava5(); }

	public static boolean isMac() {
		boolean result = false;
		try {
			// The name is lower-cased first, so "Mac OS X" matches. A missing property throws
			// inside the try and yields false.
			result = getOperatingSystemName().startsWith("mac os x");
		} catch (final Exception ex) {
		}
		return result;
	}

	public static boolean isMacOsx10_3() {
		boolean result = false;
		try {
			result = getOperatingSystemVersion().startsWith("10.3");
		} catch (final Exception ex) {
		}
		return result;
	}

	public static boolean isLinux() {
		boolean result = false;
		try {
			result = getOperatingSystemName().startsWith("linux");
		} catch (final Exception ex) {
		}
		return result;
	}

	public static boolean isWindows() {
		// Any OS that is neither Mac nor Linux is treated as Windows.
		return !isMac() && !isLinux();
	}

	public static boolean isSupportsHttpProxyDetection() {
		return !isJava1_4();
	}
	
	public static boolean isPossibleToSupportSkype() {
		return !isJava1_4();
	}
	
	public static boolean is64bit() {
		// Only these two exact architecture names count as 64-bit.
		return getHardwareArchitecture().equals("amd64") || getHardwareArchitecture().equals("x86_64");
	}

    public static String getPathToJava(boolean relativeToJreFolder) {
    	if (!isWindows()) {
    		return "java";
    	}
    	
    	String jreDirName;

    	if (relativeToJreFolder) {
    		jreDirName ="jre/bin";
    	} else {
    		jreDirName = "../jre/bin";
    	}
    	
		// Built from user.dir. For example, relativeToJreFolder false with user.dir C:\app\bin
		// yields C:\app\bin\..\jre\bin\javaw, with the ".." kept as it is.
		File javaBinDir = new File(System.getProperty("user.dir"), jreDirName);
    	File javaExeFile = new File(javaBinDir, "javaw");

        return javaExeFile.getAbsolutePath();
    }
    
    public static long getJavaMaxMemory() {
    	return Runtime.getRuntime().maxMemory();
    }
    
	private static String getSystemProperty(final String name) {
		try {
			return System.getProperty(name);
		} catch (final SecurityException ex) {
			return "";
		}
	}
	
	private static boolean startsWith(String test, String against) {
		return test != null && test.startsWith(against);
	}
}
