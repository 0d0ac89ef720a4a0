/*
 * Sends queued byte messages to a media relay connection on its own thread. addMessage appends
 * under the instance lock and wakes the sender, which takes messages in arrival order and writes
 * and flushes each one. A stop request ends the loop within about a second.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;

import java.io.OutputStream;
import java.util.LinkedList;

public class ShareeScreenSendThread implements Runnable, IShareeResponseSender {

	private boolean itsIsStopRequested = false;

	private MediaRelayConnection itsConnection;

	private IMediaRelayConnectionErrorListener itsConnectionErrorListener;
	
	private LinkedList<byte[]> itsMessageQueue = new LinkedList<byte[]>();
	
	public void setConnection(final MediaRelayConnection aConnection) {
		itsConnection = aConnection;
	}

	public void setConnectionErrorListener(final IMediaRelayConnectionErrorListener aConnectionErrorListener) {
		itsConnectionErrorListener = aConnectionErrorListener;
	}
	
    public synchronized void addMessage(byte[] aMessage) {
    	itsMessageQueue.addLast(aMessage);
    	notify();
    }

    /**
     * Waits in one-second slices so that a stop is noticed even without a notify. If stopped with
     * nothing queued it throws, and run catches this without reporting because a stop was
     * requested.
     */
    private synchronized byte[] waitForNextMessage() {
    	while ((!itsIsStopRequested) && itsMessageQueue.isEmpty())
			try {
				wait(1000);
			} catch (InterruptedException e) {
				// Do nothing 
			}
    	
    	if (itsMessageQueue.isEmpty())
			throw new RuntimeException("stop requested");
    	
		return itsMessageQueue.removeFirst();
    }
    
	public void start() {
		final Thread t = new Thread(this);
		t.setName("ShareeSendThread");
		t.start();
	}

	public void stopRequested() {
		itsIsStopRequested = true;
	}

	@Override
    public void run() {

		try {
			while (!itsIsStopRequested) {
				final byte[] msg = waitForNextMessage();  // Blocks
				
				// The output stream is fetched from the connection again for each message.
				final OutputStream os = itsConnection.getOutputStream();
				os.write(msg);
				os.flush();

			}
		} catch (final Exception e) {
			if (!itsIsStopRequested) {
				itsConnectionErrorListener.mediaRelayConnectionError(e);
			}
		}
	}
}
