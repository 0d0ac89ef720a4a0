/*
 * Detects, starts and logs in to an external desktop client program that runs as a separate local
 * process listening on kVidyoPort. isVidyoInstalled looks for the platform's executable, or on
 * Linux a loadable class, while isVidyoRunning treats an accepted TCP connection on that port as
 * proof the client is up. startVidyoClient and sendLoginToVidyoClient each do their work on a new
 * background thread and report every outcome through SwingUtilities.invokeLater, so callbacks run
 * on the Swing event thread. A login first starts the client if needed and then retries itself,
 * and installing is handed to a fresh VidyoInstaller that needs the IPlatform given through
 * setPlatform.
 */
package com.peldevik.client.comms.vidyo.impl;

import com.peldevik.client.comms.vidyo.IVidyoClientCallback;
import com.peldevik.client.comms.vidyo.IVidyoClientInstallCallback;
import com.peldevik.client.comms.vidyo.IVidyoClientLoginCallback;
import com.peldevik.client.comms.vidyo.IVidyoClientManager;
import com.peldevik.client.comms.vidyo.VidyoClientException;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.url.UrlEncodedQueryString;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

public class VidyoClientManager implements IVidyoClientManager
{
   private static final String kVidyoWinExe = "C:\\Program Files\\Vidyo\\Vidyo Desktop\\VidyoDesktop.exe";
   private static final String kVidyoWin64Exe = "C:\\Program Files (x86)\\Vidyo\\Vidyo Desktop\\VidyoDesktop.exe";
   private static final String kVidyoMacApp = "/Applications/Vidyo/Vidyo Desktop/VidyoDesktop.app";
   private static final String kVidyoLinuxClass = "com.peldevik.vidyo.VidyoDesktop";
   private static final int kVidyoPort = 63457;
   private static final int kVidyoStartupMaxWaitMsec = 60000;
   private static final int kVidyoStartPollIntervalMsec = 500;
   /**
    * Number of polls while waiting for startup: 60000 / 500 = 120, taken 500 ms apart.
    */
   private static final int kVidyoStartupWaitIntervalCount = ( kVidyoStartupMaxWaitMsec / kVidyoStartPollIntervalMsec );

   /**
    * Only handed on to VidyoInstaller; null until setPlatform is called.
    */
   private IPlatform itsPlatform;

   public void setPlatform( IPlatform aPlatform )
   {
      itsPlatform = aPlatform;
   }

   public boolean isVidyoInstalled()
   {
      File f;

      // Mac and Linux are tested first and any other platform falls through to the Windows paths,
      // where a 64-bit or WOW64 system uses the "Program Files (x86)" location.
      if ( PlatformInfo.isMac() ) {
         f = new File( kVidyoMacApp );
      } else if ( PlatformInfo.isLinux() ) {
         // On Linux, installed means the client class can be loaded, not that a file exists.
         return getLinuxClient() != null;
      } else if ( PlatformInfo.is64bit() || PlatformInfo.isWOW64() ) {
         f = new File( kVidyoWin64Exe );
      } else {
         f = new File( kVidyoWinExe );
      }
      return f.exists();
   }

   /**
    * There is no Vidyo Desktop for Linux; a client program with this class name stands in for it
    * where it is present, and is started in this process.
    */
   private static Class<?> getLinuxClient()
   {
      try {
         // Only a missing class is turned into null; callers read null as not installed or
         // unsupported.
         return Class.forName( kVidyoLinuxClass );
      } catch ( ClassNotFoundException ex ) {
         return null;
      }
   }

   public boolean isVidyoRunning()
   {
      Socket sock = null;
      try {
         // Whether the connect succeeds alone decides the answer; no data is exchanged, and the
         // socket is closed in finally so each check leaves no open connection. Refused
         // connections and every other I/O error both count as not running.
         sock = new Socket( "localhost", kVidyoPort );
         return true;
      } catch ( ConnectException ex ) {
         return false;
      } catch ( IOException ex ) {
         return false;
      } finally {
         try {
            if ( sock != null ) {
               sock.close();
            }
         } catch ( IOException ex ) {
            // ignore this...
         }
      }
   }

