/*
 * Reads control packets from a media relay connection on its own thread and answers some of them
 * with feedback. Each packet starts with a short length, a type byte and a sharer timestamp.
 * Keep-alive and mouse-location packets are answered with a feedback packet that echoes that
 * timestamp, mouse positions are passed to the sharee event handler, and other types are skipped
 * by their length. setConnection, setShareeEventHandler and setConnectionErrorListener must be
 * called before start, since run uses their fields with no null checks.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.application.logic.screensharing.ControlSharingConstants;
import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareeControlReceiveThread implements Runnable {

	private InputStream itsInputStream;

	private IMediaRelayConnectionErrorListener itsConnectionErrorListener;

	private boolean itsIsStopRequested;

	private IShareeEventHandler itsShareeEventHandler;

	private OutputStream itsOutputStream;

	public ShareeControlReceiveThread() {
		super();
	}

	public void setConnectionErrorListener(final IMediaRelayConnectionErrorListener aConnectionErrorListener) {
		itsConnectionErrorListener = aConnectionErrorListener;
	}

	public void setConnection(final MediaRelayConnection aConnection) {
		itsInputStream = aConnection.getInputStream();
		
		itsOutputStream = aConnection.getOutputStream();
	}

	public void setShareeEventHandler(final IShareeEventHandler aShareeEventHandler) {
		itsShareeEventHandler = aShareeEventHandler;
	}

	@Override
    public void run() {
		Thread.yield();

		final DataInputStream dataInputStream = new DataInputStream(itsInputStream);
		while (!itsIsStopRequested) {

			try {
				// The header is read field by field in big-endian order, and each read blocks
				// until its bytes arrive, so the stop flag is checked only between packets.
				final short length = dataInputStream.readShort();
				final byte packetType = dataInputStream.readByte();
				final long timeStamp = dataInputStream.readLong();

				switch (packetType) {
					// keep alive packet
					case ControlSharingConstants.kDataTypeKeepAlive:
						sendFeedbackPacket(timeStamp);
						break;

					// mouse position packet
					case ControlSharingConstants.kDataTypeMouseLocation:
						// Coordinates are signed 16-bit values, so each lies between -32768 and
						// 32767.
						final short x = dataInputStream.readShort();
						final short y = dataInputStream.readShort();
						itsShareeEventHandler.mousePositionReceived(new Point(x, y));
						sendFeedbackPacket(timeStamp);
						break;

					// not supported. Ignore
					default:
						PeldevikLogger.getLogger().fine("Packet not supported " + packetType);
						// skip packet contents
						final int contentsLength = length - ControlSharingConstants.kControlShareHeaderSize;
						if (contentsLength < 0) {
							throw new IOException("Invalid packet length " + length);
						}
						// The body is read in full and discarded so that the next read starts at
						// the next packet's length field.
						byte[] contentsInBytes = new byte[contentsLength];
						dataInputStream.readFully(contentsInBytes);
						break;
				}

			} catch (final IOException e) {
				// Errors are reported only while no stop has been requested, so a close during
				// shutdown stays silent; after reporting, the loop goes on reading.
				if (!itsIsStopRequested) {
					itsConnectionErrorListener.mediaRelayConnectionError(e);
				}
			}
		}
	}

	public void start() {
		final Thread t = new Thread(this);
		t.setName("ShareeControlReceiveThread");
		t.start();
	}

	public void stopRequested() {
		itsIsStopRequested = true;
	}

	/**
	 * Builds the whole packet in memory first, so it reaches the output stream in a single write
	 * followed by a flush.
	 */
	private void sendFeedbackPacket(long sharerTimestamp) throws IOException {

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final DataOutputStream dataOutputStream = new DataOutputStream(buffer);

		final long shareeTimeStamp = System.currentTimeMillis();
		final short length = (short) (2 + 1 + 8 + 8); // length of short + length
														// of byte time stamp +
														// 2 * length of long =
														// 19

		dataOutputStream.writeShort(length);
		// feedback packet
		dataOutputStream.writeByte(ControlSharingConstants.kDataTypeFeedback);
		dataOutputStream.writeLong(shareeTimeStamp);
		// The sharer's timestamp follows the sharee's own, so the reply carries both the sharee's
		// clock reading and the original sharer timestamp.
		dataOutputStream.writeLong(sharerTimestamp);

		buffer.writeTo(itsOutputStream);
		itsOutputStream.flush();
	}
}
