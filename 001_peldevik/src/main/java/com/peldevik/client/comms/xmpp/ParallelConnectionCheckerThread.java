/*
 * Makes one XMPP connection attempt to a single host and port on its own thread and reports the
 * outcome to a ParallelConnectionChecker through onConnected or onError. When the platform
 * supports HTTP proxy detection and an HTTP proxy is found, it connects through the proxy-aware
 * socket factory; otherwise it opens a direct SSL connection. giveUp() sets a flag that run()
 * checks only after the attempt finishes, so a late connection is closed and a late error is
 * dropped.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.application.logic.HttpProxyFinder;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.common.logging.PeldevikLogger;

import java.net.URISyntaxException;

import javax.net.SocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SSLXMPPConnection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class ParallelConnectionCheckerThread extends Thread
{
    private final String itsHost;
    private final int itsPort;
    private final ParallelConnectionChecker itsChecker;
    
    /**
     * Read only after connectToAnXmppServer() returns, so giveUp() never interrupts an attempt
     * already in progress.
     */
    private boolean itsIsToGiveUp = false;
    
    
    public ParallelConnectionCheckerThread(String aHost, int aPort, ParallelConnectionChecker aChecker)
    {
        // log() prefixes every message with this name, giving lines such as "Connection checker
        // host:5223 : Trying to connect."
        setName("Connection checker " + aHost + ":" + aPort);
        
        itsHost = aHost;
        itsPort = aPort;
        itsChecker = aChecker;
    }
    
    public void giveUp()
    {
    	itsIsToGiveUp = true;
    }

	public void run()
	{
        try
		{
			log("Trying to connect.");
			
			XMPPConnection connection = connectToAnXmppServer();
			
			// A connection that completes after giveUp() is not passed on and is closed here.
			if (!itsIsToGiveUp)
			{
			    itsChecker.onConnected(connection);
			}
			else if (connection != null)
			{
			    connection.close();
			}
		}
		catch (Throwable sslhe)
		{
		    // Errors are passed on to the checker unless this attempt has been given up.
		    if (!itsIsToGiveUp)
		    {
		        itsChecker.onError(sslhe);
		    }
		}
	}

    private XMPPConnection connectToAnXmppServer() throws XMPPException
    {
        XMPPConnection connection = null;

        // A direct connection is the default. Only a found HTTP proxy turns it off; SOCKS settings
        // are logged but still lead to the direct attempt below.
        boolean shouldTryADirectConnection = true;
        
        if (PlatformInfo.isSupportsHttpProxyDetection())
        {
            try
            {
                HttpProxyFinder proxyFinder = new HttpProxyFinder();
                
                // An empty hostname means no HTTP proxy was detected.
                if (!"".equals(proxyFinder.getHostname()))
                {
                    log("Picked up HTTP proxy settings " + proxyFinder.getHostname() + ":" + proxyFinder.getPort());
                    
                    connection = createNonSaslConnection(itsHost, itsPort, proxyFinder);
                    shouldTryADirectConnection = false;
                    log("XMPP connected with (HTTP SSLTunnel) " + itsHost + ":" + itsPort);
                }
                else if (!"".equals(proxyFinder.getSocksHostname()))
                {
                    log("Picked up SOCKS proxy settings " + proxyFinder.getSocksHostname() + ":" + proxyFinder.getSocksPort());
                    
                    shouldTryADirectConnection = true;
                }
            }
            catch (XMPPException xmppException)
            {
                log("XMPP Connection error:" + xmppException.getMessage());
                
                // The wrapped cause is logged for diagnosis, and the exception is then rethrown so
                // that run() reports it to the checker.
                Throwable originalException = xmppException.getWrappedThrowable();
                
                if (originalException != null)
                {
                    log("Original error: " +  originalException.getMessage());
                }                
                
                throw xmppException;
            }
            catch (URISyntaxException urie)
            {
                // Wrapping keeps XMPPException as the only checked exception this method throws.
                throw new XMPPException(urie);
            }        
        }
        
        if (shouldTryADirectConnection)
        {   
            // Reached when proxy detection is unsupported, no proxy was found, or only SOCKS
            // settings were found.
            connection = new SSLXMPPConnection(itsHost, itsPort);
            log("XMPP connected with (DIRECT) " + itsHost + ":" + itsPort);
        }
        
        return connection;
    }



	private void log(String s)
	{
		PeldevikLogger.getLogger().info(Thread.currentThread().getName() + " : " + s);
	}

    public XMPPConnection createNonSaslConnection(String aHost, int aPort, HttpProxyFinder aProxyFinder) throws XMPPException
    {
        SocketFactory proxyAwareSocketFactory = aProxyFinder.getProxyAwareSocketFactory();
        
        // The host is also passed as the service name.
        ConnectionConfiguration config = new ConnectionConfiguration(aHost, aPort, aHost);
        config.setTLSEnabled(true);
        config.setCompressionEnabled(false);
        // SASL authentication is turned off for connections made through the proxy.
        config.setSASLAuthenticationEnabled(false);
        config.setDebuggerEnabled(XMPPConnection.DEBUG_ENABLED);
        
        return new XMPPConnection(config, proxyAwareSocketFactory);
    }
}
