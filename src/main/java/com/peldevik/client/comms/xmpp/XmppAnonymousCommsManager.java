/*
 * Sends one IQ over a short-lived anonymous XMPP connection and reports the answer to an
 * IIqResultHandler. sendIqAnonymously opens connections through a ParallelConnectionChecker set up
 * from the application configuration. The listener then calls connected on success or
 * connectionError on failure. connected logs in anonymously, addresses the IQ and sends it through
 * an AsyncPacketProcessor. The connection is closed after the response or timeout.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.iq.IqPacketResponseHandler;
import com.peldevik.client.comms.xmpp.listener.wrapper.EdtListenerWrapper;
import com.peldevik.client.comms.xmpp.packet.async.AsyncPacketProcessor;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.util.logging.Level;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class XmppAnonymousCommsManager
{
	private ProxyAwareConnectionManager itsConnectionManager;
	
	public void setProxyAwareConnectionManager(ProxyAwareConnectionManager aConnectionMgr)
	{
		itsConnectionManager = aConnectionMgr;
	}
	
	public void sendIqAnonymously(final IQ aIq, final String aToJidMinusServerDomain, final IIqResultHandler aResultHandler)
	{
		final IXmppConnectionListener connectionListener = new IXmppConnectionListener()
		{
			public void onConnected(XMPPConnection aConnection)
			{
				connected(aConnection, aIq, aToJidMinusServerDomain, aResultHandler);
			}
			
			public void onConnectionError(Throwable aException)
			{
				connectionError(aException, aResultHandler);
			}
		};
		
		ParallelConnectionChecker connectionChecker = new ParallelConnectionChecker();
		connectionChecker.setConnectionListener(connectionListener);
		connectionChecker.setProxyAwareConnectionManager(itsConnectionManager);
		// The application configuration fills in the checker's connection settings before connect
		// is called.
		ApplicationConfiguration.configureConnectionChecker(connectionChecker);

		connectionChecker.connect();
	}
	
	public void connected(XMPPConnection aConnection, final IQ aIq, String aToJidMinusServerDomain, IIqResultHandler aResultHandler)
	{
		try
		{
			final EdtListenerWrapper packetListener = new EdtListenerWrapper();

			// The wrapper serves as both listener and filter so the async processor can watch
			// incoming packets for the reply.
			aConnection.addPacketListener(packetListener, packetListener);
			aConnection.loginAnonymously();
			
			// The target jid is the given prefix followed by the service name of the server that
			// was actually reached.
			aIq.setTo(aToJidMinusServerDomain + aConnection.getServiceName());

			IqPacketResponseHandler handler = new IqPacketResponseHandler(aIq, aResultHandler)
			{
				@Override
				public void onResponse(Packet packet)
				{
					super.onResponse(packet);
					
					// Each connection serves exactly one IQ, so it is closed once the handler has
					// been told the outcome.
					aConnection.close();
				}
				
				@Override
				public void onTimeout()
				{
					super.onTimeout();
					
					aConnection.close();
				}
			};
			
			new AsyncPacketProcessor(aIq, handler, 15, aConnection, packetListener);
		}
		catch (XMPPException e)
		{
			// A failed anonymous login is reported as a timeout and the connection is closed.
			connectionError(e, aResultHandler);
			aConnection.close();
		}
	}
	
	public void connectionError( Throwable aException, IIqResultHandler aResultHandler )
	{
		PeldevikLogger.getLogger().log(Level.WARNING, "Failed to do annon connection", aException);
		// Failures are reported to the handler as timeouts, so callers see one outcome for
		// connection errors and missing replies alike.
		aResultHandler.onTimeout();
	}
}
