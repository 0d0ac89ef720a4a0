/*
 * Single background writer for messages bound for the relay: other threads enqueue byte arrays
 * with addMessage, and run takes them in order, writing and flushing each to the connection's
 * output stream. The queue and its wait/notify use this object's monitor. A flag signals stopping,
 * and a write failure is reported to the error listener unless a stop was requested.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;

import java.io.OutputStream;
import java.util.LinkedList;

public class ShareeSendThread implements Runnable, IShareeResponseSender {

	private boolean itsIsStopRequested;
	private MediaRelayConnection itsConnection;
	private IMediaRelayConnectionErrorListener itsConnectionErrorListener;
	private LinkedList itsMessageQueue;
	
	public ShareeSendThread() {
		itsIsStopRequested = false;
		itsMessageQueue = new LinkedList();
	}

	public void setConnection(MediaRelayConnection connection) {
		itsConnection = connection;
	}

	public void setConnectionErrorListener(IMediaRelayConnectionErrorListener errorListener) {
		itsConnectionErrorListener = errorListener;
	}

	public synchronized void addMessage(byte[] message) {
		itsMessageQueue.addLast(message);
		notify();
	}

	private synchronized byte[] waitForNextMessage() {
		while (!itsIsStopRequested && itsMessageQueue.isEmpty()) {
			try {
				// The one-second timeout lets the loop notice a stop request, since stopRequested
				// does not notify.
				this.wait(1000);
			} catch (InterruptedException e) {
			}
		}
		if (itsMessageQueue.isEmpty()) {
			// Reached only when stopping with an empty queue; run ignores it because the stop flag
			// is already set.
			throw new RuntimeException("stop requested");
		} else {
			return (byte[]) itsMessageQueue.removeFirst();
		}
	}

	public void start() {
		Thread t = new Thread(this);
		t.setName("ShareeSendThread");
		t.start();
	}

	public void stopRequested() {
		itsIsStopRequested = true;
	}

	public void run() {

		try {
			while (!itsIsStopRequested) {
				byte[] message = waitForNextMessage();
				OutputStream outputStream = itsConnection.getOutputStream();
				outputStream.write(message);
				outputStream.flush();
			}
		} catch (Exception e) {
			if (!itsIsStopRequested) {
				itsConnectionErrorListener.mediaRelayConnectionError(e);
			}
		}

	}
}
