package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.iq.IqPacketResponseHandler;
import com.peldevik.client.comms.xmpp.packet.async.AsyncPacketProcessor;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * 
 * Sends a single IQ over an anonymous XMPP connection and passes the result to a handler.
 *
 */
public class XmppAnonymousCommsManager
{
    /**
     * Note: This method connects asynchronously and returns immediately.
     */
     
    public void sendIqAnonymously(final IQ aIq, final String aToJidMinusServerDomain, final IIqResultHandler aResultHandler)
    {
    	// Errors and timeouts both reach the handler as onTimeout, so callers see a single failure
    	// path.
    	IXmppConnectionListener listener = new IXmppConnectionListener()
	    {
			public void onConnected(XMPPConnection aConnection)
			{
				connected(aConnection, aIq, aToJidMinusServerDomain, aResultHandler);
			}
			
			public void onConnectionError(Throwable aT)
			{
				connectionError(aT, aResultHandler);
			}
    	};
    	
	    ParallelConnectionChecker connectionChecker = new ParallelConnectionChecker();
	    connectionChecker.setConnectionListener(listener);

	    ApplicationConfiguration.configureConnectionChecker(connectionChecker);
	    
	    connectionChecker.connect();
    }

    public void connected(final XMPPConnection aConnection,
            final IQ aIq,
            final String aToJidMinusServerDomain,
            final IIqResultHandler aResultHandler)
    {
        try
        {
            aConnection.loginAnonymously();
            
            // The service name is only the server part, so it is appended to the given jid prefix.
            aIq.setTo(aToJidMinusServerDomain + aConnection.getServiceName());
            
            // The connection is closed after one response or a timeout, so each anonymous
            // connection serves a single IQ.
            IqPacketResponseHandler raw = new IqPacketResponseHandler(aIq, aResultHandler)
            {
                public void onResponse(Packet aPacket)
                {
                    super.onResponse(aPacket);
                    aConnection.close();
                }

                public void onTimeout()
                {
                    super.onTimeout();
                    aConnection.close();
                }
            };

            // Waits up to 15 for the reply, in whatever unit AsyncPacketProcessor uses.
            new AsyncPacketProcessor(aIq, raw, 15, aConnection);
        } 
        catch (XMPPException xe)
        {
            connectionError(xe, aResultHandler);
            // Closed after the handler is told, so a failed login does not leave the connection
            // open.
            aConnection.close();
        }    	
    }
    
    public void connectionError(Throwable aT, IIqResultHandler aResultHandler)
    {
        PeldevikLogger.getLogger().log(Level.WARNING, "Failed to do annon connection", aT);

        // inform the handler a timeout as the user has a generic 'dont block' mode.
        aResultHandler.onTimeout();
    }    
}
