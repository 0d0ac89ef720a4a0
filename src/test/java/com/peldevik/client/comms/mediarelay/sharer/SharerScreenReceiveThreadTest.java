package com.peldevik.client.comms.mediarelay.sharer;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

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
}
