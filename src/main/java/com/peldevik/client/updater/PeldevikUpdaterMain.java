package com.peldevik.client.updater;

import com.peldevik.client.bootstrapping.PeldevikReleaseLoader;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.FileLockedException;
import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.release.ReleaseParser;
import com.peldevik.client.update.utils.UpdateConstants;
import com.peldevik.client.update.utils.UpdateSplash;
import com.peldevik.client.update.utils.UpdateUtils;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.common.file.FileUtils;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class launches the updater
 *
 */
public class PeldevikUpdaterMain
{	
	///////////////////////////////////////////////////////////////////////////
	// Data
	///////////////////////////////////////////////////////////////////////////
	/// Logger for this class
	static private final Logger kLogger = PeldevikLogger.getLogger();
	
	/// Input stream for current release
	private FileInputStream itsCurrentReleaseStream;
	
	/// Input stream for update release
	private FileInputStream itsUpdateReleaseStream;
	
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 */
	public PeldevikUpdaterMain()
	{
		// On OSX the updater runs in 32bit mode. If we detect the updater being
		// run in 64bit mode, we re-run it in 32bit mode.
		if (PlatformInfo.isMacOsx10_5orAbove() && PlatformInfo.is64bit())
		{
			kLogger.log(Level.WARNING, "Updater launched in 64bit mode - relaunching in 32bit mode");
			try
			{
				// Nulls are ignored here because on macOS execUpdater takes the jar branch.
				UpdateUtils.execUpdater(null, null);
			}
			catch (UpdateException ue)
			{
				kLogger.log(Level.SEVERE, "Failed to relaunch updater in 32bit mode", ue);
			}
			System.exit(0);
		}
		
		kLogger.log(Level.INFO, "Applying updates");
		try
		{
			// Move the files in the staging directory to their destinations
			Release updateRelease = null;
			
			// Open the streams and parse the releases
			File releaseFile = null;
			
			if (PlatformInfo.isLinux())
			{
				// Check local file
				releaseFile = new File(UpdateConstants.kUpdateFilename);
				// On Linux the installed manifest may live in the install dir rather than the
				// working dir.
				if (!releaseFile.exists())
				{
					String installDir = System.getProperty(UpdateConstants.kLinuxInstallDirProperty, UpdateConstants.kLinuxDefaultInstallDir);
					releaseFile = new File(installDir + File.separator + UpdateConstants.kUpdateFilename);
				}
			}
			else
			{
				releaseFile = new File(UpdateConstants.kUpdateFilename);
			}
			itsCurrentReleaseStream = new FileInputStream(releaseFile);
			itsUpdateReleaseStream = new FileInputStream(UpdateConstants.kUpdateStagingDir + File.separator + 
					UpdateConstants.kUpdateFilename);
			
			
			Release currentRelease = ReleaseParser.parseRelease(itsCurrentReleaseStream);
			updateRelease = ReleaseParser.parseRelease(itsUpdateReleaseStream);
			
			// Build a list of all the current release files
			List <String> currentFiles = new ArrayList<String>();
			
			// Add all the current files to the list
			List<ReleaseFile> currentRel = currentRelease.getFiles();
			for (int num = 0; num < currentRel.size(); num ++)
			{
				currentFiles.add(currentRel.get(num).getDestination());
			}
			
			List<ReleaseFile> updateRel = updateRelease.getFiles();
			for (int num = 0; num < updateRel.size(); num ++)
			{
				ReleaseFile currentFile = updateRel.get(num);
				
				// Type 4 files are native paths, which are not updated
				if (currentFile.getType() != 4)
				{
					if (currentFile.getDestination().equals(UpdateConstants.kUpdaterJarName))
					{
						// Dont update updater jar
						continue;
					}
					UpdateManager.updateFile(currentFile);
				}
				// Whatever stays in currentFiles has no counterpart in the update and is deleted.
				currentFiles.remove(currentFile.getDestination());
			}
			
			// Remove the updater jar we didnt update from the list of files to delete
			currentFiles.remove(UpdateConstants.kUpdaterJarName);
			
			// Any files left in the current file list are not needed, so delete them
			for (int file = 0; file < currentFiles.size(); file ++)
			{
				// Delete results are ignored; a file that fails to delete stays behind silently.
				new File(currentFiles.get(file)).delete();
			}
			
			
			// Close the streams or else we cant delete them
			itsCurrentReleaseStream.close();
			itsUpdateReleaseStream.close();
			
			// Copy the update release file from staging to the root
			File updateManifest = new File(UpdateConstants.kUpdateStagingDir + File.separator + 
					UpdateConstants.kUpdateFilename);
			// The new manifest becomes the current one only after all files are applied, so a
			// failure leaves the old manifest.
			FileUtils.copyFileThrows(updateManifest, new File(UpdateConstants.kUpdateFilename));
			updateManifest.delete();

			// Update the native paths file
			new PeldevikReleaseLoader(updateRelease).setNativePaths();
			
			// Relaunch uses the updated files, so it happens after the manifest and native paths
			// are written.
			UpdateUtils.relaunchClient(new Resources("launcher", this));
			
			System.exit(0);
		}
		catch (Exception e)
		{
			// Any failure shows a blocking dialog and exits with status 1.
			handleErrorCase(e);
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Private methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Handle an error in the updater
	 * @param inThrowable
	 */
	private void handleErrorCase(Throwable inThrowable)
	{
		kLogger.log(Level.SEVERE, "Failed to apply updates", inThrowable);
		String messageKey = "launcher.error.update";
		boolean isErrorMessage = true;
		
		// Locked files get their own message shown without error styling.
		if (inThrowable instanceof FileLockedException)
		{
			// This is a special locked file exception
			messageKey = "launcher.error.locked.file";
			isErrorMessage = false;
		}
		
		// Show an error message
		UpdateSplash splash = new UpdateSplash("launcher.error.update");
		splash.showConfirm(messageKey, "launcher.button.close", isErrorMessage);
		
		System.exit(1);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Main method
	///////////////////////////////////////////////////////////////////////////
	public static void main(String args[])
	{
		new PeldevikUpdaterMain();
	}
}
