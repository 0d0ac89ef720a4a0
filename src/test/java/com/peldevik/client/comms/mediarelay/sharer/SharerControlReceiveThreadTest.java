package com.peldevik.client.comms.mediarelay.sharer;

import static org.mockito.Mockito.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

public class SharerControlReceiveThreadTest {

	@Test
	public void reportsTheRelayClosingTheControlConnection() throws Exception {
		MediaRelayConnection connection = mock(MediaRelayConnection.class);
		when(connection.getInputStream()).thenReturn(new ByteArrayInputStream(new byte[] { 0, 11, 0 }));
		SharerControlReceiveThread thread = new SharerControlReceiveThread();
		thread.setConnection(connection);
		IMediaRelayConnectionErrorListener listener = mock(IMediaRelayConnectionErrorListener.class);
		// Like the comms manager, the listener ends the share, which stops the thread.
		doAnswer(anInvocation -> {
			thread.stopRequested();
			return null;
		}).when(listener).mediaRelayConnectionError(any());
		thread.setConnectionErrorListener(listener);

		thread.start();
		try {
			verify(listener, timeout(2000)).mediaRelayConnectionError(any(EOFException.class));
		}
		finally {
			thread.stopRequested();
		}
	}
}
