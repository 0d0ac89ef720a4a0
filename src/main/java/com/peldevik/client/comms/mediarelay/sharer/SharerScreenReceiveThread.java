/*
 * Runs on its own thread and reads tagged messages from a media relay input stream, sending each
 * to a listener: remote-control events go to the Swing event thread, image and participant
 * feedback go to the image feedback handler, and in-band messages go to the participant listener
 * and the message handler. The setters must be called before start(), because run() reads the
 * stream and calls the handlers straight away. stopRequested() sets a flag that is checked between
 * messages, and any exception raised after that is not reported.
 */
package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.application.logic.screensharing.ScreenSharingConstants;
import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.inband.InBandMessage;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageReader;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ImageFeedbackHandler;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class SharerScreenReceiveThread implements Runnable
{
	private InputStream itsInputStream;
	
	private ISharerInBandParticipantListener itsInBandParticipantListener;
	private ImageFeedbackHandler itsImageFeedbackHandler;
	private IMediaRelayConnectionErrorListener itsConnectionErrorListener;
	/**
	 * Read on the receive thread when an event arrives; while false, events are still read from
	 * the stream and then dropped.
	 */
	private boolean itsIsRemoteControlEnabled = false;
	/**
	 * Checked before each tag is read, so a read already blocked on the stream keeps waiting until
	 * data or an error arrives.
	 */
	private boolean itsIsStopRequested = false;
	private IRemoteControl itsRemoteControlListener;
	private ISharerInBandMessageHandler itsInBandMessageHandler;

	public SharerScreenReceiveThread()
	{
		// NOP;
	}

	/**
	 * Set the connection object to read data from
	 * 
	 * @param mediaRelayConnection
	 */
	public void setConnection(MediaRelayConnection mediaRelayConnection)
	{
		// Only the input stream is kept, not the connection.
		this.itsInputStream = mediaRelayConnection.getInputStream();
	}

	public void setInBandParticipantListener(
			ISharerInBandParticipantListener inBandObserver)
	{
		this.itsInBandParticipantListener = inBandObserver;
	}

	public void setImageFeedbackHandler(ImageFeedbackHandler imageFeedbackHandler)
	{
		this.itsImageFeedbackHandler = imageFeedbackHandler;
	}

	public void setConnectionErrorListener(
			IMediaRelayConnectionErrorListener connectionErrorListener)
	{
		this.itsConnectionErrorListener = connectionErrorListener;
	}

	public void setRemoteControlListener(
			IRemoteControl remoteControlObserver)
	{
		this.itsRemoteControlListener = remoteControlObserver;
	}

	public void setInBandMessageHandler(ISharerInBandMessageHandler inBandObserver)
	{
		this.itsInBandMessageHandler = inBandObserver;
	}
	
	public void enableRemoteControlRequested()
	{
		itsIsRemoteControlEnabled = true;
	}
	
	public void disableRemoteControlRequested()
	{
		itsIsRemoteControlEnabled = false;
	}
	
	public void stopRequested()
	{
		itsIsStopRequested = true;
	}

	public void start()
	{
		// Each call starts another thread that runs run() on this object's state.
		Thread t = new Thread(this);
		t.setName("SharerReceiveThread");
		t.start();
	}
	
	public void run()
	{
		try
		{
			Thread.yield();
			while(!itsIsStopRequested)
			{
				int tag = itsInputStream.read();
				if (tag == ScreenSharingConstants.kDataTypeRemoteControl) // remote control event
				{
					// A remote-control event is three big-endian ints (12 bytes), read in full
					// before dispatch so the stream stays aligned even when the event is dropped.
					final int type = readInt();
					final int value1 = readInt();
					final int value2 = readInt();
					dispatchRemoteControlEvent(type,value1,value2);
				}
				else if (tag == ScreenSharingConstants.kDataTypeImageFeedback) // image feedback
				{
					// Image feedback is five bytes, read in full before it is handled.
					byte[] buf = new byte[5];
					new DataInputStream(itsInputStream).readFully(buf);
					itsImageFeedbackHandler.notifyOfFeedback(buf,new Date());
				}
				else if ( tag == ScreenSharingConstants.kDataTypeEnhancedFeedback) // screen video feedback
				{
					// Layout: a frame-type byte, a 4-byte size, an 8-byte delta time, then size-8
					// bytes of participant id; for example, size 24 leaves a 16-byte id.
					DataInputStream dis = new DataInputStream(itsInputStream);
					//skip frame type:
					dis.readByte();
					int size = dis.readInt();
					long deltaTime = dis.readLong();
					byte[] data = readPayload(dis, size-8);
					MediaRelayParticipantId participantId = new MediaRelayParticipantId(data);
					itsImageFeedbackHandler.notifyOfSVFeedback(participantId, deltaTime);
				}
				else if ( tag == ScreenSharingConstants.kDataTypeClientLeft) // screen video participant left
				{
					// Same layout as enhanced feedback, but the delta time is read and discarded.
					DataInputStream dis = new DataInputStream(itsInputStream);
					//skip frame type:
					dis.readByte();
					int size = dis.readInt();
					dis.readLong();
					byte[] data = readPayload(dis, size-8);
					MediaRelayParticipantId participantId = new MediaRelayParticipantId(data);
					itsImageFeedbackHandler.shareeLeft(participantId);
				}
				else if ( tag == ScreenSharingConstants.kDataTypeInBandMessage) // in-band message
				{
					InBandMessage inBandMessage = InBandMessageReader.parse(itsInputStream);
					dispatchInBandMessage(inBandMessage);
				}
				else
				{
					// Unknown tag: one more byte, then a 4-byte length and that many bytes are
					// discarded to reach the next tag.
					PeldevikLogger.getLogger().log(Level.FINE,"Invalid message type received: "+tag);
					//throwing away data:
					itsInputStream.read();
					int len = readInt();
					itsInputStream.skip(len);
				}
			}
		}
		catch(Exception e)
		{
			// Once a stop is requested, any exception is swallowed instead of being reported as a
			// connection error.
			if (!itsIsStopRequested)
			{
				itsConnectionErrorListener.mediaRelayConnectionError(e);
			}
		}
	}

	/**
	 * Dispatch the given inBandMessage to the listener.<br>
	 * If the inBandMessage is corrupted, the method has no effect.
	 *
	 * @param inBandMessage
	 */
	private void dispatchInBandMessage(InBandMessage inBandMessage)
	{
		if (inBandMessage == null)
		{
			return;
		}
		
		// A join notifies both listeners, the participant listener first; the other events go only
		// to the message handler, and unknown events are ignored.
		if (inBandMessage.isEvent("screensharejoined"))
		{
			itsInBandParticipantListener.shareeJoined(inBandMessage.getConnectionId());
			itsInBandMessageHandler.shareeJoined(inBandMessage.getConnectionId());
		}
		else if (inBandMessage.isEvent("screensharecontrolrequested"))
		{
			itsInBandMessageHandler.requestControl(inBandMessage.getConnectionId());
		}
		else if (inBandMessage.isEvent("screensharecontrolreleased"))
		{
			itsInBandMessageHandler.releaseControl(inBandMessage.getConnectionId());
		}
		else if (inBandMessage.isEvent("screenshareleft"))
		{
			itsInBandMessageHandler.shareeLeft(inBandMessage.getConnectionId());
		}
	}

	private void dispatchRemoteControlEvent(final int type, final int value1, final int value2)
	{
		// This check runs on the receive thread, so disabling control or stopping later does not
		// cancel an event that is already queued.
		if (itsRemoteControlListener == null || !itsIsRemoteControlEnabled || itsIsStopRequested)
		{
			return;
		}
		// Listener calls run on the Swing event thread in arrival order; press, release, wheel and
		// key events use only value1, and unknown types match no case and are ignored.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				switch (type)
				{
					case ScreenSharingConstants.MOUSE_MOVE: // mouse move
						itsRemoteControlListener.onMouseMove(value1,value2);
						break;
					case ScreenSharingConstants.MOUSE_PRESS: // mouse press
						itsRemoteControlListener.onMousePress(value1);
						break;
					case ScreenSharingConstants.MOUSE_RELEASE: // mouse release
						itsRemoteControlListener.onMouseRelease(value1);
						break;
					case ScreenSharingConstants.MOUSE_WHEEL: // mouse wheel
						itsRemoteControlListener.onMouseWheel(value1);
						break;
					case ScreenSharingConstants.KEY_PRESS: // key press
						itsRemoteControlListener.onKeyPress(value1);
						break;
					case ScreenSharingConstants.KEY_RELEASE: // key release
						itsRemoteControlListener.onKeyRelease(value1);
						break;
				}
			}
		});
	}

	private byte[] readPayload(DataInputStream dis, int length) throws IOException
	{
		if (length < 0)
		{
			throw new IOException("Invalid payload length: " + length);
		}
		// Reads in chunks of up to 4096 bytes, so a large declared size does not allocate its
		// whole buffer up front; a zero length returns an empty array, and a negative length (a
		// size below 8) throws, which ends the loop through the error listener.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] chunk = new byte[4096];
		int remaining = length;
		while (remaining > 0)
		{
			int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
			{
				throw new IOException("Unexpected end of stream");
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private int readInt() throws IOException
	{
		// The four bytes are combined big-endian, so 00 00 01 02 gives 258.
		byte[] buf = new byte[4];
		// Waits for all four bytes; end of stream before that throws an EOFException.
		new DataInputStream(itsInputStream).readFully(buf,0,4);
		
		//big endian:
		return ((buf[0]&0xff)<<24)|((buf[1]&0xff)<<16)|((buf[2]&0xff)<<8)|(buf[3]&0xff);
	}

}
