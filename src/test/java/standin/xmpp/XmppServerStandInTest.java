package standin.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.peldevik.client.comms.xmpp.XmppAnonymousCommsManager;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.iq.IqPacketResponseHandler;
import com.peldevik.client.comms.xmpp.listener.wrapper.EdtListenerWrapper;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.comms.xmpp.packet.async.AsyncPacketProcessor;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatMessageClientInfo;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatHistoryInfoIQ;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatHistoryInfoResultIQ;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatSummaryInfoIQ;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatSummaryInfoResultIQ;
import com.peldevik.client.comms.xmpp.packet.conversation.LoginNotificationRequestIq;
import com.peldevik.client.comms.xmpp.packet.conversation.LoginNotificationResponseIq;
import com.peldevik.client.comms.xmpp.packet.registation.CreateUserRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.invite.SetPendingInvitesRequestIq;
import com.peldevik.client.comms.xmpp.provider.GetChatHistoryInfoResultIQProvider;
import com.peldevik.client.comms.xmpp.provider.LoginNotificationResponseIqProvider;
import com.peldevik.client.comms.xmpp.provider.SearchInvitesResultIqProvider;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountDetailsCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccountTypesCallback;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ForgottenPassword;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.ServerStoredFeatures;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.externalaccounts.ExternalAccountManager;
import com.peldevik.client.model.impl.usernetwork.IBulkContactsAddedCallback;
import com.peldevik.client.model.impl.usernetwork.UserSearch;
import com.peldevik.client.model.usernetwork.IBulkUserSearchResultValueCallback;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.common.model.UserId;
import com.peldevik.common.PeldevikClientBuildNumber;

public class XmppServerStandInTest {

	private static final String kKeyStore = "stubs/standin/standin.jks";

	private XmppServerStandIn itsServer;

	@Before
	public void startServer() throws Exception {
		itsServer = startStandIn();
	}

	@After
	public void stopServer() throws Exception {
		itsServer.stop();
	}

	@Test
	public void signedUpUsersAddEachOtherAndExchangeMessages() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		signUp( "bob@example.org", "Bob", "secret2" );
		XMPPConnection ann = connect( "ann@example.org", "secret1" );
		XMPPConnection bob = connect( "bob@example.org", "secret2" );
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

	@Test
	public void approvingBackGivesTheApproverTheContactsPresenceAfterTheMutualPush() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		signUp( "bob@example.org", "Bob", "secret2" );
		XMPPConnection ann = connect( "ann@example.org", "secret1" );
		XMPPConnection bob = connect( "bob@example.org", "secret2" );
		// Ann asks; Bob accepts as ContactsRosterConvertor.addContact does: his entry, then his approval
		ann.getRoster().createEntry( "bob@localhost", "Bob", null );
		Thread.sleep( 300 );
		bob.getRoster().createEntry( "ann@localhost", "Ann", null );
		Presence approval = new Presence( Presence.Type.SUBSCRIBED );
		approval.setTo( "ann@localhost" );
		bob.sendPacket( approval );
		for( int i = 0; i < 50 && ann.getRoster().getEntry( "bob@localhost" ).getType() != RosterPacket.ItemType.TO; i++ ) {
			Thread.sleep( 100 );
		}
		PacketCollector annGets = ann.createPacketCollector( aPacket -> aPacket instanceof Presence || aPacket instanceof RosterPacket );

