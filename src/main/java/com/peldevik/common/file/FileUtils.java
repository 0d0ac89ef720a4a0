package com.peldevik.common.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations for the launcher and updater. The boolean methods report failure by returning
 * false rather than throwing.
 */
public class FileUtils {

	/**
	 * Deletes a file, or a directory with everything in it. True when nothing is left at the path,
	 * including when nothing was there.
	 */
	public static boolean recursiveDelete(File theFile) {
		File[] children = theFile.listFiles();
		if (children != null) {
			for (File child : children) {
				recursiveDelete(child);
			}
		}
		theFile.delete();
		return !theFile.exists();
	}

	/**
	 * Copies a directory tree into theDestination, creating it as needed; existing files are
	 * overwritten.
	 */
	public static boolean copyDir(File theSource, File theDestination) {
		if (!theSource.isDirectory()) {
			return false;
		}
		if (!theDestination.isDirectory() && !theDestination.mkdirs()) {
			return false;
		}
		for (File child : theSource.listFiles()) {
			File target = new File(theDestination, child.getName());
			boolean copied = child.isDirectory() ? copyDir(child, target) : copyFile(child, target);
			if (!copied) {
				return false;
			}
		}
		return true;
	}

	public static boolean copyFile(File theSource, File theDestination) {
		try {
			copyFileThrows(theSource, theDestination);
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * Replaces theDestination with a copy of theSource, keeping the modification time.
	 */
	public static void copyFileThrows(File theSource, File theDestination) throws IOException {
		Files.copy(theSource.toPath(), theDestination.toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES);
	}
}
