package standin.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingAllocateIq;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingPacketExtension;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingQueryIq;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.VoiceConferencingNumbersQueryIq;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoCallAction;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoCallIq;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoMessageExtension;
import com.peldevik.client.comms.xmpp.packet.registation.vidyo.VidyoIq;
import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxAllocateIq;
import com.peldevik.client.comms.xmpp.packet.userprivatedata.UserPrivateDataManager;
import com.peldevik.client.comms.xmpp.packet.websession.request.GetWebSessionRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.request.WebSessionJoinFromClientRequestIQ;
import com.peldevik.client.comms.xmpp.provider.meeting.MeetingPacketExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.video.VideoPacketExtensionProvider;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.userprivatedata.UserPrivateData;
import com.peldevik.common.model.UserId;

/** Meetings, web share joins by PIN and calls, asked for with the client's own packets. */
public class MeetingsAndCallsTest {

	private XmppServerStandIn itsServer;
	private XMPPConnection itsAnn;
	private XMPPConnection itsBob;

	@BeforeClass
	public static void registerTheClientsProviders() {
		new XmppCommsManager( new UserPrivateData( new UserPrivateDataManager() ) );
	}

	@Before
	public void startServerAndSignIn() throws Exception {
		itsServer = XmppServerStandInTest.startStandIn();
		itsServer.createAccount( "ann@example.org", "Ann", "secret1" );
		itsServer.createAccount( "bob@example.org", "Bob", "secret2" );
		itsAnn = connect( "ann@example.org", "secret1" );
		itsBob = connect( "bob@example.org", "secret2" );
	}

	@After
	public void stopServer() throws Exception {
		itsAnn.close();
		itsBob.close();
		itsServer.stop();
	}

	@Test
	public void aFreeAccountsMeetingIsKeptAndASecondUserJoinsItsWebShareByThePin() throws Exception {
		MeetingAllocateIq allocate = new MeetingAllocateIq();
		allocate.setMeetingVoiceConferencing( new MeetingVoiceConferencing() );
		allocate.setMeetingWebConferencing( new MeetingWebConferencing() );
		MeetingAllocateIq meeting = (MeetingAllocateIq)ask( itsAnn, allocate );
		String pin = meeting.getMeetingWebConferencing().getMeetingPin();
		assertEquals( "ann", meeting.getMeetingVoiceConferencing().getHost().toString() );
		assertEquals( "https://localhost/w/" + pin, meeting.getMeetingWebConferencing().getJoinUrl() );

		MeetingQueryIq query = new MeetingQueryIq();
		MeetingVoiceConferencing hostPin = new MeetingVoiceConferencing();
		hostPin.setHostPin( meeting.getMeetingVoiceConferencing().getHostPin() );
		query.setMeetingVoiceConferencing( hostPin );
		assertEquals( pin, ( (MeetingQueryIq)ask( itsAnn, query ) ).getMeetingWebConferencing().getMeetingPin() );

		assertEquals( IQ.Type.RESULT, ask( itsAnn, new GetWebSessionRequestIQ( "", pin ) ).getType() );
		PacketCollector bobsMessages = itsBob.createPacketCollector( new PacketTypeFilter( Message.class ) );
		assertEquals( IQ.Type.RESULT, ask( itsBob, new WebSessionJoinFromClientRequestIQ( pin ) ).getType() );
		Message added = (Message)bobsMessages.nextResult( 5000 );
		assertTrue( AddToConversationPacketExtension.get( added ).getUserIdCollection().contains( new UserId( "bob" ) ) );
		MeetingPacketExtension details = MeetingPacketExtensionProvider.get( added );
		assertEquals( pin, details.getMeetingWebConferencing().getMeetingPin() );
	}

	@Test
	public void anUpgradedHostsBridgeGivesItsDialInNumberToTheHostAndToAFreeInvitee() throws Exception {
		upgrade( "ann", "hasConferenceCalling" );
		assertEquals( "+1 202 555 0100", ( (VoiceConferencingNumbersQueryIq)ask( itsAnn, numbersOf( null ) ) ).getVoiceConferencingNumber().getTelephoneNumber() );
		// the invitee asks with the host of the call's details, as ConferenceCall does
		assertEquals( "+1 202 555 0100", ( (VoiceConferencingNumbersQueryIq)ask( itsBob, numbersOf( "ann" ) ) ).getVoiceConferencingNumber().getTelephoneNumber() );
		assertEquals( IQ.Type.ERROR, ask( itsBob, numbersOf( "bob" ) ).getType() );
	}

	private static VoiceConferencingNumbersQueryIq numbersOf( String aHost ) {
		VoiceConferencingNumbersQueryIq numbers = new VoiceConferencingNumbersQueryIq();
		numbers.setServiceCountry( "US" );
		numbers.setHost( aHost == null ? null : new UserId( aHost ) );
		return numbers;
	}

