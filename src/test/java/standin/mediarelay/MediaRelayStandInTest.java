package standin.mediarelay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.any;
import static org.mockito.Mockito.anyBoolean;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

import com.peldevik.client.comms.mediarelay.IScreenShareParticipantsSource;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.mediarelay.sharee.FeedbackSender;
import com.peldevik.client.comms.mediarelay.sharee.IShareeEventHandler;
import com.peldevik.client.comms.mediarelay.sharee.ImagePacketReader;
import com.peldevik.client.comms.mediarelay.sharee.RemoteControlSender;
import com.peldevik.client.comms.mediarelay.sharee.ShareeScreenSendThread;
import com.peldevik.client.comms.mediarelay.sharer.ISharerEventHandler;
import com.peldevik.client.comms.mediarelay.sharer.ISharerInBandMessageHandler;
import com.peldevik.client.comms.mediarelay.sharer.ImageSender;
import com.peldevik.client.comms.mediarelay.sharer.MouseCoordinateHandler;
import com.peldevik.client.comms.mediarelay.sharer.SharerCommsManager;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ScreenShareParticipantStatus;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.util.flashsv.Decoder;
import com.peldevik.client.util.flashsv.v2.PaletteInfo;
import com.peldevik.client.util.flashsv.v2.SV2EncodeQuality;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

public class MediaRelayStandInTest {

	private static final String kKeyStore = "stubs/standin/standin.jks";

	@Test
	public void imagePacketFromSharerArrivesAtViewerOfTheSameSession() throws Exception {
		ServerSocket serverSocket = startRelay();
		try {
			ProxyAwareConnectionManager connectionManager = new ProxyAwareConnectionManager();
			MediaRelayConnection viewer = connect( connectionManager, serverSocket.getLocalPort(), "guid-1" );
			MediaRelayConnection otherSessionViewer = connect( connectionManager, serverSocket.getLocalPort(), "guid-2" );
			viewer.connectAsSharee();
			otherSessionViewer.connectAsSharee();
			MediaRelayConnection sharer = connect( connectionManager, serverSocket.getLocalPort(), "guid-1" );
			sharer.connectAsSharer();
			Thread.sleep( 300 ); // the relay reads each login line before the frame is sent

			BufferedImage frame = new BufferedImage( 16, 8, BufferedImage.TYPE_INT_RGB );
			frame.setRGB( 3, 2, Color.RED.getRGB() );
			ImageSender sender = new ImageSender();
			sender.setImageFormat( 0 );
			sender.setOutputStream( sharer.getOutputStream() );
			sender.sendImageIfNeeded( frame, true, false );

			ImagePacketReader reader = new ImagePacketReader( viewer, mock( IShareeEventHandler.class ), null, null );
			reader.blockUntilFullPacketRead();
			assertTrue( reader.isFullScreenPacket() );
			BufferedImage received = reader.getImage();
			assertEquals( 16, received.getWidth() );
			assertEquals( Color.RED.getRGB(), received.getRGB( 3, 2 ) );
			assertEquals( 0, otherSessionViewer.getInputStream().available() );

			sharer.disconnect();
			viewer.disconnect();
			otherSessionViewer.disconnect();
		}
		finally {
			serverSocket.close();
		}
	}

