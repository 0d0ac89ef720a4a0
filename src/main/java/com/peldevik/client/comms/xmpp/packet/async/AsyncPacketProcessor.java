/*
 * Sends one request packet and waits for either a matching response or a timeout, whichever comes
 * first. The constructor registers this object as a filtered listener, sends the request and
 * starts a single-shot Swing timer. processPacket handles a reply and actionPerformed handles the
 * timer firing. Both paths first remove the listener and stop the timer, then call the response
 * handler once and clear it, so a later second event finds no handler and does nothing.
 */
package com.peldevik.client.comms.xmpp.packet.async;

import com.peldevik.client.comms.xmpp.listener.wrapper.IXmppListenerWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class AsyncPacketProcessor implements PacketListener, ActionListener
{
	/**
	 * One hour; the constructor multiplies by 1000, so the default timer delay is 3,600,000 ms.
	 */
	private static final int kDefaultTimeoutSeconds = 60 * 60;
	private Timer itsTimeoutTimer;
	private IPacketResponseHandler itsResponseHandler;
	private XMPPConnection itsConnection;
	private IXmppListenerWrapper itsXmppListeners;
	private PacketFilter itsFilter;

	public AsyncPacketProcessor(Packet requestPacket,
								IPacketResponseHandler responseHandler,
								XMPPConnection connection,
								IXmppListenerWrapper xmppListeners)
	{
		this( requestPacket, responseHandler, kDefaultTimeoutSeconds, connection, xmppListeners);
	}

	public AsyncPacketProcessor(Packet requestPacket,
								IPacketResponseHandler responseHandler,
								int timeoutInSeconds,
								XMPPConnection connection,
								IXmppListenerWrapper xmppListeners)
	{
		itsResponseHandler = responseHandler;
		itsConnection = connection;

		itsXmppListeners = xmppListeners;
		itsFilter = responseHandler.getFilter();
		// The listener is registered before the packet is sent, so a reply that arrives at once is
		// still caught.
		itsXmppListeners.addListener( this, itsFilter );

		itsTimeoutTimer = new Timer( timeoutInSeconds * 1000, this );
		itsTimeoutTimer.setRepeats( false );

		itsConnection.sendPacket( requestPacket );
		itsTimeoutTimer.start();
	}

	@Override
	public void processPacket(Packet packet)
	{
		removeListenerAndTimer();
		if( itsResponseHandler == null )
		{
			return;
		}
		try
		{
			itsResponseHandler.onResponse( packet );
		}
		finally
		{
			// Runs in finally so that a handler which throws still leaves the processor finished.
			end();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		removeListenerAndTimer();
		if( itsResponseHandler == null )
		{
			return;
		}
		try
		{
			itsResponseHandler.onTimeout();
		}
		finally
		{
			end();
		}
	}

	private void removeListenerAndTimer()
	{
		if( itsTimeoutTimer != null )
		{
			itsTimeoutTimer.stop();
			itsTimeoutTimer = null;
		}

		if( itsConnection != null )
		{
			itsXmppListeners.removeListener( this, itsFilter );
			itsConnection = null;
		}
	}
	
	private void end()
	{
		itsResponseHandler = null;
	}
}
