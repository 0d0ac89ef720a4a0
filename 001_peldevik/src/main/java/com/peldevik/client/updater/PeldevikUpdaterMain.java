package com.peldevik.client.updater;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.FileLockedException;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.release.ReleaseParser;
import com.peldevik.client.update.utils.UpdateConstants;
import com.peldevik.client.update.utils.UpdateSplash;
import com.peldevik.client.update.utils.UpdateUtils;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * The updater main class. This class does the following:
 * <ul>
 * 
 * <li> 1) Apply each file of the updated release
 * 
 * <li> 2) Delete files that are no longer part of the release
 * 
 * <li> 3) Launch the (updated) Peldevik Launcher
 *
 */
public class PeldevikUpdaterMain {

    private static final Logger kLogger = PeldevikLogger.getLogger();
    
	// Streams and channels kept open so they can be closed on error
    private FileInputStream  itsCurrentReleaseStream;
    private FileInputStream  itsUpdateReleaseStream;
    private FileChannel      itsCurrentSourceChannel;
    private FileChannel      itsCurrentDestinationChannel;

    /**
     * Constructor
     * 
     * @throws Throwable on error
     */
    public PeldevikUpdaterMain() throws Throwable {
        kLogger.log(Level.INFO, "Applying updates");
		try {
		    // Now apply all the updates one by one and delete any files that no longer exist in
		    // this version of the client
			File currentReleaseFile = null;
			// On Linux the per-user release file is preferred. Otherwise the file is taken from
			// the property directory or the default system directory.
			if (PlatformInfo.isLinux()) {
				// On Linux the release file is in the user or system install directory
				currentReleaseFile     = new File(UpdateConstants.kLinuxUserInstallDir + File.separator + UpdateConstants.kUpdateFilename);
				if (!currentReleaseFile.exists()) {
					String installDir = System.getProperty(UpdateConstants.kLinuxInstallDirProperty,
							UpdateConstants.kLinuxDefaultInstallDir);
					currentReleaseFile = new File(installDir + File.separator + UpdateConstants.kUpdateFilename);
				}
			} else {
				currentReleaseFile = new File(UpdateConstants.kUpdateFilename);
			}
			itsCurrentReleaseStream = new FileInputStream(currentReleaseFile);
		    itsUpdateReleaseStream  = new FileInputStream(UpdateConstants.kUpdateStagingDir + File.separator + UpdateConstants.kUpdateFilename);

		    // Every file of the current release is a candidate for deletion
			Release currentRelease     = ReleaseParser.parseRelease(itsCurrentReleaseStream);
            Release updatedRelease     = ReleaseParser.parseRelease(itsUpdateReleaseStream);
            // Starts with every destination in the current release; whatever remains after the
            // update loop is deleted.
            List filesToBeDeleted = new ArrayList();
			List currentFileVector = currentRelease.getFiles();
			for (int i = 0; i < currentFileVector.size(); i++) {
				filesToBeDeleted.add(((ReleaseFile) currentFileVector.get(i)).getDestination());
			} 
				
		    // Now apply all the updates one by one
			List updateFileVector = updatedRelease.getFiles();
			for (int i = 0; i < updateFileVector.size(); i++) {
				ReleaseFile updateFile = (ReleaseFile) updateFileVector.get(i);
				// Type 4 is the JRE, which is not updated here
				if (updateFile.getType() != 4) {
					// Don't update the updater itself while it is running
					if (updateFile.getDestination().equals(UpdateConstants.kUpdaterJarName)) {
						// continue skips the remove below, which is why the updater jar is removed
						// from the list explicitly after the loop.
						continue;
					}
					UpdateManager.updateFile(updateFile);
				}
				// The file is still part of the release, so keep it
				filesToBeDeleted.remove(updateFile.getDestination());
			} 
			// Now delete anything that should not be there, but never the updater itself.
			filesToBeDeleted.remove(UpdateConstants.kUpdaterJarName);
			for (int i = 0; i < filesToBeDeleted.size(); i++) {
				File fileToDelete = new File((String) filesToBeDeleted.get(i));
				// Only remove files that lie inside the current directory
				if (isInsideCurrentDir(fileToDelete)) {
					fileToDelete.delete();
				}
			}
				
		    itsCurrentReleaseStream.close();
			itsUpdateReleaseStream.close();
			
			// Now update the actual installed release to be this new one
			File updatedRelease2 = new File(UpdateConstants.kUpdateStagingDir + File.separator + UpdateConstants.kUpdateFilename);
	        itsCurrentSourceChannel      = new FileInputStream(updatedRelease2).getChannel();
	        // Opening the output stream truncates the installed release file before the staged
	        // content is copied in.
	        itsCurrentDestinationChannel = new FileOutputStream(currentReleaseFile).getChannel();
	        itsCurrentSourceChannel.transferTo(0, itsCurrentSourceChannel.size(), itsCurrentDestinationChannel);
	        itsCurrentSourceChannel.close();
	        itsCurrentDestinationChannel.close();
	        updatedRelease2.delete();

			// Relaunch the launcher
	        UpdateUtils.relaunchClient();
	        closeOpenStreams();
	        System.exit(0);
		} catch (Exception e) {
			// Only Exceptions reach the error dialog; Errors propagate out of the constructor.
			handleErrorCase(e);
		}
	}
	
