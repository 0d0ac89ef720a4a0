package com.peldevik.client.update.utils;

public class UpdateConstants
{
    /// Buffer size used in update file transfer
    static public final int kBufferSize = 8196;
    
	/// The algorithm to use as the checksum
	static public final String kChecksumAlgorithm = "MD5";
	
	/// The length of an MD5 checksum as a hex string
	static public final int kChecksumLength = 32;
	
	/// Name of the file on the server that contains the update info XML file
	static public final String kUpdateFilename = "peldevik-release.xml";
	
	/// The name of the staging directory
	static public final String kUpdateStagingDir = "updates";
	
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Peldevik constants
	//////////////////////////////////////////////////////////////////////////////////////
	/// Where Peldevik is installed on Linux
	static public final String kLinuxInstallDirProperty = "peldevik.install.dir";
	/**
	 * Used when the install dir system property is not set.
	 */
	static public final String kLinuxDefaultInstallDir = "/usr/lib/peldevik";
	
	/// The path to the update server folder, prefixed by the update url
	static public final String kUpdateServerUrlFile = "/update";
	
	/// The path to the folder that holds all the XML release files
	static public final String kUpdateFilesUrlPrefix = "/files/";
	
	// The names of the the updater and launcher jars
	static public final String kLauncherJarName = "PeldevikLauncher.jar";
	/**
	 * The updater skips this jar, so it is never replaced while running.
	 */
	static public final String kUpdaterJarName = "PeldevikUpdater.jar";
	
	/// The name of the JRE directory
	static public final String kJreDirName = "jre";
	/**
	 * Holds a copy of the JRE between the copy and delete steps of a JRE update.
	 */
	static public final String kJreTempDirName = "jre-temp";
	
	/// System property name and default value to get update server from
	static public final String kUpdateServerPropertyName = "peldevik.update.server";
	/**
	 * Fallback host when the update server property is absent.
	 */
	static public final String kUpdateServerDefault = "update.vendor.example";
	
	/// Used to override default install for RELEASE config only
	static public final String kInstallReleaseSource = "RELEASE";
}
