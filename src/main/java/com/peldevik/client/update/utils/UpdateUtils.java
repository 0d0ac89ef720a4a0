package com.peldevik.client.update.utils;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.platform.mac.MacAppRelauncher;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.util.resources.IResources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utilities shared by the updater and the launcher
 * 
 */
public class UpdateUtils
{
	///////////////////////////////////////////////////////////////////////////
	// Public methods
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Get the name of the staging file with a prefixed path
	 * 
	 * @return
	 */
	static public File getStagingFile(ReleaseFile inFile)
	{
		// Slashes become dashes so nested sources map to flat names in the staging dir; "a/b.jar"
		// becomes "updates/a-b.jar". Distinct sources can collide, such as "a/b" and "a-b".
		return new File(UpdateConstants.kUpdateStagingDir + File.separator + 
				inFile.getSource().replaceAll("/", "-"));
	}

	/**
	 * Launches the updater
	 * 
	 * @param inExeName
	 * @param inPathToUpdaterJar
	 * @throws UpdateException
	 */
	static public void execUpdater(String inExeName, String inPathToUpdaterJar)
			throws UpdateException
	{
		// On Linux the given path is executed directly with the -u flag, so it must be executable.
		if (PlatformInfo.isLinux())
		{
			try
			{
				Runtime.getRuntime().exec(
						new String[] { inPathToUpdaterJar, "-u" });
			}
			catch (IOException ioe)
			{
				throw new UpdateException("Failed to exec ["
						+ inPathToUpdaterJar + "] in update mode", ioe);
			}
		}
		else if (PlatformInfo.isWindows()
				&& System.getProperty("peldevik.run.from.exe") != null)
		{
			// Run the updater exe
			try
			{
				Runtime.getRuntime().exec(
						new String[] { inExeName + "-updater.exe" });
			}
			catch (IOException ioe)
			{
				throw new UpdateException("Failed to exec peldevik", ioe);
			}
		}
		else
		{
			// The updater is run from the updater jar
			execJar(UpdateConstants.kUpdaterJarName);
		}
	}

	/**
	 * Exec a jar file with a bit of OS specific tuning
	 * 
	 * @param inPathToJar
	 * @throws UpdateException
	 */
	static public void execJar(String inPathToJar) throws UpdateException
	{
		try
		{
			List<String> command = new ArrayList<String>();
			command.add(PlatformInfo.getPathToJava(true));

			// Forces a 32-bit JVM on newer macOS; the updater main relaunches itself through this
			// path when it sees 64-bit.
			if (PlatformInfo.isMacOsx10_5orAbove())
			{
				command.add("-d32");
			}

			// These options go for everyone
			command.add("-Xmx512m");

			// Marks the new process as started from java
			command.add("-Dpeldevik.run.from.java=true");

			// Add jar to run
			command.add("-jar");
			command.add(inPathToJar);

			String[] actualCommand = command.toArray(new String[0]);
			// Fire and forget: the child's output is not read and its exit is not awaited.
			Runtime.getRuntime().exec(actualCommand);
		}
		catch (IOException ioe)
		{
			throw new UpdateException("Failed to exec jar [" + inPathToJar + "]", ioe);
		}
	}

	/**
	 * Relaunch the client
	 * 
	 * @param inResources
	 */
	static public void relaunchClient(IResources inResources)
			throws UpdateException
	{
		if (PlatformInfo.isMac())
		{
			String iconName = "../"
					+ inResources.getString("mac.icon.name");
			String appName = inResources.getString("global.app.name");

			// Find the location of the app
			String path = new File(".").getAbsolutePath();
			// Trims the working directory to the enclosing .app bundle, so "/A/X.app/Contents/R"
			// gives "/A/X.app". Without .app in the path it is left unchanged.
			path = path.replaceAll("^(.*\\.app)/.*", "$1");

			// Unused by the relaunch call below.
			List<String> args = Collections.emptyList();
			MacAppRelauncher.relaunch(path, appName, iconName, UpdateManager
					.getNativePaths(new UpdateManager().getInstalledRelease()));
		}
		else if (PlatformInfo.isLinux())
		{
			// Lower-cased before exec, so the resource value may be in any case.
			String fileName = inResources.getString("linux.script.name")
					.toLowerCase();
			try
			{
				Runtime.getRuntime().exec(new String[] { fileName });
			}
			catch (IOException ioe)
			{
				throw new UpdateException("Failed to exec [" + fileName + "]",
						ioe);
			}
		}
		else
		{
			// Windows
			if (System.getProperty("peldevik.run.from.exe") != null)
			{
				// Has been launched by EXE, so run EXE
				String fileName = inResources.getString("exe.name");
				try
				{
					Runtime.getRuntime().exec(new String[] { fileName + ".exe" });
				}
				catch (IOException ioe)
				{
					throw new UpdateException("Failed to exec [" + fileName
							+ "]", ioe);
				}
			}
			else
			{
				// Has not been launched by EXE, run jar
				execJar(UpdateConstants.kLauncherJarName);
			}
		}
	}
	
	/**
	 * @return The JRE version from system property
	 */
	static public String getJREVersion()
	{
		return System.getProperty("java.version");
	}
}
