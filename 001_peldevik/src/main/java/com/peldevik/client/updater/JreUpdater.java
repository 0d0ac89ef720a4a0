package com.peldevik.client.updater;

import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.utils.UpdateConstants;
import com.peldevik.client.update.utils.UpdateUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Utility class to update the JRE directory, according to the JRE install release file.
 * Operations performed, depending on the install state, are
 *     -  Copy the jre directory to the jre-temp directory
 *     -  Delete the jre directory and extract the staged JRE zip
 *     -  Delete the jre-temp directory
 */
public class JreUpdater {

	// The release file of the JRE zip
	private final ReleaseFile itsJreFile;
	
	/**
	 * Constructor.
	 * 
	 * @param theJreFile		The ReleaseFile encapsulating the JRE zip
	 */
	JreUpdater(ReleaseFile theJreFile) {
		this.itsJreFile = theJreFile;
	}
	
	/**
	 * Update the jre dir, according to the desired install state.
	 * 
	 * @param theInstallState The desired JRE install state
	 *
	 * @throws UpdateException if the update failed for any reason.
	 */
	void updateJre(int theInstallState) throws UpdateException {
		
		try {
			// Actually do the updating here. Install the JRE according to the desired install state.
			switch (theInstallState) {
				// The old jre is deleted before extraction, so if extraction fails, the jre-temp
				// copy made in the default state is the only remaining JRE.
				case 2:
					// Remove the old JRE and extract the new one from the staged zip.
					deleteDir(new File(UpdateConstants.kJreDirName));
					extractArchive(UpdateUtils.getStagingFile(itsJreFile));
					break;
				case 3:
					// Remove the temporary copy of the JRE.
					deleteDir(new File(UpdateConstants.kJreTempDirName));
					break;
				// Every state other than 2 and 3 makes the copy.
				default:
					// Copy the current JRE to the temporary directory.
					copyDir(new File(UpdateConstants.kJreDirName), new File(UpdateConstants.kJreTempDirName));
					break;
			}
		} catch (IOException ioe) {
			throw new UpdateException("Failed to update JRE", ioe);
		} 
	}
	
	
	/**
	 * Utility method to recursively kill directories full of files
	 * 
	 * @param theDir the directory to kill.
	 */
	private void deleteDir(File theDir) throws IOException {
    	// Children are removed first because File.delete fails on a non-empty directory. Failed
    	// deletes are ignored, and a missing path does nothing.
    	if (theDir.isDirectory()) {
    		File children[] = theDir.listFiles();
    		for (int i = 0; i < children.length; i++) {
    			deleteDir(children[i]);
    		}
    	}
    	theDir.delete();
	}
	
	/**
	 * Utility method to recursively copy directories full of files
	 * 
	 * @param theSource the source directory.
	 * @param theDest   the destination directory.
	 */
	private void copyDir(File theSource, File theDest) throws IOException {
		// mkdir creates only the last level, so the destination's parent must exist. An existing
		// destination is reused and its files are overwritten.
		theDest.mkdir();

		// Iterate across all files/directories under this directory
		File children[] = theSource.listFiles();
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (children[i].isDirectory()) {			// Recurse to do a directory copy
				copyDir(child.getAbsoluteFile(), new File(theDest.getAbsolutePath() + File.separator + child.getName()));
			} else {									// Do an actual file copy
				copyFile(child.getAbsoluteFile(), new File(theDest.getAbsolutePath() + File.separator + child.getName()));
			}
		}
	}
	
	/**
	 * Utility method to copy a single file from one location to another
	 * 
	 * @param src the source file.
	 * @param dst the destination file.
	 */
	private void copyFile(File src, File dst) throws IOException {
		// Get the source file for copying
		FileChannel in  = new FileInputStream(src).getChannel();
		
		// Open the destination file and copy the source file contents across
		FileChannel out = new FileOutputStream(dst).getChannel();		
		in.transferTo(0, in.size(), out);
		
		in.close();
		out.close();
	}
	
	/**
	 * Utility method to unzip and extract a file archive into the current directory.
	 * 
	 * @param theArchiveFile    the archive file to extract.
	 * 
	 * @throws java.io.IOException for file access problems
	 * @throws java.util.zip.ZipException for zip extraction problems
	 */
	private void extractArchive(File theArchiveFile) throws IOException, ZipException {
		
		FileInputStream archiveFis = new FileInputStream(theArchiveFile);
		ZipInputStream zipIs = new ZipInputStream(new BufferedInputStream(archiveFis));
		ZipEntry entry;
		// The trailing separator stops a sibling such as "/opt/p2" from matching base "/opt/p".
		String baseDirPrefix = new File(".").getCanonicalPath() + File.separator;
		
		while ((entry = zipIs.getNextEntry()) != null) {
			// Entry names resolve against the working directory.
			File target = new File(entry.getName());
			// Skip entries that would land outside the current directory
			if (!target.getCanonicalPath().startsWith(baseDirPrefix)) {
				// Entries such as "../x" are skipped without any error being raised.
				continue;
			}
			if (entry.isDirectory()) {
				// mkdir creates one level only. Files use mkdirs below, so they extract even
				// without directory entries.
				target.mkdir();
			} else {
				File parentDir = target.getParentFile();
				if (parentDir != null && !parentDir.exists())
					parentDir.mkdirs();

				byte[] data = new byte[UpdateConstants.kBufferSize];
				FileOutputStream fos = new FileOutputStream(target);
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				int count;
				// -1 marks the end of the current entry, not of the archive, so each loop copies
				// exactly one entry.
				while ((count = zipIs.read(data, 0, UpdateConstants.kBufferSize)) != -1) {
					bos.write(data, 0, count);
				}
				bos.flush();
				bos.close();
			}
		}
		zipIs.close();
	}
}