   // ------------------------------------------------------------------------------- vidyo client start

   public void startVidyoClient( final IVidyoClientCallback aCallback )
   {
      // Inside the anonymous Thread, this refers to the thread, so the manager is captured as p
      // for the calls back into it.
      final VidyoClientManager p = this;

      new Thread() {
         @Override
         public void run()
         {
            try {
               if ( PlatformInfo.isMac() ) {
                  // "open" launches the .app bundle; exec returns once the process has started,
                  // without waiting for the client to accept connections, which is what the
                  // polling below is for.
                  Runtime.getRuntime().exec( new String[] { "open", kVidyoMacApp } );
               } else if ( PlatformInfo.isLinux() ) {
                  Class<?> client = getLinuxClient();
                  if ( client == null ) {
                     p.returnVidyoError( aCallback, new VidyoClientException( "Linux not supported yet..." ) );
                     return;
                  }
                  // The Linux client's main runs on this worker thread, so the readiness polling
                  // below begins only after main returns.
                  client.getMethod( "main", String[].class ).invoke( null, (Object) new String[0] );
               } else if ( PlatformInfo.is64bit() || PlatformInfo.isWOW64() ) {
                  Runtime.getRuntime().exec( kVidyoWin64Exe );
               } else {
                  Runtime.getRuntime().exec( kVidyoWinExe );
               }
            } catch ( Exception ex ) {
               p.returnVidyoError( aCallback, new VidyoClientException( "Failed to start Vidyo client", ex ) );
               return;
            }

            // Waits up to about 60 s (120 × 500 ms) and leaves early once the port accepts a
            // connection; an interrupted sleep just moves on to the check.
            for ( int i = 0; i < kVidyoStartupWaitIntervalCount; i++ ) {
               try {
                  Thread.sleep( kVidyoStartPollIntervalMsec );
               } catch ( InterruptedException ex ) {
                  // ignore...
               }
               if ( p.isVidyoRunning() ) {
                  break;
               }
            }
            
            // Checked again because the loop ends the same way whether it broke on success or ran
            // out of polls.
            if ( !p.isVidyoRunning() ) {
               p.returnVidyoTimeout( aCallback );
               return;
            }

            SwingUtilities.invokeLater( new Runnable() {
               public void run()
               {
                  aCallback.vidyoClientSuccess();
               }
            } );
         }
      }.start();
   }

   // ---------------------------------------------------------------------------- vidyo client install

   public void installVidyoClient( String aDownloadUrl, IVidyoClientInstallCallback aCallback )
   {
      // A new installer is made per call because VidyoInstaller refuses a second startDownload.
      VidyoInstaller installer = new VidyoInstaller();
      installer.setCallback( aCallback );
      installer.setDownloadUrl( aDownloadUrl );
      // The Windows install path uses this platform's privileged launcher, so setPlatform must
      // have been called before installing on Windows.
      installer.setPlatform( itsPlatform );
      installer.startDownload();
   }

   // ---------------------------------------------------------------------------------- vidyo login

