package com.peldevik.client.updater;

import com.peldevik.client.update.UpdateException;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.utils.UpdateConstants;
import com.peldevik.client.update.utils.UpdateUtils;
import com.peldevik.common.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Class to upgrade the JRE
 */
public class JreUpdater
{
	///////////////////////////////////////////////////////////////////////////
	// Data
	///////////////////////////////////////////////////////////////////////////
	/// JRE that is to be stored here
	final private ReleaseFile    itsJreFile;


	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 */
	JreUpdater(ReleaseFile inJre)
	{
		itsJreFile = inJre;
	}



	///////////////////////////////////////////////////////////////////////////
	// Package methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Update the JRE
	 */
	void updateJre(int inLocationFlag) throws UpdateException
	{
		try
		{
			switch (inLocationFlag)
			{				
			// Flag 3 is the last step and removes the temp copy; anything else but 2 and 3 makes
			// that copy.
			case 3:
				// Remove the temporary JRE directory
				if (!FileUtils.recursiveDelete(new File(UpdateConstants.kJreTempDirName)))
				{
					throw new UpdateException("Failed to update JRE");
				}
				break;
				
			// Deleting must succeed before extraction, or old and new JRE files would mix.
			case 2:
				// This happens when we're just replacing a JRE directly with a new one
				if (!FileUtils.recursiveDelete(new File(UpdateConstants.kJreDirName)))
				{
					throw new UpdateException("Failed to update JRE");
				}
				
				// Previous JRE has been deleted, so we can now extract the downloaded file
				extractArchive(UpdateUtils.getStagingFile(itsJreFile));
				break;
				
			default:
				// Copy the JRE directory to the temporary JRE directory
				if (!FileUtils.copyDir(new File(UpdateConstants.kJreDirName), new File(UpdateConstants.kJreTempDirName)))
				{
					throw new UpdateException("Failed to update JRE");
				}
				break;
			}
		}
		catch (IOException ioe)
		{
			throw new UpdateException("Failed to update JRE", ioe);
		}
	}


	///////////////////////////////////////////////////////////////////////////
	// Private methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Extract files from archives
	 * 
	 * @param inFile
	 * @throws IOException
	 * @throws ZipException
	 */
	private void extractArchive(File inFile) throws IOException, ZipException
	{
		// Canonical so the containment check compares resolved paths, not relative ones with "..".
		File baseDir = new File(".").getCanonicalFile();
		FileInputStream fis = new FileInputStream(inFile);
		ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(
				fis));
		ZipEntry currentEntry;

		while ((currentEntry = zipStream.getNextEntry()) != null)
		{
			// Entry names are relative to the current directory, so extraction writes into the
			// working directory.
			File destinationFile = new File(currentEntry.getName());
			// Rejects entries such as "../x" that resolve outside the working directory.
			if (!isInsideDirectory(baseDir, destinationFile))
			{
				zipStream.close();
				throw new IOException("Archive entry outside extraction directory ["
						+ currentEntry.getName() + "]");
			}

			if (currentEntry.isDirectory())
			{
				// Entry is a directory, so make it
				destinationFile.mkdir();
			}
			else
			{
				// Make parent dirs if they don't exist
				File destinationDir = destinationFile.getParentFile();
				if (destinationDir != null && !destinationDir.exists())
				{
					destinationDir.mkdirs();
				}

				int count;
				byte data[] = new byte[UpdateConstants.kBufferSize];

				// Stream opened per entry and closed below; an exception in the copy leaves it and
				// the zip stream open.
				FileOutputStream fos = new FileOutputStream(destinationFile);
				BufferedOutputStream destination = new BufferedOutputStream(fos);

				while ((count = zipStream.read(data, 0, UpdateConstants.kBufferSize)) != -1)
				{
					destination.write(data, 0, count);
				}

				destination.flush();
				destination.close();
			}
		}

		zipStream.close();
	}

	/**
	 * Checks that a file resolves to a location within a directory
	 * 
	 * @param inBaseDir canonical directory
	 * @param inFile file to check
	 * @return True if the file lies within the directory
	 * @throws IOException
	 */
	private static boolean isInsideDirectory(File inBaseDir, File inFile) throws IOException
	{
		String basePath = inBaseDir.getPath();
		String filePath = inFile.getCanonicalPath();
		// The base directory itself counts as inside.
		if (filePath.equals(basePath))
		{
			return true;
		}
		// A separator is appended so "/app2" does not pass as inside "/app".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
}
