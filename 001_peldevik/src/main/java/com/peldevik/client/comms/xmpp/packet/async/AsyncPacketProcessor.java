/*
 * Sends one request packet and waits for a single outcome: either the first packet that passes the
 * handler's filter or the timeout, whichever comes first. The constructor registers the listener
 * before sending, so a reply that arrives at once is not missed. It starts a one-shot Swing timer
 * after sending. Both callbacks first detach the listener and stop the timer, then call the
 * handler and drop it in a finally block, so the handler gets at most one of onResponse or
 * onTimeout, even if it throws.
 */
package com.peldevik.client.comms.xmpp.packet.async;

import com.peldevik.client.comms.xmpp.listener.EdtListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class AsyncPacketProcessor implements PacketListener, ActionListener {
	public AsyncPacketProcessor(Packet request, IPacketResponseHandler processor, org.jivesoftware.smack.XMPPConnection connection) {
		// Uses the default of 60*60 = 3600 seconds, so the timeout fires one hour after sending.
		this(request, processor, kDefaultTimeoutSeconds, connection);
	}
	
	public AsyncPacketProcessor(Packet request, IPacketResponseHandler processor, int timeoutSeconds, org.jivesoftware.smack.XMPPConnection connection) {
		itsResponseHandler = processor;
		itsConnection = connection;
		PacketFilter filter = processor.getFilter();
		// wrap the listener in an EdtListener to make sure the
		// handle call happens on the dispatch thread
		itsConnection.addPacketListener(EdtListener.wrap(this), filter);
		// Swing Timer takes milliseconds, so 60 seconds becomes 60000 ms; its actionPerformed runs
		// on the event dispatch thread.
		itsTimeoutTimer = new Timer(timeoutSeconds * 1000, this);
		itsTimeoutTimer.setRepeats(false); // PENDING: timeout should be specified by the packet handler
		itsConnection.sendPacket(request);
		itsTimeoutTimer.start();
	}
	
	
	// *****************************************************************************************
	// implementation PacketListener
	// *****************************************************************************************
	
	public void processPacket(final org.jivesoftware.smack.packet.Packet packet) {
		// Runs before the null check so that a late or repeated call still leaves nothing
		// registered; the fields are nulled, so repeat calls do nothing.
		removeListenerAndTimer();
		if (itsResponseHandler == null) {
			return;
		}
		try {
			itsResponseHandler.onResponse(packet);
		} finally {
			end();
		}
	}
	
	// *****************************************************************************************
	// implementation ActionListener
	// *****************************************************************************************
	
	public void actionPerformed(ActionEvent e) {
		removeListenerAndTimer();
		if (itsResponseHandler == null) {
			return;
		}
		try {
			itsResponseHandler.onTimeout();
		} finally {
			end();
		}
	}
	
	// *****************************************************************************************
	// internal methods
	// *****************************************************************************************
	
	private void removeListenerAndTimer() {
		if (itsTimeoutTimer != null) {
			itsTimeoutTimer.stop();
			itsTimeoutTimer = null;
		}
		if (itsConnection != null) {
			itsConnection.removePacketListener(this);
			itsConnection = null;
		}
	}
	
	/**
	 * Clearing the handler is what makes every later callback return early.
	 */
	private void end() {
		itsResponseHandler = null;
	}
	
	
	// *****************************************************************************************
	// <Instance Data>
	// *****************************************************************************************
	
	private Timer itsTimeoutTimer;
	private IPacketResponseHandler itsResponseHandler;
	private XMPPConnection itsConnection;
	
	private static final int kDefaultTimeoutSeconds = 60*60;
	
	// *****************************************************************************************
	// </Instance Data>
	// *****************************************************************************************
}