   public void sendLoginToVidyoClient( final String aLoginString, final IVidyoClientLoginCallback aCallback )
   {
      final VidyoClientManager p = this;

      new Thread() {
         @Override
         public void run()
         {
            // Runs off the caller's thread because the install check, the optional start and the
            // HTTP request can all block.
            if ( !p.isVidyoInstalled() ) {
               p.returnVidyoLoginError( aCallback, new VidyoClientException( "VidyoDesktop client not installed" ) );
               return;
            }
            if ( !p.isVidyoRunning() ) {
               // The client is started first and, once it answers, this method is called again
               // from the success callback, finds the client running and sends the request; a
               // start timeout or error is passed on as the login's own timeout or error.
               p.startVidyoClient( new IVidyoClientCallback() {
                  public void vidyoClientSuccess()
                  {
                     p.sendLoginToVidyoClient( aLoginString, aCallback );
                  }

                  public void vidyoClientTimeout()
                  {
                     // aCallback is the login callback here, so overload resolution picks the
                     // returnVidyoTimeout that calls vidyoLoginTimeout.
                     p.returnVidyoTimeout( aCallback );
                  }

                  public void vidyoClientError( VidyoClientException aError )
                  {
                     p.returnVidyoLoginError( aCallback, aError );
                  }
               } );
               return;
            }

            HttpClient client = new HttpClient();
            // aLoginString is used as the full request URL.
            GetMethod get = new GetMethod( aLoginString );
            // Redirects are not followed so that a 301, 302 or 303 reply from the client can be
            // inspected; its Location header carries the result.
            get.setFollowRedirects( false );
            try {
               int status = client.executeMethod( get );
               // A 200 reply's body is passed unchanged as the login result.
               if ( status == 200 ) {
                  final String response = get.getResponseBodyAsString();
                  SwingUtilities.invokeLater( new Runnable() {
                     public void run()
                     {
                        aCallback.vidyoLoginSuccess( response );
                     }
                  } );
               } else if ( status == 301 || status == 302 || status == 303 ) {
                  Header locHeader = get.getResponseHeader( "location" );
                  if ( locHeader == null ) {
                     p.returnVidyoLoginError( aCallback, new VidyoClientException( "Cannot send login command to Vidyo client - received redirect without a redirect location" ) );
                     return;
                  }
                  // The redirect's id and version query values are joined with '|'; for example a
                  // Location whose query is id=abc&version=2 yields the result "abc|2".
                  UrlEncodedQueryString qs = UrlEncodedQueryString.parse( new URL( locHeader.getValue() ).getQuery() );
                  final String entityId = qs.get( "id" );
                  final String version = qs.get( "version" );
                  SwingUtilities.invokeLater( new Runnable() {
                     public void run()
                     {
                        aCallback.vidyoLoginSuccess( entityId + '|' + version );
                     }
                  } );
               } else {
                  // Any other status, such as 304 or 307, is reported as an error carrying the
                  // code.
                  p.returnVidyoLoginError( aCallback, new VidyoClientException( "Cannot send login command to Vidyo client - unexpected response from client [" + status + "]" ) );
               }
            } catch ( ConnectException ex ) {
               // A refused connection is reported as the client not running, even though the check
               // above passed just before.
               p.returnVidyoLoginError( aCallback, new VidyoClientException( "Cannot send login command to Vidyo client - client not running" ) );
            } catch ( HttpException ex ) {
               p.returnVidyoLoginError( aCallback, new VidyoClientException( "Cannot send login command to Vidyo client - unexpected error", ex ) );
            } catch ( IOException ex ) {
               p.returnVidyoLoginError( aCallback, new VidyoClientException( "Cannot send login command to Vidyo client - unexpected error", ex ) );
            }
         }
      }.start();
   }

   // -------------------------------------------------------------------------------------- helpers

   private void returnVidyoTimeout( final IVidyoClientCallback aCallback )
   {
      // Each helper defers the callback to the Swing event thread; the two returnVidyoTimeout
      // overloads differ only in the callback type and the method they call.
      SwingUtilities.invokeLater( new Runnable() {
         public void run()
         {
            aCallback.vidyoClientTimeout();
         }
      } );
   }

   private void returnVidyoError( final IVidyoClientCallback aCallback, final VidyoClientException aError )
   {
      SwingUtilities.invokeLater( new Runnable() {
         public void run()
         {
            aCallback.vidyoClientError( aError );
         }
      } );
   }

   private void returnVidyoTimeout( final IVidyoClientLoginCallback aCallback )
   {
      SwingUtilities.invokeLater( new Runnable() {
         public void run()
         {
            aCallback.vidyoLoginTimeout();
         }
      } );
   }

   private void returnVidyoLoginError( final IVidyoClientLoginCallback aCallback, final VidyoClientException aError )
   {
      SwingUtilities.invokeLater( new Runnable() {
         public void run()
         {
            aCallback.vidyoLoginError( aError );
         }
      } );
   }
}
