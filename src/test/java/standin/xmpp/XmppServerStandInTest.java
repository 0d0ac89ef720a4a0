package standin.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.peldevik.client.comms.xmpp.packet.registation.CreateUserRequestIQ;

public class XmppServerStandInTest {

	private static final String kKeyStore = "stubs/standin/standin.jks";

	private XmppServerStandIn itsServer;

	@Before
	public void startServer() throws Exception {
		itsServer = new XmppServerStandIn( XmppServerStandIn.createSslServerSocket( 0, kKeyStore, "standin" ), "localhost", "localhost:443" );
		itsServer.start();
	}

	@After
	public void stopServer() throws Exception {
		itsServer.stop();
	}

	@Test
	public void signedUpUsersAddEachOtherAndExchangeMessages() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		signUp( "bob@example.org", "Bob", "secret2" );
		XMPPConnection ann = connect();
		ann.login( "ann@example.org", "secret1", "Smack" );
		XMPPConnection bob = connect();
		bob.login( "bob@example.org", "secret2", "Smack" );
		assertEquals( "ann@localhost/Smack", ann.getUser() );

		ann.getRoster().createEntry( "bob@localhost", "Bob", null );
		RosterEntry entry = null;
		for( int i = 0; i < 50 && ( entry == null || entry.getType() != RosterPacket.ItemType.TO || ann.getRoster().getPresence( "bob@localhost" ) == null ); i++ ) {
			Thread.sleep( 100 );
			entry = ann.getRoster().getEntry( "bob@localhost" );
		}
		assertEquals( RosterPacket.ItemType.TO, entry.getType() );
		assertTrue( ann.getRoster().getPresence( "bob@localhost" ) != null );

		PacketCollector bobsMessages = bob.createPacketCollector( new PacketTypeFilter( Message.class ) );
		ann.createChat( "bob@localhost" ).sendMessage( "hello" );
		Message received = (Message)bobsMessages.nextResult( 5000 );
		assertEquals( "hello", received.getBody() );
		assertEquals( "ann@localhost/Smack", received.getFrom() );
		ann.close();
		bob.close();
	}

	/** Signs up as the client does: anonymously, with a create-user request to the registration service. */
	private void signUp( String anEmail, String aNickname, String aPassword ) throws Exception {
		XMPPConnection connection = connect();
		connection.loginAnonymously();
		CreateUserRequestIQ request = new CreateUserRequestIQ();
		request.setEmail( anEmail );
		request.setNickname( aNickname );
		request.setPassword( aPassword );
		request.setSignupSource( "client" );
		request.addressToRegistrationService( connection.getServiceName() );
		PacketCollector answers = connection.createPacketCollector( new PacketIDFilter( request.getPacketID() ) );
		connection.sendPacket( request );
		IQ answer = (IQ)answers.nextResult( 5000 );
		assertEquals( IQ.Type.RESULT, answer.getType() );
		connection.close();
	}

	/** A connection made as ProxyAwareConnectionManager.createNonSaslConnection makes it. */
	private XMPPConnection connect() throws Exception {
		KeyStore trusted = KeyStore.getInstance( "JKS" );
		try( FileInputStream in = new FileInputStream( kKeyStore ) ) {
			trusted.load( in, "standin".toCharArray() );
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
		trust.init( trusted );
		SSLContext context = SSLContext.getInstance( "TLS" );
		context.init( null, trust.getTrustManagers(), null );
		ConnectionConfiguration configuration = new ConnectionConfiguration( "localhost", itsServer.getPort(), "localhost" );
		configuration.setTLSEnabled( true );
		configuration.setCompressionEnabled( false );
		configuration.setSASLAuthenticationEnabled( false );
		return new XMPPConnection( configuration, context.getSocketFactory() );
	}
}