		// Ann approves him back, as SubscriptionHandler answers his request: Bob's presence follows
		// the push that makes her entry "both"
		approval = new Presence( Presence.Type.SUBSCRIBED );
		approval.setTo( "bob@localhost" );
		ann.sendPacket( approval );
		Packet packet = annGets.nextResult( 5000 );
		while( !( packet instanceof RosterPacket ) || ( (RosterPacket.Item)( (RosterPacket)packet ).getRosterItems().next() ).getItemType() != RosterPacket.ItemType.BOTH ) {
			packet = annGets.nextResult( 5000 );
		}
		packet = annGets.nextResult( 5000 );
		assertTrue( packet instanceof Presence && ( (Presence)packet ).getType() == Presence.Type.AVAILABLE );
		assertEquals( "bob@localhost/Smack", packet.getFrom() );
		ann.close();
		bob.close();
	}

	@Test
	public void anInviteeWhoSignsUpIsAskedToAcceptTheOfflineInviterAndBothThenSeeEachOther() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		XMPPConnection ann = connect( "ann@example.org", "secret1" );
		NewContact invitee = new NewContact();
		invitee.setName( "Zed" );
		invitee.setEmailAddress( "zed@example.net" );
		SetPendingInvitesRequestIq invite = new SetPendingInvitesRequestIq();
		invite.addInviteRequest( invitee );
		assertEquals( IQ.Type.RESULT, MeetingsAndCallsTest.ask( ann, invite ).getType() );
		ann.close();

		signUp( "zed@example.net", "Zed", "secret2" );
		XMPPConnection zed = connect( itsServer.getPort() );
		PacketCollector zedsRequests = zed.createPacketCollector( new PacketTypeFilter( Presence.class ) );
		zed.login( "zed@example.net", "secret2", "Smack" );
		Presence request = (Presence)zedsRequests.nextResult( 5000 );
		while( request.getType() != Presence.Type.SUBSCRIBE ) {
			request = (Presence)zedsRequests.nextResult( 5000 );
		}
		assertEquals( "ann@localhost", request.getFrom() );
		Presence accept = new Presence( Presence.Type.SUBSCRIBED );
		accept.setTo( "ann@localhost" );
		zed.sendPacket( accept );
		ann = connect( "ann@example.org", "secret1" );
		for( int i = 0; i < 50 && ann.getRoster().getPresence( "zed@localhost" ) == null; i++ ) {
			Thread.sleep( 100 );
		}
		assertTrue( ann.getRoster().getPresence( "zed@localhost" ) != null );
		ann.close();
		zed.close();
	}

	@Test
	public void aNewAccountHasTheFreePackageOfTheImClient() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		XMPPConnection ann = connect( "ann@example.org", "secret1" );
		LoginNotificationResponseIqProvider.register();
		LoginNotificationRequestIq request = new LoginNotificationRequestIq( new PeldevikClientBuildNumber( "1" ) );
		PacketCollector answers = ann.createPacketCollector( new PacketIDFilter( request.getPacketID() ) );
		ann.sendPacket( request );
		ServerStoredFeatures features = new ServerStoredFeatures();
		features.parseReceivedFeatures( ( (LoginNotificationResponseIq)answers.nextResult( 5000 ) ).getAccountInfo().getFeatures() );

		assertEquals( IUserProfile.UseCase.All, features.getUseCase() );
		assertTrue( features.isFindContactsEnabled() );
		assertTrue( features.isScreenShareProtocolYG3Enabled() );
		assertEquals( 1, features.getScreenShareParticipantLimitMax() );
		ann.close();
	}

	@SuppressWarnings( "unchecked" )
	@Test
	public void addContactsFindsEveryAddressAndAddsTheUserOnTheNetwork() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		signUp( "bob@example.org", "Bob", "secret2" );
		XMPPConnection ann = connect( "ann@example.org", "secret1" );
		XMPPConnection bob = connect( "bob@example.org", "secret2" );
		PacketCollector bobsRequests = bob.createPacketCollector( new PacketTypeFilter( Presence.class ) );
		XmppCommsManager comms = commsOf( ann );
		CurrentUser me = mock( CurrentUser.class );
		when( me.getUserId() ).thenReturn( new UserId( "ann" ) );
		ContactStore contacts = new ContactStore();
		contacts.setCurrentUser( me );
		UserSearch search = new UserSearch();
		search.setCommsManager( comms );
		search.setContactStore( contacts );
		SearchInvitesResultIqProvider.register();

		IBulkUserSearchResultValueCallback found = mock( IBulkUserSearchResultValueCallback.class );
		search.searchByBulkEmailAddresses( Arrays.asList( "bob@example.org", "dave@example.net" ), found, mock( IErrorCallback.class ) );
		ArgumentCaptor<List> results = ArgumentCaptor.forClass( List.class );
		verify( found, timeout( 5000 ) ).onResponse( results.capture() );
		IUserSearchResult onTheNetwork = (IUserSearchResult)results.getValue().get( 0 );
		IUserSearchResult invited = (IUserSearchResult)results.getValue().get( 1 );
		assertTrue( onTheNetwork.isInNetwork() );
		assertEquals( "dave@example.net", invited.getEmail() );
		assertFalse( invited.isInNetwork() );

		// the wizard invites the user on the network with the jid the search gave
		NewContact contact = new NewContact();
		contact.setName( "Bob" );
		contact.setEmailAddress( onTheNetwork.getEmail() );
		contact.setJid( onTheNetwork.getJid() );
		UserProfileManager profile = new UserProfileManager();
		profile.setCommsManager( comms );
		IBulkContactsAddedCallback added = mock( IBulkContactsAddedCallback.class );
		profile.addBulkContacts( Collections.singletonList( contact ), "", added );
		verify( added, timeout( 5000 ) ).onBulkContactsSuccessfullyAdded();
		Presence request = (Presence)bobsRequests.nextResult( 5000 );
		while( request.getType() != Presence.Type.SUBSCRIBE ) {
			request = (Presence)bobsRequests.nextResult( 5000 );
		}
		assertEquals( "ann@localhost", request.getFrom() );

		// Bob accepts: Ann's entry is subscribed to him and she sees him at once
		Presence accept = new Presence( Presence.Type.SUBSCRIBED );
		accept.setTo( "ann@localhost" );
		bob.sendPacket( accept );
		RosterEntry entry = null;
		for( int i = 0; i < 50 && ( entry == null || entry.getType() != RosterPacket.ItemType.TO || ann.getRoster().getPresence( "bob@localhost" ) == null ); i++ ) {
			Thread.sleep( 100 );
			entry = ann.getRoster().getEntry( "bob@localhost" );
		}
		assertEquals( "Bob", entry.getName() );
		assertEquals( RosterPacket.ItemType.TO, entry.getType() );
		assertTrue( ann.getRoster().getPresence( "bob@localhost" ) != null );
		ann.close();
		bob.close();
	}

	@Test
	public void aForgottenPasswordIsResetForAKnownAddressOnly() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		ForgottenPassword forgotten = new ForgottenPassword();
		forgotten.setAnonymousCommsManager( new XmppAnonymousCommsManager() {
			@Override
			public void sendIqAnonymously( IQ anIq, String aService, IIqResultHandler aHandler ) {
				try {
					connected( connect(), anIq, aService, aHandler );
				}
				catch( Exception e ) {
					connectionError( e, aHandler );
				}
			}
		} );
		IStringValueCallback sent = mock( IStringValueCallback.class );
		IErrorCallback failed = mock( IErrorCallback.class );
		forgotten.forgottenPassword( "ann@example.org", sent, failed );
		verify( sent, timeout( 5000 ) ).onResponse( null );

		forgotten.forgottenPassword( "nobody@example.org", sent, failed );
		verify( failed, timeout( 5000 ) ).onError( any( Exception.class ) );
	}

	@SuppressWarnings( "unchecked" )
	@Test
	public void otherNetworksListTheGatewaysAndKeepTheAccountRegisteredAtEach() throws Exception {
		signUp( "ann@example.org", "Ann", "secret1" );
		XMPPConnection ann = connect( "ann@example.org", "secret1" );
		ExternalAccountManager accounts = new ExternalAccountManager();
		accounts.setCommsManager( commsOf( ann ) );
		IApplication application = mock( IApplication.class, RETURNS_DEEP_STUBS );
		when( application.getCurrentUser().getProfile().isIMFederationEnabled() ).thenReturn( true );
		accounts.setApplication( application );

		IExternalAccountTypesCallback typesFound = mock( IExternalAccountTypesCallback.class );
		accounts.getAccountTypeList( typesFound );
		ArgumentCaptor<List> types = ArgumentCaptor.forClass( List.class );
		verify( typesFound, timeout( 5000 ) ).onSuccess( types.capture() );
		assertEquals( accounts.getAccountTypesList(), types.getValue() );

		IExternalAccount account = accounts.getNewAccount();
		account.setType( accounts.getAccountTypesList().get( 1 ) );
		account.setUsername( "ann@gmail.example" );
		account.setPassword( "secret" );
		IVoidCallback done = mock( IVoidCallback.class );
		accounts.registerAccount( account, done, mock( IErrorCallback.class ) );
		verify( done, timeout( 5000 ) ).onResponse();
		assertEquals( "ann@gmail.example", registeredAccounts( accounts ).get( 0 ).getUsername() );

		accounts.deleteRegistration( account, done, mock( IErrorCallback.class ) );
		verify( done, timeout( 5000 ).times( 2 ) ).onResponse();
		assertTrue( registeredAccounts( accounts ).isEmpty() );
		ann.close();
	}

	@Test
	public void aGroupsMessagesAreArchivedOnceForEachMemberUnderTheOtherMembersAndOneWithNoOtherMemberNowhere() throws Exception {
		MeetingsAndCallsTest.registerTheClientsProviders();
		XMPPConnection[] members = new XMPPConnection[3];
		String[] users = { "ann", "bob", "cat" };
		for( int i = 0; i < 3; i++ ) {
			itsServer.createAccount( users[i] + "@example.org", users[i], "secret" );
			members[i] = connect( users[i], "secret" );
		}
		PacketCollector catsMessages = members[2].createPacketCollector( new PacketTypeFilter( Message.class ) );
		// Ann writes to the group as MessageArchiveChatComms sends it: to the server, addressed to the others
		ParticipantList others = new ParticipantList();
		for( String other : new String[] { "bob", "cat" } ) {
			others.add( new PeldevikContact( new UserId( other ), other, new Jid( other + "@localhost" ), new Presence( Presence.Type.AVAILABLE ) ) );
		}
		members[0].sendPacket( ExtendedStanzaAddressingUtils.createMessage( Jid.createServerJid( "localhost" ), new Jid( members[0].getUser() ), others, "hello both" ) );
		assertEquals( "hello both", ( (Message)catsMessages.nextResult( 5000 ) ).getBody() );
		// Cat types alone in a web share: to the server with no other address, filed nowhere
		members[2].sendPacket( ExtendedStanzaAddressingUtils.createMessage( Jid.createServerJid( "localhost" ), new Jid( members[2].getUser() ), new ParticipantList(), "alone" ) );

		GetChatSummaryInfoIQ list = new GetChatSummaryInfoIQ();
		list.setStartTime( new Date( 0 ) );
		list.addressToArchiveService( "localhost" );
		List<ChatSummaryClientInfo> chats = ( (GetChatSummaryInfoResultIQ)MeetingsAndCallsTest.ask( members[2], list ) ).getChatSummaryInfo().getChatSummaries();
		assertEquals( 1, chats.size() );
		assertEquals( Arrays.asList( new UserId( "ann" ), new UserId( "bob" ) ), chats.get( 0 ).getParticipantListAsUserIds() );
		// the group's history, asked for with its other members in another order, and the one-to-one history with Ann
		CurrentUser cat = mock( CurrentUser.class );
		when( cat.getUserId() ).thenReturn( new UserId( "cat" ) );
		GetChatHistoryInfoResultIQProvider.register().setCurrentUser( cat );
		assertEquals( Arrays.asList( "hello both" ), history( members[2], "bob", "ann" ) );
		assertEquals( Arrays.asList(), history( members[2], "ann" ) );
		for( XMPPConnection member : members ) {
			member.close();
		}
	}

	private static List<String> history( XMPPConnection aConnection, String... aWith ) {
		GetChatHistoryInfoIQ request = new GetChatHistoryInfoIQ();
		for( String with : aWith ) {
			request.addRecipient( new UserId( with ) );
		}
		request.addressToArchiveService( "localhost" );
		List<String> bodies = new ArrayList<String>();
		for( ChatMessageClientInfo message : ( (GetChatHistoryInfoResultIQ)MeetingsAndCallsTest.ask( aConnection, request ) ).getChatHistory().getMessages() ) {
			bodies.add( message.getBody() );
		}
		return bodies;
	}

	@SuppressWarnings( "unchecked" )
	private static List<IExternalAccount> registeredAccounts( ExternalAccountManager anAccountManager ) {
		IExternalAccountDetailsCallback found = mock( IExternalAccountDetailsCallback.class );
		anAccountManager.getRegisteredAccounts( anAccountManager.getAccountTypesList(), found );
		ArgumentCaptor<List> accounts = ArgumentCaptor.forClass( List.class );
		verify( found, timeout( 5000 ) ).onSuccess( accounts.capture() );
		return accounts.getValue();
	}

	/** The comms manager the client's classes get, sending as XmppCommsManager does on a logged-in connection. */
	private static XmppCommsManager commsOf( XMPPConnection aConnection ) {
		EdtListenerWrapper listeners = new EdtListenerWrapper();
		aConnection.addPacketListener( listeners, listeners );
		XmppCommsManager comms = mock( XmppCommsManager.class );
		when( comms.getServerDomain() ).thenReturn( aConnection.getServiceName() );
		doAnswer( call -> {
			IQ iq = (IQ)call.getArguments()[0];
			return new AsyncPacketProcessor( iq, new IqPacketResponseHandler( iq, (IIqResultHandler)call.getArguments()[1] ), (Integer)call.getArguments()[2], aConnection, listeners );
		} ).when( comms ).sendIq( any( IQ.class ), any( IIqResultHandler.class ), anyInt() );
		doAnswer( call -> new AsyncPacketProcessor( (Packet)call.getArguments()[0], (IPacketResponseHandler)call.getArguments()[1], 15, aConnection, listeners ) )
				.when( comms ).sendPacket( any( Packet.class ), any( IPacketResponseHandler.class ) );
		return comms;
	}

	private void signUp( String anEmail, String aNickname, String aPassword ) throws Exception {
		signUp( itsServer.getPort(), anEmail, aNickname, aPassword );
	}

	/** Signs up as the client does: anonymously, with a create-user request to the registration service. */
	public static void signUp( int aPort, String anEmail, String aNickname, String aPassword ) throws Exception {
		XMPPConnection connection = connect( aPort );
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

	private XMPPConnection connect() throws Exception {
		return connect( itsServer.getPort() );
	}

	private XMPPConnection connect( String aLogin, String aPassword ) throws Exception {
		return connect( itsServer.getPort(), aLogin, aPassword );
	}

	/** A stand-in started on a free port with the stand-ins' certificate. */
	public static XmppServerStandIn startStandIn() throws Exception {
		XmppServerStandIn server = new XmppServerStandIn( XmppServerStandIn.createSslServerSocket( 0, kKeyStore, "standin" ), "localhost", "localhost:443" );
		server.start();
		return server;
	}

	/** A connection logged in, as the client logs in. */
	public static XMPPConnection connect( int aPort, String aLogin, String aPassword ) throws Exception {
		XMPPConnection connection = connect( aPort );
		connection.login( aLogin, aPassword, "Smack" );
		return connection;
	}

	/** A connection made as ProxyAwareConnectionManager.createNonSaslConnection makes it. */
	public static XMPPConnection connect( int aPort ) throws Exception {
		KeyStore trusted = KeyStore.getInstance( "JKS" );
		try( FileInputStream in = new FileInputStream( kKeyStore ) ) {
			trusted.load( in, "standin".toCharArray() );
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
		trust.init( trusted );
		SSLContext context = SSLContext.getInstance( "TLS" );
		context.init( null, trust.getTrustManagers(), null );
		ConnectionConfiguration configuration = new ConnectionConfiguration( "localhost", aPort, "localhost" );
		configuration.setTLSEnabled( true );
		configuration.setCompressionEnabled( false );
		configuration.setSASLAuthenticationEnabled( false );
		return new XMPPConnection( configuration, context.getSocketFactory() );
	}
}
