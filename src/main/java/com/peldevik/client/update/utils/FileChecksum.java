package com.peldevik.client.update.utils;

import com.peldevik.client.update.UpdateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Calculates a file's checksum
 *
 */
public class FileChecksum
{
	///////////////////////////////////////////////////////////////////////////
	// Data
	///////////////////////////////////////////////////////////////////////////
	/** Checksum for this file */
	private String itsChecksum;
	
	/** Does the file exist or not? */
	private boolean itsFileExists = true;
	
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This constructor actually calculates the checksum
	 * @param inFile
	 */
	public FileChecksum(File inFile) throws UpdateException
	{
		// Kept outside the try so the finally block can close it whichever path is taken.
		FileInputStream fis = null;
		
		try
		{
			MessageDigest md = MessageDigest.getInstance(UpdateConstants.kChecksumAlgorithm);
			fis = new FileInputStream(inFile);
			byte[] dataBytes = new byte[UpdateConstants.kBufferSize];
			int nread = 0; 
			// read returns how many bytes were filled, which can be fewer than the buffer; only
			// that many are fed to the digest.
			while ((nread = fis.read(dataBytes)) != -1)
			{
				md.update(dataBytes, 0, nread);
			}
			byte[] mdbytes = md.digest();

		
			// Convert the digest to hex, padding to preserve leading 0's
			itsChecksum = new BigInteger(1, mdbytes).toString(16);
			// BigInteger drops leading zero bytes, so a digest starting with 0x0f gives 31 hex
			// chars; padding restores the full 32 so string compares match.
			while (itsChecksum.length() < UpdateConstants.kChecksumLength) 
			{
				itsChecksum = "0" + itsChecksum;
			}
		}
		catch (FileNotFoundException fnfe)
		{
			// The file does not exist, so the checksum stays unset
			itsFileExists = false;
		}
		catch (NoSuchAlgorithmException nsae)
		{
			// An unsupported algorithm is fatal, unlike a missing file which only clears the
			// exists flag.
			throw new UpdateException("Failed to create file checksum", nsae);
		}
		catch (IOException ioe)
		{
			throw new UpdateException("Failed to create file checksum", ioe);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException ioe) {}
			}
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * @return True if file exists, false if it doesn't
	 */
	public boolean fileExists()
	{
		return itsFileExists;
	}
	
	/**
	 * @return The checksum as a hex string
	 */
	public String getChecksum()
	{
		// Null when the file did not exist; check fileExists first.
		return itsChecksum;
	}
}
