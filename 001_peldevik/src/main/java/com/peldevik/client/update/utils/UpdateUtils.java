package com.peldevik.client.update.utils;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.platform.mac.MacAppRelauncher;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.release.ReleaseFile;

import java.io.File;
import java.io.IOException;

/**
 * Utility class for the updater.
 */
public class UpdateUtils {
	
	/**
	 * Convert a file name to a "staged" file name in the peldevik staging dir.
	 */
	public static File getStagingFile(ReleaseFile aFile) {
		// Slashes become dashes so every staged file sits directly in the staging directory. For
		// example, "lib/a.jar" becomes "updates" + separator + "lib-a.jar". Sources that differ
		// only by '/' versus '-' map to the same staged file.
		return new File(UpdateConstants.kUpdateStagingDir
						+ File.separator
						+ aFile.getSource().replaceAll("/", "-"));
	}
	
	/**
	 * Utility function to start up the updater (e.g. after the launcher exits).
	 * 
	 * @throws UpdateException if any error occurs during the update process.
	 */
	public static void execUpdater() throws UpdateException {
		
		if (PlatformInfo.isLinux()) {
			try {
				// Relies on a "peldevik" command being found on the PATH.
				String cmd[] = { "peldevik", "-u" };
				Runtime.getRuntime().exec(cmd);
			} catch (IOException ioe) {
				throw new UpdateException("Failed to exec peldevik", ioe);
			}
		} else {
			execJar(UpdateConstants.kUpdaterJarName);
		}
	}
	
	/**
	 * Utility function to start up a jar (e.g. after applying an update)
	 * 
	 * @param theJarFile the jar to exec
	 * 
	 * @throws UpdateException if any error occurs during the update process.
	 */
	public static void execJar(String theJarFile) throws UpdateException {
		
		try {
			String cmd[] = { PlatformInfo.getPathToJava(true), "-Xmx512m",
			                                             "-Dyuuguu.run.from.java=true",
			                                             "-jar", theJarFile };
			// exec starts the process without waiting for it, so the caller may exit straight
			// away.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException ioe) {
			throw new UpdateException("Failed to exec jar [" + theJarFile + "]", ioe);
		}
	}

	/**
	 * Utility function to relaunch the new PeldevikLauncher (e.g. after applying an update).
	 * 
	 * @throws UpdateException if any error occurs during the update process.
	 */
	public static void relaunchClient() throws UpdateException {
		
		if (PlatformInfo.isMac()) {
			// The greedy match keeps everything up to the last ".app" that is followed by '/'.
			// "/Applications/P.app/Contents/x" becomes "/Applications/P.app". A path without
			// ".app/" passes through unchanged.
			MacAppRelauncher.relaunch(new File(".").getAbsolutePath().replaceAll("^(.*\\.app)/.*", "$1"));
		} else if (PlatformInfo.isLinux()) {
			try {
				String cmd[] = { "peldevik" };
				Runtime.getRuntime().exec(cmd);
			} catch (IOException ioe) {
				throw new UpdateException("Failed to exec peldevik", ioe);
			}
		} else {
			execJar(UpdateConstants.kLauncherJarName);
		}
	}

	/**
	 * Utility function to get the version of the running JRE.
	 */
	public static String getJREVersion(){
		return System.getProperty("java.version");
	}
}
