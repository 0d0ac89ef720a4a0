package com.peldevik.client.comms.mediarelay.sharer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.any;
import static org.mockito.Mockito.anyBoolean;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.IScreenShareParticipantsSource;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ImageFeedbackHandler;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.util.flashsv.v2.SV2EncodeQuality;
import com.peldevik.common.time.ISystemTimeSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

public class SharerScreenSendThreadTest {

	@Test
	public void sendsAKeepAliveFrameWhilePausedUnderScreenVideo() throws Exception {
		assertPausedShareSendsItsKeepAliveWithoutGrabbing(true);
	}

	@Test
	public void sendsAKeepAliveImageWhilePausedUnderTheImageProtocol() throws Exception {
		assertPausedShareSendsItsKeepAliveWithoutGrabbing(false);
	}

	private static void assertPausedShareSendsItsKeepAliveWithoutGrabbing(boolean isYG3) throws Exception {
		BufferedImage screen = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		screen.setRGB(70, 5, Color.RED.getRGB());
		IImageGrabber grabber = mock(IImageGrabber.class);
		when(grabber.grabImage(any(), anyBoolean())).thenReturn(screen);
		IScreenShareProtocolLevel protocol = mock(IScreenShareProtocolLevel.class);
		when(protocol.isScreenShareProtocolYG3Supported()).thenReturn(isYG3);
		IUserScreenSharingProfile profile = mock(IUserScreenSharingProfile.class);
		when(profile.getSV2EncodeQuality()).thenReturn(SV2EncodeQuality.kBest);
		when(profile.getScreenSharingTargetCpuUsage()).thenReturn(0.5f);
		when(profile.getScreenShareMaxCaptureRate()).thenReturn(10f);
		IScreenShareParticipantsSource participants = mock(IScreenShareParticipantsSource.class);
		when(participants.getNumberOfParticipants()).thenReturn(1);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		MediaRelayConnection connection = mock(MediaRelayConnection.class);
		when(connection.getOutputStream()).thenReturn(sent);
		AtomicLong now = new AtomicLong(1000000L);
		ISystemTimeSource clock = mock(ISystemTimeSource.class);
		when(clock.getSystemTimeInMilliseconds()).thenAnswer(anInvocation -> now.get());
		when(clock.getSystemTime()).thenAnswer(anInvocation -> new Date(now.get()));

		SharerScreenSendThread thread = new SharerScreenSendThread();
		thread.setProtocolLevel(protocol);
		thread.setUserScreenSharingProfile(profile);
		thread.setConnection(connection);
		thread.setConnectionErrorListener(mock(IMediaRelayConnectionErrorListener.class));
		thread.setImageGrabber(grabber);
		thread.setParticipantsSource(participants);
		thread.setImageFeedbackHandler(new ImageFeedbackHandler());
		thread.itsKeepAlive.setTimeSource(clock);
		thread.fastStart();
		try {
			verify(grabber, timeout(5000).atLeastOnce()).grabImage(any(), anyBoolean());
			while (sent.size() == 0) {
				Thread.sleep(50);
			}
			thread.pauseRequested();
			Thread.sleep(1000); // lets a pass that began before the pause finish
			int grabsBeforeKeepAlive = mockingDetails(grabber).getInvocations().size();
			int bytesBeforeKeepAlive = sent.size();

			now.addAndGet(46 * 1000L); // a keep-alive is due 45 seconds after the last data
			for (int i = 0; i < 40 && sent.size() == bytesBeforeKeepAlive; i++) {
				Thread.sleep(50);
			}

			assertTrue("a keep-alive frame is sent while paused", sent.size() > bytesBeforeKeepAlive);
			assertEquals("the screen is not grabbed while paused", grabsBeforeKeepAlive,
					mockingDetails(grabber).getInvocations().size());
		}
		finally {
			thread.stopRequested();
		}
	}
}