	@Test
	public void voipIsRefusedToTheFreePackageWithoutDroppingTheConnectionAndServedOnceUpgraded() throws Exception {
		assertEquals( IQ.Type.ERROR, ask( itsAnn, yuuvoxRequest() ).getType() );
		assertTrue( itsAnn.isConnected() );

		upgrade( "ann", "voip" );
		YuuvoxAllocateIq call = (YuuvoxAllocateIq)ask( itsAnn, yuuvoxRequest() );
		assertNotNull( call.getSessionId() );
		assertEquals( "localhost", call.getYuuvoxCallDetails().getServerAddress() );
		assertNotNull( call.getYuuvoxCallDetails().getAttendeeCallId() );
		assertEquals( "ann", call.getVoiceConferencing().getHost().toString() );
	}

	@Test
	public void aVideoCallRingsTheOthersAndGivesTheCallerItsVideoClientsLogin() throws Exception {
		upgrade( "ann", "vidyo" );
		VideoCallIq start = videoCallToBob();
		PacketCollector bobsMessages = itsBob.createPacketCollector( new PacketTypeFilter( Message.class ) );
		VideoCallIq started = (VideoCallIq)ask( itsAnn, start );
		assertTrue( started.getVidyoCallback().startsWith( "http://localhost:" ) );
		VideoMessageExtension ringing = VideoPacketExtensionProvider.extract( bobsMessages.nextResult( 5000 ) );
		assertEquals( VideoCallAction.StartCall, ringing.getAction() );
		assertEquals( started.getSessionId(), ringing.getSessionId() );
	}

	@Test
	public void aFreeJoinerHasTheAnswerToItsVideoClientsConnectBeforeTheMessageThatItJoined() throws Exception {
		upgrade( "ann", "vidyo" );
		String sid = ( (VideoCallIq)ask( itsAnn, videoCallToBob() ) ).getSessionId();
		VideoCallIq join = new VideoCallIq();
		join.setAction( VideoCallAction.JoinCall );
		join.setCallType( "vidyo" );
		join.setSessionId( sid );
		// Bob is on the free package: joining goes by the package of the call's host
		assertEquals( IQ.Type.RESULT, ask( itsBob, join ).getType() );
		// as VidyoCall tells the service once Bob's video client logged in
		VidyoIq connected = new VidyoIq();
		connected.setConnectResponse( "token|linux.deb64" );
		connected.setSessionId( sid );
		connected.addressToRegistrationService( "localhost" );
		PacketCollector bobsPackets = itsBob.createPacketCollector( new OrFilter( new PacketIDFilter( connected.getPacketID() ), new PacketTypeFilter( Message.class ) ) );
		itsBob.sendPacket( connected );
		assertTrue( bobsPackets.nextResult( 5000 ) instanceof IQ );
		assertEquals( VideoCallAction.JoinCall, VideoPacketExtensionProvider.extract( bobsPackets.nextResult( 5000 ) ).getAction() );
	}

	/** A video call's start, to Bob. */
	private static VideoCallIq videoCallToBob() {
		VideoCallIq start = new VideoCallIq();
		start.setAction( VideoCallAction.StartCall );
		start.setCallType( "vidyo" );
		start.setParticipants( Arrays.asList( new PeldevikContact( new UserId( "bob" ), "Bob", new Jid( "bob@localhost" ), new Presence( Presence.Type.AVAILABLE ) ) ) );
		return start;
	}

	/** As YuuvoxCall asks, with the package of an account without voice conferencing details. */
	private static YuuvoxAllocateIq yuuvoxRequest() {
		MeetingVoiceConferencing voice = new MeetingVoiceConferencing();
		voice.setPackage( "" );
		YuuvoxAllocateIq request = new YuuvoxAllocateIq();
		request.setVoiceConferencing( voice );
		return request;
	}

	private void upgrade( String aUserId, String aFeature ) {
		Map<String, String> features = new LinkedHashMap<String, String>( VendorServices.kFreePackage );
		features.put( aFeature, "true" );
		itsServer.upgradeAccount( aUserId, "pro", features );
	}

	/** Sends a request as the client does, to the registration service, and waits for its answer. */
	static IQ ask( XMPPConnection aConnection, IQ aRequest ) {
		if( aRequest instanceof RegistrationPluginBaseRequestIQ ) {
			( (RegistrationPluginBaseRequestIQ)aRequest ).addressToRegistrationService( "localhost" );
		}
		PacketCollector answers = aConnection.createPacketCollector( new PacketIDFilter( aRequest.getPacketID() ) );
		aConnection.sendPacket( aRequest );
		IQ answer = (IQ)answers.nextResult( 5000 );
		answers.cancel();
		return answer;
	}

	private XMPPConnection connect( String aLogin, String aPassword ) throws Exception {
		return XmppServerStandInTest.connect( itsServer.getPort(), aLogin, aPassword );
	}
}
