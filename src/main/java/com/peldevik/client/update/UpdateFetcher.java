/*
 * Downloads a release's files into the local "updates" staging directory on a background thread
 * and reports the outcome through the callback. run clears the staging directory and writes the
 * release descriptor there. It then calls downloadFile for each entry whose installed copy does
 * not already match, and ends with updateReady, or with updateFailed on the first UpdateException.
 * downloadFile streams each file over HTTP or HTTPS, following UpdateManager's settings, hashes it
 * as it goes, and rejects a body whose MD5 differs from the release checksum.
 */
package com.peldevik.client.update;

import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.release.ReleaseWriter;
import com.peldevik.client.update.utils.FileChecksum;
import com.peldevik.client.update.utils.UpdateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

class UpdateFetcher extends Thread {

	private String itsServerAddress;
	private Release itsRelease;
	private IUpdateCallback itsCallback;

	UpdateFetcher( String serverAddress, Release release, IUpdateCallback callback ) {
		super( "Update download thread" );
		itsServerAddress = serverAddress;
		itsRelease = release;
		itsCallback = callback;
	}

	@Override
	public void run() {
		try {
			File updateStagingDir = getUpdateStagingDir();
			// Old staging content is removed before the descriptor is written. Reversing the order
			// would delete the freshly written peldevik-release.xml.
			if( !updateStagingDir.exists() ) {
				updateStagingDir.mkdirs();
			} else {
				File []files = updateStagingDir.listFiles();
				for( File file : files ) {
					file.delete();
				}
			}
			
			writeReleaseXml( itsRelease );

			List<ReleaseFile> files = itsRelease.getFiles();
			for( int i=0; i<files.size(); i++ ) {

				ReleaseFile file = files.get( i );

				// type 4 is the JRE entry, matched by version rather than checksum
				if( file.getType() == 4 ) {
					// For the JRE entry the destination holds a version string, so it is fetched
					// only when that string differs from the running JRE's version.
					if( !file.getDestination().equals( UpdateUtils.getJREVersion() ) ) {
						downloadFile( files.get( i ) );
					}				
				} else  {
					FileChecksum checksum = new FileChecksum( new File( file.getDestination() ) );
					// Other entries are fetched when the destination file is missing or its
					// checksum differs. A matching file is kept as it is.
					if( !checksum.fileExists() || !checksum.getChecksum().equals( file.getChecksum() ) ) {
						downloadFile( files.get( i ) );
					}
				}
			}
			
			// Reached only after every needed file has downloaded and verified. The first
			// UpdateException skips the remaining files and goes to updateFailed instead.
			itsCallback.updateReady();
		} catch (UpdateException e) {
			e.printStackTrace();
			itsCallback.updateFailed( e );
		}

	}
	
	private static File getUpdateStagingDir() {
		return new File( "updates" );
	}
	
	/**
	 * Static so UpdateManager can also write the descriptor when it reuses an earlier download.
	 * The staging directory is created first if needed.
	 */
	public static void writeReleaseXml( Release release ) throws UpdateException {
		File updateStagingDir = getUpdateStagingDir();
		if( !updateStagingDir.exists() ) {
			if( !updateStagingDir.mkdirs() ) {
				throw new UpdateException( "Failed to create updates directory to write update file" );
			}
		}

		File outFile = new File( updateStagingDir.getAbsolutePath() + File.separator + "peldevik-release.xml" );
		new ReleaseWriter( release, outFile ).writeFile();
	}

	private void downloadFile( ReleaseFile file ) throws UpdateException {
		// Slashes are flattened so every file lands directly in the staging directory, e.g. source
		// lib/core.jar becomes updates/lib-core.jar.
		String destination = "updates" + File.separator + file.getSource().replaceAll( "/",  "-" );

		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			String protocol = "http";
			if ( UpdateManager.useSslForUpdates() ){
				protocol = "https";
			}
			
			// The server address is an authority (host or host:port), as UpdateManager reads it
			URI uri = new URI( protocol, itsServerAddress, "/files/" + file.getSource(), null, null );
			HttpURLConnection connection = (HttpURLConnection)uri.toURL().openConnection();
			if ( UpdateManager.ignoreUpdateSslCert() ){
				UpdateManager.initNonCertSSLConnection( connection );
			}
			connection.connect();
			int responseCode = connection.getResponseCode();
			// Any final status other than 200 aborts this file and, through run, the whole
			// download.
			if( responseCode != 200 ) {
				throw new UpdateException( "Received HTTP error code [" + responseCode + "] while downloading file ["+file.getDestination()+"]" );
			}

			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance( "MD5" );
			} catch (NoSuchAlgorithmException e) {
				throw new UpdateException( "Failed to create MD5 checksum", e );
			}
			
			inStream = connection.getInputStream();
			outStream = new FileOutputStream( destination );
			byte[] buffer = new byte[8196];
			int bytesRead = 0;
			while( bytesRead != -1 ) {
				bytesRead = inStream.read( buffer );
				if( bytesRead != -1 ) {
					outStream.write( buffer, 0, bytesRead );
					// The digest gets exactly the bytes written to disk, so the checksum covers
					// what was saved.
					messageDigest.update( buffer, 0, bytesRead );
				}
			}

			String downloadedChecksum = new BigInteger( 1, messageDigest.digest() ).toString( 16 );
			// BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints as 31
			// hex digits. Padding restores the full 32-digit MD5 form before the comparison.
			while( downloadedChecksum.length() < 32 ) {
				downloadedChecksum = "0" + downloadedChecksum;
			}
			
			if( !file.getChecksum().equals( downloadedChecksum ) ) {
				throw new UpdateException( "Downloaded checksum ["+downloadedChecksum+"] expected [" + file.getChecksum() + "]" );
			}
		} catch (URISyntaxException e) {
			throw new UpdateException( "Failed to fetch file ["+file.getDestination()+"]", e );
		} catch (MalformedURLException e) {
			throw new UpdateException( "Failed to fetch file ["+file.getDestination()+"]", e );
		} catch (IOException e) {
			throw new UpdateException( "Failed to fetch file ["+file.getDestination()+"]", e );
		} finally {
			// Close errors are swallowed so they do not replace an UpdateException already being
			// thrown.
			try {
				if( inStream != null ) {
					inStream.close();
				}
				if( outStream != null ) {
					outStream.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
	}

}
