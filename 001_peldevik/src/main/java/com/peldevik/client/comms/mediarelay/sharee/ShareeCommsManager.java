/*
 * Sets up and tears down the sharee side of a relay screen share. Once relay details, event
 * handler and protocol level are set, start connects on a separate thread; on success it notifies
 * listeners, then wires a send thread and a receive thread to the shared connection, linking them
 * through a feedback sender. Until setup finishes, getRemoteControlSender returns a no-op sender.
 * A failure while connecting or in either thread stops both threads, disconnects and reports the
 * lost connection to the event handler.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionSuccessfulListener;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;

public class ShareeCommsManager implements Runnable, IMediaRelayConnectionErrorListener {

	private MediaRelayDetails 					itsRelayDetails;
	private IShareeEventHandler 				itsEventHandler;
	private IScreenShareProtocolLevel			itsScreenShareProtocolLevel;
	/**
	 * Volatile because run replaces it on the start thread while other threads read it through
	 * getRemoteControlSender.
	 */
	private volatile IRemoteControl 			itsRemoteControlSender;

	private ShareeSendThread 					itsShareeSendThread;
	private ShareeReceiveThread 				itsShareeReceiveThread;
	private MediaRelayConnection				itsConnection;
	private Listeners							itsListeners;
	
	public ShareeCommsManager() {
		itsRemoteControlSender = new NullRemoteControlSender();
		itsShareeSendThread = new ShareeSendThread();
		itsShareeReceiveThread = new ShareeReceiveThread();
		itsConnection = new MediaRelayConnection();
		itsListeners = new Listeners();
	}
	
	public void addMediaRelayConnectionSuccessfulListener(IMediaRelayConnectionSuccessfulListener listener) {
		itsListeners.addListener(listener);
	}

	public void setRelayDetails(MediaRelayDetails relayDetails) {
		itsRelayDetails = relayDetails;
	}
	
	public void setEventHandler(IShareeEventHandler eventHandler) {
		itsEventHandler = eventHandler;
	}

	public void setScreenShareProtocolLevel(IScreenShareProtocolLevel screenShareProtocolLevel) {
		itsScreenShareProtocolLevel = screenShareProtocolLevel;
	}

	public IRemoteControl getRemoteControlSender() {
		return itsRemoteControlSender;
	}

	public void start() {
		Thread t = new Thread(this);
		t.setName("ShareeStartThread");
		t.start();
	}

	public void run() {

		itsConnection.setRelayDetails(itsRelayDetails);

		try {
			itsConnection.connectAsSharee();
			// The listener call sits inside the try, so a listener that throws is handled like a
			// failed connection.
			itsListeners.notify(new IListenerCaller() {
				public void call(Object listener) {
					((IMediaRelayConnectionSuccessfulListener)listener).mediaRelayShareeConnectionSuccessful();
				}});
		} catch (Exception e) {
			mediaRelayConnectionError(e);
			return;
		}
		
		// Create Remote Control Sender so we can pass reference to client
		RemoteControlSender remoteControlSender = new RemoteControlSender();
		remoteControlSender.setResponseSender(itsShareeSendThread);
		
		// Create Feedback Sender so we can pass it to Receive Thread
		FeedbackSender feedbackSender = new FeedbackSender();
		feedbackSender.setProtocolLevel(itsScreenShareProtocolLevel);
		feedbackSender.setResponseSender(itsShareeSendThread);

		itsShareeSendThread.setConnection(itsConnection);
		itsShareeSendThread.setConnectionErrorListener(this);
		itsShareeSendThread.start();

		itsShareeReceiveThread.setConnection(itsConnection);
		itsShareeReceiveThread.setConnectionErrorListener(this);
		itsShareeReceiveThread.setShareeEventHandler(itsEventHandler);
		itsShareeReceiveThread.setFeedbackSender(feedbackSender);
		itsShareeReceiveThread.start();

		// Set only after the send thread is running, so callers never get a sender whose queue has
		// no thread draining it.
		itsRemoteControlSender = remoteControlSender;
	}

	public void end() {
		itsShareeSendThread.stopRequested();
		itsShareeReceiveThread.stopRequested();
		itsConnection.disconnect();
	}

	/**
	 * Shared by run and both worker threads; the threads skip calling it once end has set their
	 * stop flags.
	 */
	public void mediaRelayConnectionError(Exception e) {		

		PeldevikLogger.getLogger().log(Level.INFO, "MediaRelay comms error: " + itsRelayDetails, e);

		end();
		itsEventHandler.connectionLost();
	}


}
