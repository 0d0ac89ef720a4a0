package com.peldevik.client.comms.mediarelay.sharer;

import static org.mockito.AdditionalMatchers.aryEq;
import static org.mockito.Mockito.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ImageFeedbackHandler;
import com.peldevik.client.model.screen.IRemoteControl;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.util.Date;

import org.junit.Test;

public class SharerScreenReceiveThreadTest {

	@Test
	public void tellsBothListenersWhenTheRelayReportsAViewerJoining() throws Exception {
		byte[] xml = ("<signal xmlns=\"http://relay.example/xmpp/extension/signal\"><version>3</version>"
				+ "<event>screensharejoined</event><from connectionid=\"viewer-7\"/></signal>").getBytes("UTF-8");
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frames);
		out.writeByte(4); // in-band message
		out.writeByte(1); // control message
		out.writeInt(xml.length);
		out.write(xml);

		MediaRelayConnection connection = mock(MediaRelayConnection.class);
		when(connection.getInputStream()).thenReturn(new ByteArrayInputStream(frames.toByteArray()));
		ISharerInBandParticipantListener participantListener = mock(ISharerInBandParticipantListener.class);
		ISharerInBandMessageHandler messageHandler = mock(ISharerInBandMessageHandler.class);
		SharerScreenReceiveThread thread = new SharerScreenReceiveThread();
		thread.setConnection(connection);
		thread.setInBandParticipantListener(participantListener);
		thread.setInBandMessageHandler(messageHandler);
		thread.setConnectionErrorListener(mock(IMediaRelayConnectionErrorListener.class));

		// Runs until the stream ends, which is reported as a connection error.
		thread.run();

		InBandMessageConnectionId viewer = new InBandMessageConnectionId("viewer-7");
		verify(participantListener).shareeJoined(viewer);
		verify(messageHandler).shareeJoined(viewer);
	}

	@Test
	public void readsFeedbackAndAKeyPressThatArriveAByteAtATime() throws Exception {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frames);
		out.write(new byte[] { 3, 1, 0, 0, 0x12, 0x34 }); // image feedback
		out.writeByte(9); // remote control event: key press
		out.writeInt(6);
		out.writeInt(KeyEvent.VK_H);
		out.writeInt(0);
		// Each read returns one byte, as a socket may when the data comes in pieces.
		FilterInputStream trickle = new FilterInputStream(new ByteArrayInputStream(frames.toByteArray())) {
			@Override
			public int read(byte[] aBuffer, int anOffset, int aLength) throws java.io.IOException {
				return super.read(aBuffer, anOffset, Math.min(aLength, 1));
			}
		};

		MediaRelayConnection connection = mock(MediaRelayConnection.class);
		when(connection.getInputStream()).thenReturn(trickle);
		ImageFeedbackHandler feedback = mock(ImageFeedbackHandler.class);
		IRemoteControl remoteControl = mock(IRemoteControl.class);
		SharerScreenReceiveThread thread = new SharerScreenReceiveThread();
		thread.setConnection(connection);
		thread.setImageFeedbackHandler(feedback);
		thread.setRemoteControlListener(remoteControl);
		thread.enableRemoteControlRequested();
		thread.setConnectionErrorListener(mock(IMediaRelayConnectionErrorListener.class));

		thread.run();

		verify(feedback).notifyOfFeedback(aryEq(new byte[] { 1, 0, 0, 0x12, 0x34 }), any(Date.class));
		verify(remoteControl, timeout(2000)).onKeyPress(KeyEvent.VK_H);
	}
}
