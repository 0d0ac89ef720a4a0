/*
 * Reads the installed release descriptor and drives the client's update cycle against an update
 * server. After construction and setServerAddress, checkForUpdates queries the server and wraps
 * the answer in UpdateDetails. downloadUpdate either reuses files already present or hands the
 * release to an UpdateFetcher thread. applyUpdate replaces the updater jar, launches the updater
 * and exits the JVM. Static helpers compare files against release checksums, locate installed
 * files with a Linux install-directory fallback, replace files from staging using retried deletes,
 * and, when a debug property asks for it, set an HTTPS connection to skip certificate and hostname
 * checks.
 */
package com.peldevik.client.update;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.release.ReleaseParseException;
import com.peldevik.client.update.release.ReleaseParser;
import com.peldevik.client.update.utils.FileChecksum;
import com.peldevik.client.update.utils.UpdateUtils;
import com.peldevik.common.file.FileUtils;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class UpdateManager {
	
	private static final Logger kLogger = PeldevikLogger.getLogger();
	
	/**
	 * Together with kDeleteRetryWait, a locked file gets up to 20 delete attempts with 19
	 * half-second waits between them, roughly 9.5 seconds in all.
	 */
	private static final int kDeleteAttempts = 20;
	private static final long kDeleteRetryWait  = 500; // 500 ms

	/**
	 * Holds the authority (host or host:port). It must be set through setServerAddress before
	 * checking or downloading, since both build their URIs from it.
	 */
	private String itsServerAddress;
	private Release itsInstalledRelease;
	private String itsWindowsExeBaseName;
	private String itsLinuxScriptName;

	public UpdateManager() throws UpdateException {
		File installFile = null;
		// On Linux the descriptor is looked for in the working directory first, then in the
		// directory given by peldevik.install.dir. Other platforms use the working directory only.
		if( PlatformInfo.isLinux() ) {
			installFile = new File( "peldevik-release.xml" );
			if( !installFile.exists() ) {
				String installDir = System.getProperty( "peldevik.install.dir", "/usr/lib/peldevik" );
				installFile = new File( installDir + File.separator + "peldevik-release.xml" );
			}

		} else {
			installFile = new File( "peldevik-release.xml" );
		}

		InputStream in = null;
		try {
			in = new FileInputStream( installFile );
			itsInstalledRelease = ReleaseParser.parseRelease( in );
		} catch( FileNotFoundException e ) {
			// A missing descriptor is logged with its cause but rethrown without it, whereas parse
			// errors keep the cause.
			kLogger.log(Level.SEVERE, "Could not find release file [peldevik-release.xml]", e);
			throw new UpdateException( "Could not find release file [peldevik-release.xml]");
		} catch( ReleaseParseException e ) {
			kLogger.log(Level.SEVERE, "Error occurred while parsing installed release", e);
			throw new UpdateException( "Error occurred while parsing installed release", e );
		} finally {
			if( in != null ) {
				try {
					in.close();
				} catch( IOException e ) {
					kLogger.log(Level.WARNING, "Error occurred while closing the installed release reader", e);
				}
			}
		}
	}

	public void setServerAddress( String serverAddress ) {
		itsServerAddress = serverAddress;
	}

	public void setWindowsExeBaseName( String windowsExeBaseName ) {
		itsWindowsExeBaseName = windowsExeBaseName;
	}

	public void setLinuxScriptName( String linuxScriptName ) {
		itsLinuxScriptName = linuxScriptName;
	}

	public Release getInstalledRelease() {
		return itsInstalledRelease;
	}

	/**
	 * Checks for an update, this is a blocking operation that should not
	 * be performed on the UI thread.
	 */
	public UpdateDetails checkForUpdates() throws UpdateException {
		return checkForUpdates( null, false );
	}

	public UpdateDetails checkForUpdates( String sessionID ) throws UpdateException {
		return checkForUpdates( sessionID, false );
	}

	/**
	 * Launches a thread to download an update, once the thread has completed
	 * it will call the callback.
	 * @param updateDetails The details of the release to be downloaded.
	 * @param callback A callback when the release is downloaded.
	 */
	public void downloadUpdate( UpdateDetails updateDetails, IUpdateCallback callback ) throws UpdateException {
		// When every file already matches, the callback fires synchronously on the caller's
		// thread. Otherwise it fires later, on the fetcher thread.
		if( isPreviouslyDownloadedUpdateReady( updateDetails ) ) {
			callback.updateReady();
			return;
		}

		new UpdateFetcher( itsServerAddress, updateDetails.getRelease(), callback ).start();
	}

	public boolean isPreviouslyDownloadedUpdateReady( UpdateDetails updateDetails ) throws UpdateException {
		if( isUpdateDownloaded( updateDetails ) ) {
			// The descriptor is rewritten into staging even though nothing is downloaded, so a
			// reused download leaves the descriptor in place just as a fresh fetch does.
			UpdateFetcher.writeReleaseXml( updateDetails.getRelease() );
			return true;
		}

		return false;
	}

	/**
	 * Each non-JRE file counts as present if either its installed copy or its staged copy matches
	 * the checksum. The first file that matches neither returns false, and an empty file list
	 * returns true.
	 */
	public boolean isUpdateDownloaded( UpdateDetails updateDetails ) throws UpdateException {
		List<ReleaseFile> files = updateDetails.getRelease().getFiles();
		for( int i=0; i<files.size(); i++ ) {
			ReleaseFile file = files.get( i );

			// type 4 is the JRE entry
			if( file.getType() == 4 ) {
				continue;
			}

			FileChecksum checksum = new FileChecksum( new File( file.getDestination() ) );
			if( checksum.fileExists() && checksum.getChecksum().equals( file.getChecksum() ) ) {
				continue;
			}

			checksum = new FileChecksum( UpdateUtils.getStagingFile( file ) );
			if( checksum.fileExists() && checksum.getChecksum().equals( file.getChecksum() ) ) {
				continue;
			}

			return false;
		}

		return true;
	}

	public UpdateDetails fetchRepairDetails() throws UpdateException {
		// The force flag asks the server for a release even when the installed one is current. A
		// 204 reply or an unreachable server still gives no pending update, and that case is
		// turned into an error here.
		UpdateDetails updateDetails = checkForUpdates( null, true );
		if( !updateDetails.isUpdatePending() ) {
			throw new UpdateException( "Attempted to force update to repair client but update server responded with no update" );
		}
		
		return updateDetails;
	}
	
	public boolean isInstalledReleaseValid() {
		kLogger.log(Level.FINE, "Checking installed release for validity");

		// A release flagged to ignore checksums counts as valid without any file being inspected,
		// the JRE entry included.
		if(itsInstalledRelease.isIgnoreChecksums()){
			kLogger.log(Level.WARNING, "Ignoring checksums - overriden in release");
			return true;
		}
		
		List<ReleaseFile> files = itsInstalledRelease.getFiles();
		Set<String> ignoreFiles = itsInstalledRelease.getIgnoreFiles();
		for( int i=0; i<files.size(); i++ ) {
			ReleaseFile file = files.get( i );

			if( file.getType() == 4 ) {
				// the JRE entry is validated by its version rather than a checksum
				if( !file.getDestination().equals( UpdateUtils.getJREVersion() ) ) {
					return false;
				}
			} else {
				// Ignored files are matched by their destination string exactly as it is written
				// in the release.
				if(!ignoreFiles.contains(file.getDestination())){
					try {
						FileChecksum checksum = new FileChecksum( getInstalledFile( file ) );
						if( !checksum.fileExists() || !checksum.getChecksum().equals( file.getChecksum() ) ) {
							if(  checksum.fileExists() ) {
								kLogger.log(Level.WARNING, "Invalid file ["+file.getDestination()+"] expected ["+file.getChecksum()+"] but found ["+checksum.getChecksum()+"]");
							} else {
								kLogger.log(Level.WARNING, "Missing file ["+file.getDestination()+"]");
							}
	
							return false;
						}
					} catch( UpdateException e ) {
						// A checksum that cannot be computed counts as an invalid install rather
						// than being propagated.
						return false;
					}
				} else {
					kLogger.log(Level.FINE, "Skipping file ["+file.getDestination()+"]");
				}
			}
		}

		kLogger.log(Level.FINE, "Installed release is valid");
		return true;
	}

    /**
     * Returns early when the installed copy already matches; otherwise the staged file must exist.
     * The old destination is then deleted with retries, or its missing parent directories are
     * created, before the staged copy is copied over and removed from staging. A lock that
     * outlasts the retries surfaces as FileLockedException.
     */
    public static void updateFile( ReleaseFile file ) throws FileLockedException, UpdateException {
		FileChecksum checksum = new FileChecksum( getInstalledFile( file ) );
    	if( file.getChecksum().equals( checksum.getChecksum() ) ) {
			return;
		}

    	File stagingFile = UpdateUtils.getStagingFile( file );
    	if( !stagingFile.exists() ) {
    		throw new UpdateException( "Could not find file in staging area " + stagingFile.getName() );
    	}

    	File destinationFile = new File(file.getDestination());
    	
    	if( destinationFile.exists() ) {
    		deleteOldFile( destinationFile );
    	} else {
    		if( destinationFile.getParent() != null && !destinationFile.getParentFile().exists() ) {
    			destinationFile.getParentFile().mkdirs();
    		}
    	}

    	if( !FileUtils.copyFile( stagingFile, destinationFile ) ) {
    		throw new UpdateException( "Failed to update file [" + file.getDestination() + "]" );
    	}
    	
    	stagingFile.delete();
    }

    public void applyUpdate( Release release ) throws UpdateException {
    	kLogger.log(Level.INFO, "Applying pre-updater updates");
    	
    	// The updater jar itself has to be updated before the updater is launched
    	List<ReleaseFile> files = release.getFiles();
		// Only the first entry whose destination is exactly PeldevikUpdater.jar is applied here.
		// Every other file is left to the launched updater.
		for( int i=0; i<files.size(); i++ ) {
			ReleaseFile file = files.get( i );
			
			if( file.getDestination().equals( "PeldevikUpdater.jar" ) ) {
				kLogger.log(Level.FINE, "Updating [PeldevikUpdater.jar]");
				try {
					updateFile( file );
				} catch( UpdateException e ) {
					throw new UpdateException("Error occurred while updating PeldevikUpdater.jar", e );
				}
				break;
			}
		}
		
		kLogger.log(Level.INFO, "Launching updater to apply remainder of updates");
		UpdateUtils.execUpdater( itsWindowsExeBaseName, itsLinuxScriptName );
		// The JVM exits right after the updater is launched, so this method ends either by exiting
		// or by throwing and never returns to its caller.
		System.exit( 0 );
    }

	public boolean isUpdateOverrideEnabled() {
		return itsInstalledRelease.isDoNotUpdate();
	}

	/**
	 * Prefers the destination path relative to the working directory. Only on Linux, and only when
	 * that file is missing, does it fall back to the same relative path under the install
	 * directory, and it does not check that the fallback exists.
	 */
	public static File getInstalledFile( ReleaseFile file ) {
		File File = new File( file.getDestination() );
		if( PlatformInfo.isLinux() && !File.exists() ) {
			String installDir = System.getProperty( "peldevik.install.dir", "/usr/lib/peldevik" );
			File = new File( installDir + File.separator + file.getDestination() );
		}

		return File;
	}

	public static List<String> getNativePaths( Release release ) {
		List<String> nativePaths = new ArrayList<String>();
		for( ReleaseFile file : release.getFiles() ) {
			// type 3 is a native library
			if( file.getType() != 3 ) {
				continue;
			}

			File f = new File( file.getDestination() );
			if( f.exists() ) {
				nativePaths.add( f.getParent() );
			}
		}

		return nativePaths;
	}

	/**
	 * Builds, for example, /update?distribution=D&version=V&os=linux64&osversion=O&force=true
	 * against itsServerAddress. The os token comes from the platform: linux64, linux, mac, or
	 * otherwise windows. The username is appended only when non-empty, and the multi-argument URI
	 * constructor quotes characters that are illegal in a query.
	 */
	private URI buildUpdateQuery(String distribution, String version, String username, boolean forceUpate ) throws UpdateException {
		try {
			StringBuffer params = new StringBuffer();

			params.append( "distribution=" );
			params.append( distribution );
			params.append( "&version=" );
			params.append( version );
			
			params.append( "&os=" );
			
			if( PlatformInfo.isLinux() ) {
				if( PlatformInfo.is64bit() ) {
					params.append( "linux64" );
				} else {
					params.append( "linux" );
				}
			} else if( PlatformInfo.isMac() ) {
				params.append( "mac" );
			} else {
				params.append( "windows" );
			}
			
			String osVersion = PlatformInfo.getOperatingSystemVersion();
			params.append( "&osversion=" );
			params.append( osVersion );

			if( username != null && !username.equals( "" ) ) {
				params.append( "&username=" );
				params.append( username );
			}
			
			if(forceUpate){
				params.append("&force=true");
			}
			

			URI uri = null;
			if ( useSslForUpdates() ) {
				uri = new URI( "https", itsServerAddress, "/update", params.toString(), null );
			} else {
				uri = new URI( "http", itsServerAddress, "/update", params.toString(), null );
			}
			
			return uri;
		} catch (URISyntaxException e) {
			throw new UpdateException( "Failed to create update query", e );
		}
	}

	private UpdateDetails checkForUpdates( String sessionID, boolean forceUpdate ) throws UpdateException {
		// The installed release name is sent as the version, and the session ID is passed in the
		// username slot.
		URI updateQuery = buildUpdateQuery( itsInstalledRelease.getDistribution(), itsInstalledRelease.getReleaseName(), sessionID, forceUpdate );
		try {
			HttpURLConnection connection = (HttpURLConnection)updateQuery.toURL().openConnection();
			if ( ignoreUpdateSslCert() ){
				kLogger.info("Ignoring Upgrade Server SSL Certificate");
				initNonCertSSLConnection( connection );
			}
			
			connection.connect();

			Release release = null;
			int responseCode = connection.getResponseCode();
			// A 200 reply carries a release descriptor and means an update is pending, mandatory
			// as the release says. A 204 reply means no update, and any other status throws.
			switch(responseCode) {
			case HttpURLConnection.HTTP_OK: {
					release = ReleaseParser.parseRelease( connection.getInputStream() );
					return new UpdateDetails( release, true, release.isMandatoryUpdate() );
				}
			case HttpURLConnection.HTTP_NO_CONTENT: {
					return new UpdateDetails( null, false, false );
				}
			default:
				throw new UpdateException( "ERROR: " + responseCode );
			}
		} catch (ConnectException e) {
			kLogger.log(Level.WARNING, "Failed to connect to the update server - could be down", e);
			return new UpdateDetails( null, false, false );
		} catch (UnknownHostException e) {
			kLogger.log(Level.WARNING, "Failed to resolve the update server address - could be down", e);
			return new UpdateDetails( null, false, false );
		} catch (MalformedURLException e) {
			throw new UpdateException( "Error connecting to update server", e );
		} catch (IOException e) {
			throw new UpdateException( "Error connecting to update server", e );
		} catch (ReleaseParseException e) {
			throw new UpdateException( "Error parsing update from update server", e );
		}
	}

	// SSL for updates is an option that is turned off by default
	static boolean useSslForUpdates() {
		return PropertiesReader.getInstance().getProperty("peldevik.debug.use.ssl.to.upgrade", false);
	}

	/**
	 * Defaults to false. When true, both update queries and file downloads pass their connection
	 * to initNonCertSSLConnection.
	 */
	static boolean ignoreUpdateSslCert() {
		return PropertiesReader.getInstance().getProperty("peldevik.debug.ignore.upgrade.ssl.certificate", false);
	}
	
	// Only the given update connection skips the checks; the JVM's defaults stay as they are
	static void initNonCertSSLConnection ( HttpURLConnection connection ) {
		// Plain HTTP connections are returned untouched.
		if ( !( connection instanceof HttpsURLConnection ) ) {
			return;
		}

		// Create a trust manager that does not validate certificate chains
		TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
		        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		            return null;
		        }
		        public void checkClientTrusted(X509Certificate[] certs, String authType) {
		        }
		        public void checkServerTrusted(X509Certificate[] certs, String authType) {
		        }
		    }
		};
	 
		try {
		    // If the context cannot be set up, the error is only printed and the connection keeps
		    // its default socket factory, while the hostname verifier below is still replaced.
		    SSLContext sc = SSLContext.getInstance("SSL");
		    sc.init(null, trustAllCerts, new java.security.SecureRandom());
		    ((HttpsURLConnection)connection).setSSLSocketFactory(sc.getSocketFactory());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
	 
		// Create all-trusting host name verifier
		HostnameVerifier allHostsValid = new HostnameVerifier() {
		    public boolean verify(String hostname, SSLSession session) {
		        return true;
		    }
		};
	 
		// Install the all-trusting host verifier
		((HttpsURLConnection)connection).setHostnameVerifier(allHostsValid);
	}

	private static void deleteOldFile( File file ) throws FileLockedException {
		int attempt = 0;
		// The loop ends either when delete succeeds or after the 20th failure, and only the second
		// case leaves attempt at the limit, which is how the check after the loop tells them
		// apart. For example, success on the third try leaves attempt at 2 and returns normally.
		while( !file.delete() ) {
			attempt++;
			kLogger.log(Level.WARNING, "Failed to delete old copy of [" + file + "] attempt "+attempt+"/"+kDeleteAttempts );
			if( attempt >= kDeleteAttempts ) {
				break;
			}

			try {
				Thread.sleep( kDeleteRetryWait );
			} catch( InterruptedException e ) {
				// not an exception
			}
		}

		if( attempt >= kDeleteAttempts ) {
			throw new FileLockedException("Could not delete old copy of [" + file + "] - cannot continue", file );
		}
	}
	
	/**
	 * Holds the result of an update check. Every no-update path in this class builds it with a
	 * null release and both flags false.
	 */
	public class UpdateDetails {
		private Release itsRelease;
		private boolean itsUpdatePending;
		private boolean itsMandatoryUpdatePending;
		
		UpdateDetails( Release release, boolean updatePending, boolean isMandatory ) {
			itsRelease = release;
			itsUpdatePending = updatePending;
			itsMandatoryUpdatePending = isMandatory;
		}
		
		public Release getRelease() {
			return itsRelease;
		}
		
		public boolean isUpdatePending() {
			return itsUpdatePending;
		}

		public boolean isMandatoryUpdatePending() {
			return itsMandatoryUpdatePending;
		}
	}

}