	/**
	 * The relay tells the sharer that a viewer joined, and the sharer sends it a whole frame; the
	 * viewer's key press reaches the sharer at once, and its feedback counts it as a participant
	 * until it leaves.
	 */
	@Test( timeout = 15000 )
	public void viewerJoiningAStartedShareGetsTheWholeScreenControlsItAndIsCountedUntilItLeaves() throws Exception {
		BufferedImage screen = new BufferedImage( 80, 40, BufferedImage.TYPE_INT_RGB );
		screen.setRGB( 70, 5, Color.RED.getRGB() );
		IImageGrabber grabber = mock( IImageGrabber.class );
		when( grabber.grabImage( any(), anyBoolean() ) ).thenReturn( screen );
		IScreenShareProtocolLevel yg3 = mock( IScreenShareProtocolLevel.class );
		when( yg3.isScreenShareProtocolYG3Supported() ).thenReturn( true );
		IUserScreenSharingProfile profile = mock( IUserScreenSharingProfile.class );
		when( profile.getSV2EncodeQuality() ).thenReturn( SV2EncodeQuality.kBest );
		when( profile.getScreenSharingTargetCpuUsage() ).thenReturn( 0.5f );
		when( profile.getScreenShareMaxCaptureRate() ).thenReturn( 10f );
		when( profile.getControlShareMaxCaptureRate() ).thenReturn( 10f );
		IScreenShareParticipantsSource participants = mock( IScreenShareParticipantsSource.class );
		when( participants.getNumberOfParticipants() ).thenReturn( 1 );
		MouseCoordinateHandler mouse = mock( MouseCoordinateHandler.class );
		when( mouse.getRelativeMouseLocation() ).thenReturn( new Point( 1, 1 ) );
		ProxyAwareConnectionManager connectionManager = new ProxyAwareConnectionManager();
		ServerSocket serverSocket = startRelay();

		SharerCommsManager sharer = new SharerCommsManager();
		sharer.setScreenShareProtocolLevel( yg3 );
		sharer.setRelayDetails( new MediaRelayDetails( "localhost", serverSocket.getLocalPort(), "guid-3" ) );
		sharer.setProxyAwareConnectionManager( connectionManager );
		sharer.setParticipantsSource( participants );
		sharer.setImageGrabber( grabber );
		ISharerEventHandler events = mock( ISharerEventHandler.class );
		AtomicReference<ScreenShareParticipantStatus> feedbackSeen = new AtomicReference<ScreenShareParticipantStatus>();
		doAnswer( anInvocation -> {
			feedbackSeen.set( (ScreenShareParticipantStatus)anInvocation.getArguments()[0] );
			return null;
		} ).when( events ).receiverFeedback( any() );
		sharer.setEventHandler( events );
		sharer.setInBandMessageHandler( mock( ISharerInBandMessageHandler.class ) );
		sharer.setUserScreenSharingProfile( profile );
		sharer.setMouseCoordinateHandler( mouse );
		IRemoteControl remoteControl = mock( IRemoteControl.class );
		sharer.setRemoteControlListener( remoteControl );
		sharer.start();
		sharer.enableRemoteControl();
		// the share's first frame has gone, to no viewer; the screen does not change after it
		verify( grabber, timeout( 5000 ).atLeast( 3 ) ).grabImage( any(), anyBoolean() );

		MediaRelayConnection viewer = connect( connectionManager, serverSocket.getLocalPort(), "guid-3" );
		viewer.connectAsSVSharee();
		ImagePacketReader reader = new ImagePacketReader( viewer, mock( IShareeEventHandler.class ), new Decoder(), new PaletteInfo() );
		reader.blockUntilFullPacketRead();
		assertEquals( Color.RED.getRGB(), reader.getImage().getRGB( 70, 5 ) );

		FeedbackSender feedback = new FeedbackSender();
		feedback.setProtocolLevel( yg3 );
		when( yg3.isFeedbackSupported() ).thenReturn( true );
		feedback.setCurrentUserJid( new Jid( "bob@localhost/Smack" ) );
		ShareeScreenSendThread sendThread = new ShareeScreenSendThread();
		sendThread.setConnection( viewer );
		sendThread.start();
		feedback.setResponseSender( sendThread );
		RemoteControlSender control = new RemoteControlSender();
		control.setResponseSender( sendThread );
		control.onKeyPress( KeyEvent.VK_H );
		verify( remoteControl, timeout( 5000 ) ).onKeyPress( KeyEvent.VK_H );
		feedback.sendFeedback( reader );
		while( feedbackSeen.get() == null || feedbackSeen.get().getParticipantFeedbackInfo().size() != 1 ) {
			Thread.sleep( 100 );
		}
		sendThread.stopRequested();
		viewer.disconnect();
		while( !feedbackSeen.get().getParticipantFeedbackInfo().isEmpty() ) {
			Thread.sleep( 100 );
		}
		sharer.end( true );
		serverSocket.close();
	}

	private static ServerSocket startRelay() throws Exception {
		System.setProperty( "javax.net.ssl.trustStore", kKeyStore );
		System.setProperty( "javax.net.ssl.trustStorePassword", "standin" );
		ServerSocket serverSocket = sslServerSocket();
		Thread relay = new Thread( () -> {
			try {
				new MediaRelayStandIn( serverSocket ).run();
			}
			catch( Exception e ) {
				// closed at the end of the test
			}
		} );
		relay.setDaemon( true );
		relay.start();
		return serverSocket;
	}

	private static MediaRelayConnection connect( ProxyAwareConnectionManager aManager, int aPort, String aGuid ) {
		MediaRelayConnection connection = new MediaRelayConnection();
		connection.setProxyAwareConnectionManager( aManager );
		connection.setRelayDetails( new MediaRelayDetails( "localhost", aPort, aGuid ) );
		return connection;
	}

	private static ServerSocket sslServerSocket() throws Exception {
		KeyStore keyStore = KeyStore.getInstance( "JKS" );
		keyStore.load( new FileInputStream( kKeyStore ), "standin".toCharArray() );
		KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		keys.init( keyStore, "standin".toCharArray() );
		SSLContext context = SSLContext.getInstance( "TLS" );
		context.init( keys.getKeyManagers(), null, null );
		return context.getServerSocketFactory().createServerSocket( 0 );
	}
}
