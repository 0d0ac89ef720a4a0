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
 * Utility class to calculate the checksum of a given file.
 */
public class FileChecksum {
	
	/**
	 * Holds 32 lowercase hex digits after a successful read, and stays null when the file is
	 * missing.
	 */
	private String itsChecksum;
	/**
	 * A missing file sets this false and is not reported as an error.
	 */
	private boolean itsFileExists = true;
	
	/**
	 * Constructor which calculates the checksum for the given file.
	 * 
	 * @param file		The file to calculate the checksum for.
	 * 
	 * @throws UpdateException if any error occurs when checking the checksum
	 */
	public FileChecksum(File file) throws UpdateException {
		FileInputStream fis = null;
		
		try {
			// Create the MD5 checksummer
			MessageDigest md5er = MessageDigest.getInstance(UpdateConstants.kChecksumAlgorithm);
			
			// Calculate the checksum for the file we have been pointed to
        	fis = new FileInputStream(file);
        	int n = 0;
            byte[] buffer = new byte[UpdateConstants.kBufferSize];
            // read may fill only part of the buffer, so only the first n bytes are hashed; -1
            // marks end of file.
            while ((n = fis.read(buffer)) != -1)
                md5er.update(buffer, 0, n);
            
            // Signum 1 treats the digest as unsigned, and toString(16) drops leading zeros, so a
            // digest whose first byte is 0x00 gives 30 or fewer digits until padded below.
            itsChecksum = new BigInteger(1, md5er.digest()).toString(16);
            
            // Pad the checksum if necessary
            while (itsChecksum.length() < UpdateConstants.kChecksumLength)
            	itsChecksum = "0" + itsChecksum;
		} catch (FileNotFoundException fnfe) {
			// The file does not exist!
			itsFileExists = false;
		} catch (NoSuchAlgorithmException nsae) {
			throw new UpdateException("Failed to create file checksum", nsae);
		} catch (IOException ioe) {
			throw new UpdateException("Failed to create file checksum", ioe);
		} finally {
			// A close failure is ignored because the checksum is already computed.
			if (fis != null)
				try { fis.close(); } catch (IOException ioee) {}
		}
	}
	
	public boolean fileExists() {
		return itsFileExists;
	}
	
	public String getChecksum() {
		return itsChecksum;
	}
}
