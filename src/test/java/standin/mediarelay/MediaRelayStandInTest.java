package standin.mediarelay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.mockito.Mockito;

import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.mediarelay.sharee.IShareeEventHandler;
import com.peldevik.client.comms.mediarelay.sharee.ImagePacketReader;
import com.peldevik.client.comms.mediarelay.sharer.ImageSender;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

public class MediaRelayStandInTest {

	private static final String kKeyStore = "stubs/standin/standin.jks";

	@Test
	public void imagePacketFromSharerArrivesAtViewerOfTheSameSession() throws Exception {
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

			ImagePacketReader reader = new ImagePacketReader( viewer, Mockito.mock( IShareeEventHandler.class ), null, null );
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
