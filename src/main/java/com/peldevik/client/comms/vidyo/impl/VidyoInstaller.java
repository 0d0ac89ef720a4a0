/*
 * Downloads an installer from a URL into a temporary file and runs it, reporting progress and
 * results to registered IVidyoClientInstallCallback listeners. A caller sets the URL, platform and
 * callback, then calls startDownload once; run then executes on a new non-daemon thread,
 * downloading first and stopping if that fails. On Windows the file goes to the platform's
 * privileged launcher and the outcome returns through applicationExited or
 * applicationLaunchFailed; on Mac the disk image is mounted with hdiutil, its installer binary run
 * and waited for, and the image detached again. Other platforms get the download but no install
 * step.
 */
package com.peldevik.client.comms.vidyo.impl;

import com.peldevik.client.comms.vidyo.IVidyoClientInstallCallback;
import com.peldevik.client.comms.vidyo.VidyoClientException;
import com.peldevik.client.platform.ApplicationLaunchException;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.IPrivilegedApplicationCallback;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VidyoInstaller implements Runnable, IPrivilegedApplicationCallback
{
   private static final Logger kLogger = PeldevikLogger.getLogger();
   /**
    * Read buffer size in bytes; each read fills at most this much, and one progress event follows
    * each read.
    */
   private static final int kBufferSize = 8196;
   private static final String kInstallerPrefix = "VidyoInstaller";
   private static final String kInstallerWindowsSuffix = ".exe";
   private static final String kInstallerMacSuffix = ".dmg";
   /**
    * Fixed mount point passed to hdiutil; kInstallerMacExe is resolved inside it, so the image
    * must be mounted here before the binary can be found.
    */
   private static final String kInstallerMacMount = "/Volumes/vidyo-installer";
   private static final String kInstallerMacExe = kInstallerMacMount + "/VidyoDesktopInstaller.app/Contents/MacOS/ClientInstaller";

   private String itsDownloadUrl;
   private IPlatform itsPlatform;
   /**
    * Set by startDownload; a second call throws instead of starting another thread over the same
    * fields.
    */
   private boolean itsHasStarted;
   /**
    * Set only when run gets past the download and the install step returns; a failed download
    * leaves it false.
    */
   private boolean itsHasFinished;
   /**
    * Written by downloadInstaller and read by both install paths; it stays null if the download
    * failed before the file was created.
    */
   private File itsInstallerFile;
   /**
    * setCallback adds rather than replaces, so repeated calls register several listeners and each
    * receives every event.
    */
   private Listeners<IVidyoClientInstallCallback> itsListeners = new Listeners<IVidyoClientInstallCallback>();

   public void setDownloadUrl( String aUrl )
   {
      itsDownloadUrl = aUrl;
   }

   public void setPlatform( IPlatform aPlatform )
   {
      itsPlatform = aPlatform;
   }

   public void setCallback( IVidyoClientInstallCallback aCallback )
   {
      itsListeners.addListener( aCallback );
   }

   public void startDownload()
   {
      if ( itsHasStarted ) {
         kLogger.severe( "Attempt to reuse VidyoInstall object" );
         throw new RuntimeException( "VidyoInstall objects can only be used once" );
      }
      itsHasStarted = true;
      Thread t = new Thread( this, "Vidyo Client Installer" );
      t.setDaemon( false ); //it must stay alive until the installer is run...
      t.start();
   }

   public boolean isFinished()
   {
      return itsHasFinished;
   }

   public void run()
   {
      kLogger.info( "Downloading and installing Vidyo from [" + itsDownloadUrl + "]" );

      // downloadInstaller has already reported any failure to the listeners, so run just stops.
      if ( !downloadInstaller() ) {
         return;
      }

      // Only Windows and Mac have an install step; elsewhere run ends after the download without
      // any install event.
      if ( PlatformInfo.isWindows() ) {
         runWindowsInstaller();
      } else if ( PlatformInfo.isMac() ) {
         runMacInstaller();
      }
      itsHasFinished = true;
   }

   // ------------------------------------------ callbacks from privileged application launcher

   public void applicationExited( int aExitCode )
   {
      // Exit code 0 counts as success; any other code is reported as a failure carrying that code.
      if ( aExitCode == 0 ) {
         fireInstallComplete();
      } else {
         fireInstallFailed( new VidyoClientException( "Unexpected exit code from Vidyo installer [" + aExitCode + "]" ) );
      }
   }

   public void applicationLaunchFailed( ApplicationLaunchException aEx )
   {
      fireInstallFailed( new VidyoClientException( "Error occurred while launching Vidyo installer", aEx ) );
   }

   // ------------------------------------------------------------ download functions

   private boolean downloadInstaller()
   {
      kLogger.fine( "Starting download of [" + itsDownloadUrl + "]" );
      HttpURLConnection conn;
      InputStream in = null;
      FileOutputStream fout = null;
      int responseCode;
      int downloadedSize;
      int totalSize;
      int bytesRead;
      byte[] buffer;

      try {
         conn = (HttpURLConnection)new URL( itsDownloadUrl ).openConnection();
         conn.connect();
         responseCode = conn.getResponseCode();
         // Any status other than 200 ends the download with an error event naming the code, before
         // a temp file is created.
         if ( responseCode != 200 ) {
            fireDownloadError( "Received HTTP error code [" + responseCode + "] while downloading vidyo client", null );
            return false;
         }

         // getContentLength returns -1 when the server sends no length, and that value is passed
         // to the progress events unchanged.
         totalSize = conn.getContentLength();
         in = conn.getInputStream();
         itsInstallerFile = createInstallerFile();
         fout = new FileOutputStream( itsInstallerFile );
         buffer = new byte[kBufferSize];
         downloadedSize = 0;
         // Progress is cumulative; for example a 20000-byte body read in full 8196-byte chunks
         // gives events of 8196, 16392 and 20000 against the same total.
         while ( ( bytesRead = in.read( buffer ) ) != -1 ) {
            fout.write( buffer, 0, bytesRead );
            downloadedSize += bytesRead;
            fireDownloadStatusStatus( downloadedSize, totalSize );
         }
         kLogger.fine( "Download complete" );
         // Fires before the streams are closed in finally.
         fireDownloadComplete();
      } catch ( MalformedURLException ex ) {
         fireDownloadError( "Invalid Vidyo download URL", ex );
         return false;
      } catch ( IOException ex ) {
         fireDownloadError( "I/O error while downloading Vidyo installer", ex );
         return false;
      } finally {
         // Both streams are closed whether the download succeeded or failed; close errors are
         // ignored because the outcome is already decided.
         if ( in != null ) {
            try {
               in.close();
            } catch ( IOException ex ) {
               // ignore this...
            }
         }
         if ( fout != null ) {
            try {
               fout.close();
            } catch ( IOException ex ) {
               // ignore this...
            }
         }
      }
      return true;
   }

   private File createInstallerFile() throws IOException
   {
      String suffix = "";
      if ( PlatformInfo.isWindows() ) {
         suffix = kInstallerWindowsSuffix;
      } else if ( PlatformInfo.isMac() ) {
         suffix = kInstallerMacSuffix;
      }
      // The suffix gives the temp file the extension its platform's install step uses, .exe on
      // Windows and .dmg on Mac; deleteOnExit removes it when the JVM ends.
      File f = File.createTempFile( kInstallerPrefix, suffix );
      f.deleteOnExit();
      return f;
   }

   // ------------------------------------------------------------------------ installer execution

   private void runWindowsInstaller()
   {
      kLogger.fine( "Running [" + itsInstallerFile.getAbsolutePath() + " /S]" );
      // This object is passed as the callback, so the launch result is meant to arrive at
      // applicationExited or applicationLaunchFailed; "/S" is passed as the installer's argument.
      itsPlatform.getPrivilegedAppLauncher().launchPrivilegedApplication( itsInstallerFile.getAbsolutePath(), this, "/S" );
   }

   private void runMacInstaller()
   {
      try {
         // If mounting fails nothing is detached, since no image was attached.
         mountMacInstall();
      } catch ( VidyoClientException ex ) {
         fireInstallFailed( ex );
         return;
      }

      try {
         runMacInstallBinary();
      } catch ( VidyoClientException ex ) {
         fireInstallFailed( ex );
         return;
      } finally {
         // Detaching runs in finally so the image is released whether the installer binary
         // succeeded or failed; a detach failure is only logged and does not change the reported
         // outcome.
         try {
            unmountMacInstall();
         } catch ( VidyoClientException ex ) {
            kLogger.log( Level.WARNING, "Failed to unmount Vidyo installer dmg", ex );
         }
      }

      // Reached only when both the mount and the installer run succeeded.
      fireInstallComplete();
   }

   // --------------------------------------------------------------------- callback triggering

   private void fireDownloadError( final String aMessage, final Throwable aCause ) {
      // Each fire method wraps one callback call in an IListenerCaller so itsListeners can apply
      // it to every registered listener.
      itsListeners.notify( new IListenerCaller<IVidyoClientInstallCallback>() {
         public void call( IVidyoClientInstallCallback aCallback )
         {
            // A new exception is built for each listener from the same message and cause.
            aCallback.vidyoInstallDownloadFailed( new VidyoClientException( aMessage, aCause ) );
         }
      } );
   }

   private void fireDownloadStatusStatus( final int aDownloadedSize, final int aTotalSize ) {
      itsListeners.notify( new IListenerCaller<IVidyoClientInstallCallback>() {
         public void call( IVidyoClientInstallCallback aCallback )
         {
            aCallback.vidyoInstallDownloadProgress( aDownloadedSize, aTotalSize );
         }
      } );
   }

   private void fireDownloadComplete() {
      itsListeners.notify( new IListenerCaller<IVidyoClientInstallCallback>() {
         public void call( IVidyoClientInstallCallback aCallback )
         {
            aCallback.vidyoInstallDownloadComplete();
         }
      } );
   }

   private void fireInstallComplete() {
      itsListeners.notify( new IListenerCaller<IVidyoClientInstallCallback>() {
         public void call( IVidyoClientInstallCallback aCallback )
         {
            aCallback.vidyoInstallComplete();
         }
      } );
   }

   private void fireInstallFailed( final VidyoClientException aError ) {
      itsListeners.notify( new IListenerCaller<IVidyoClientInstallCallback>() {
         public void call( IVidyoClientInstallCallback aCallback )
         {
            aCallback.vidyoInstallFailed( aError );
         }
      } );
   }

   // -------------------------------------------------------------------------- mac installer

   private void mountMacInstall() throws VidyoClientException
   {
      try {
         kLogger.fine( "Mounting [" + itsInstallerFile.getAbsolutePath() + "] at [" + kInstallerMacMount + "]" );
         Process p = Runtime.getRuntime().exec( new String[] { "hdiutil", "attach", itsInstallerFile.getAbsolutePath(), "-mountpoint", kInstallerMacMount } );
         // waitFor is retried after an interrupt so the method returns only once hdiutil has
         // exited; a nonzero exit code becomes a VidyoClientException.
         while ( true ) {
            try {
               int exitCode = p.waitFor();
               if ( exitCode != 0 ) {
                  throw new VidyoClientException( "Failed to mount Vidyo installer dmg - exit code " + exitCode );
               }
               return;
            } catch ( InterruptedException ex ) {
               // ignore it
            }
         }
      } catch ( IOException ex ) {
         throw new VidyoClientException( "Failed to mount Vidyo installer dmg", ex );
      }
   }

   private void unmountMacInstall() throws VidyoClientException
   {
      try {
         // Detach targets the mount point rather than the file, matching where mountMacInstall
         // attached the image.
         Process p = Runtime.getRuntime().exec( new String[] { "hdiutil", "detach", kInstallerMacMount } );
         while ( true ) {
            try {
               int exitCode = p.waitFor();
               if ( exitCode != 0 ) {
                  throw new VidyoClientException( "Failed to unmount Vidyo installer dmg - exit code " + exitCode );
               }
               return;
            } catch ( InterruptedException ex ) {
               // ignore it
            }
         }
      } catch ( IOException ex ) {
         throw new VidyoClientException( "Failed to unmount Vidyo installer dmg", ex );
      }
   }

   private void runMacInstallBinary() throws VidyoClientException
   {
      File installBinary = new File( kInstallerMacExe );
      // Checked before exec so a missing binary gives a message with the expected path instead of
      // an exec I/O error.
      if ( !installBinary.exists() ) {
         throw new VidyoClientException( "Cannot find Vidyo installer binary [" + installBinary.getAbsolutePath() + "]" );
      }

      try {
         Process p = Runtime.getRuntime().exec( new String[] { installBinary.getAbsolutePath() } );
         // Blocks the installer thread until the binary exits, which is why runMacInstaller can
         // report completion right afterwards.
         while ( true ) {
            try {
               int exitCode = p.waitFor();
               if ( exitCode != 0 ) {
                  throw new VidyoClientException( "Failed to run Vidyo installer - exit code " + exitCode );
               }
               return;
            } catch ( InterruptedException ex ) {
               // ignore it
            }
         }
      } catch ( IOException ex ) {
         throw new VidyoClientException( "Failed to run Vidyo installer", ex );
      }
   }
}