	/**
	 * Utility method to handle an error case during the update process.
	 * 
	 * @param aThrowable the exception that triggered the error
	 * 
	 * @throws Throwable if the error dialog cannot be shown
	 */
	private void handleErrorCase(Throwable aThrowable) throws Throwable {
		kLogger.log(Level.SEVERE, "Failed to apply updates", aThrowable);
		closeOpenStreams();

		// Show an error around here
		String errorMessage   = "launcher.error.update";
		// This flag is passed as the error-formatting flag, so a locked file is shown without red
		// bold text.
		boolean isFatal       = true;
		if (aThrowable instanceof FileLockedException) {
			// A file was locked
			errorMessage = "launcher.error.locked.file";
			isFatal      = false;
		}
		
		// Now display the error dialog for user confirmation
		new UpdateSplash("launcher.error.update").showConfirm(errorMessage, "launcher.button.close", isFatal);
		System.exit(1);
	}
	
	/**
	 * Checks whether the given file resolves to a location inside the current directory.
	 */
	private static boolean isInsideCurrentDir(File aFile) throws IOException {
		String baseDirPrefix = new File(".").getCanonicalPath() + File.separator;
		return aFile.getCanonicalPath().startsWith(baseDirPrefix);
	}
	
	/**
	 * Utility method to close out all the streams opened by the updater.
	 */
	private void closeOpenStreams() {
        // The isOpen checks skip channels already closed on the success path. Closing an already
        // closed FileInputStream has no effect.
        if (itsCurrentSourceChannel != null && itsCurrentSourceChannel.isOpen()) {
            try { itsCurrentSourceChannel.close();      } catch (IOException ioe) { kLogger.log(Level.WARNING, "Error while closing source file", ioe);  }
        }
        if (itsCurrentDestinationChannel != null && itsCurrentDestinationChannel.isOpen()) {
            try { itsCurrentDestinationChannel.close(); } catch (IOException ioe) { kLogger.log(Level.WARNING, "Error while closing destination file", ioe); }
        }
        if (itsCurrentReleaseStream != null) {
        	try { itsCurrentReleaseStream.close();      } catch (IOException ioe) { kLogger.log(Level.WARNING, "Error while closing installed release", ioe); }
        }
        if (itsUpdateReleaseStream != null) {
        	try { itsUpdateReleaseStream.close();       } catch (IOException ioe) { kLogger.log(Level.WARNING, "Error while closing updated release", ioe);   }
        }
	}
	
    /**
     * The main method.
     * 
     * @param args the command-line arguments (ignored)
     * @throws Throwable on error
     */
    public static void main(String[] args) throws Throwable {
        // All work happens in the constructor, which ends the process with System.exit.
        new PeldevikUpdaterMain();
    }
}
