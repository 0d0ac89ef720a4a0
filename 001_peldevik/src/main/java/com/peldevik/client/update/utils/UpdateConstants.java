package com.peldevik.client.update.utils;

import java.io.File;

/**
 * Constants used by the updater.
 */
public class UpdateConstants {
	
	// Buffer size used to do file IO
	public static final int kBufferSize = 8196;

	// Checksum algorithm and length of checksum for MD5
	public static final String kChecksumAlgorithm = "MD5";
	/**
	 * An MD5 digest is 16 bytes, which is 32 hex digits; checksums are left-padded with zeros to
	 * this length.
	 */
	public static final int kChecksumLength = 32;
	
	// The release file name and the staging directory where new files are stored.
	public static final String kUpdateFilename = "peldevik-release.xml";
	/**
	 * Relative, so it resolves against the working directory.
	 */
	public static final String kUpdateStagingDir = "updates";
	
	// The Linux user installation directory
	// Format ==> ${user.home}/.peldevik
	public static final String kLinuxUserInstallDir = System.getProperty("user.home") + File.separator + ".peldevik";

	// The Linux system-wide property which defines the install directory.
	// It can be overriden with the property value.
	public static final String kLinuxInstallDirProperty = "peldevik.install.dir";
	/**
	 * Used only when the install directory property is unset.
	 */
	public static final String kLinuxDefaultInstallDir = "/usr/lib/peldevik";

	// The URL patterns used to get the latest release
	public static final String kUpdateServerUrlFile = "/update";
	public static final String kUpdateFilesUrlPrefix = "/files/";

	// Launcher, updater and JRE related constants.
	public static final String kLauncherJarName  = "PeldevikLauncher.jar";
	/**
	 * The updater never overwrites or deletes this file while it is running.
	 */
	public static final String kUpdaterJarName   = "PeldevikUpdater.jar";
	public static final String kJreDirName       = "jre";
	/**
	 * Holds a copy of the jre directory while a new JRE is extracted.
	 */
	public static final String kJreTempDirName   = "jre-temp";
	
	// System property used to define the FQDN that the client should go to for
	// release updates
	public static final String kUpdateServerPropertyName = "peldevik.update.server";
	
	// The default FQDN that updates are obtained from
	public static final String kUpdateServerDefault = "update.vendor.example";
	
	// The install release source for RELEASE builds.
	public static final String kInstallReleaseSource = "RELEASE";
}
