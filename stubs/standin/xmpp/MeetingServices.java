/*
 * Part of the stand-in for the vendor's XMPP server (see XmppServerStandIn): the vendor's meeting
 * service and its call services, answering from the state kept here. A host's meeting (one for
 * each voice package and type asked for) is allocated at the first request, with host and attendee
 * PINs and a join link, and kept: later requests get the same meeting, so one scheduled for later
 * is found by its PIN when it starts. The attendee PIN is also the PIN of the web session the
 * client then opens, by which a second user joins it. For a package with the feature
 * (VendorServices refuses the others): the conference bridge's dial-in numbers
 * (voiceconferencing#numbers, by the package of the bridge's host) and details (jingle
 * conf-bridge-details), Yuuvox VoIP call details, and video calls (the video and vidyo
 * namespaces; joined, connected to, left and declined by the package of the call's host).
 *
 * No telephone bridge, voice network or video service stands behind these answers: the dial-in
 * numbers are of this stand-in's own making, from ranges set aside for drama, and the call
 * details name a voice server and call ids that only the client's Yuuvox stand-in takes, and a
 * login to the client's Vidyo Desktop stand-in.
 */
package standin.xmpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.xmpp.XmppServerStandIn.Account;
import standin.xmpp.XmppServerStandIn.Session;

public class MeetingServices {

	static final String kMeeting = "http://peldevik.com/xmpp/extension/meeting";
	static final String kNumbers = "http://peldevik.com/xmpp/extension/voiceconferencing#numbers";
	static final String kYuuvox = "http://peldevik.com/xmpp/extension/yuuvox";
	static final String kVideo = "http://peldevik.com/xmpp/extension/video";
	static final String kVidyo = "http://peldevik.com/xmpp/extension/vidyo";
	/** The conference bridge's dial-in numbers: country, region name, number (drama ranges). */
	static final String[][] kBridges = {
			{ "GB", "London", "+44 20 7946 0000" },
			{ "US", "Washington", "+1 202 555 0100" } };

	/** A meeting: its host, PINs and the voice package it was asked for. */
	static class Meeting {
		String itsHost;
		String itsHostPin;
		String itsAttendeePin;
		String itsPackage;
		String itsType;
	}

	/** A video call: its type and the user ids of its conversation, its host first. */
	static class VideoCall {
		String itsType;
		List<String> itsParticipants = new ArrayList<String>();
	}

	private final XmppServerStandIn itsServer;
	private final List<Meeting> itsMeetings = new ArrayList<Meeting>();
	/** Who joined each web session by its PIN, by thread. */
	private final Map<String, Set<String>> itsJoined = new LinkedHashMap<String, Set<String>>();
	/** The meeting on the bridge for each call (the session id of the request), so all its parties share it. */
	private final Map<String, Meeting> itsBridgeMeetings = new LinkedHashMap<String, Meeting>();
	private final Map<String, VideoCall> itsVideoCalls = new LinkedHashMap<String, VideoCall>();

	MeetingServices( XmppServerStandIn aServer ) {
		itsServer = aServer;
	}

	/** An error answer that leaves out the request, whose parse can fail in the client. */
	static Element refuse( Element anIq, int aCode, String aType, String aCondition ) {
		Element error = XmppServerStandIn.error( anIq, aCode, aType, aCondition );
		error.itsChildren.retainAll( error.children( "error" ) );
		return error;
	}

	/** Answers a request in one of these namespaces, or null for another namespace. */
	Element handle( Session aSession, Element anIq, Element aPayload ) {
		String ns = aPayload.itsNamespace;
		Account account = aSession.itsAccount;
		if( ns.equals( kMeeting ) && aPayload.itsName.equals( "allocate" ) ) {
			Element voice = descendant( aPayload, "service" );
			Meeting meeting = allocate( account, voice == null ? null : voice.attr( "package" ), voice == null ? null : voice.attr( "type" ) );
			return XmppServerStandIn.wrap( anIq, meetingXml( new Element( "allocate", kMeeting ), meeting, true ) );
		}
		if( ns.equals( kMeeting ) && aPayload.itsName.equals( "query" ) ) {
			Element pin = descendant( aPayload, "pin" );
			Element web = descendant( aPayload, "websession" );
			Meeting meeting = find( pin == null ? null : pin.attr( "host" ), pin == null ? null : pin.attr( "attendee" ), web == null ? null : web.attr( "meetingpin" ) );
			if( meeting == null ) {
				return refuse( anIq, 404, "cancel", "item-not-found" );
			}
			return XmppServerStandIn.wrap( anIq, meetingXml( new Element( "query", kMeeting ), meeting, meeting.itsHost.equals( account.itsUserId ) ) );
		}
		if( ns.equals( kNumbers ) ) {
			return numbers( anIq, aPayload );
		}
		if( ns.equals( VendorServices.kJingle ) ) {
			return bridgeDetails( account, anIq, aPayload );
		}
		if( ns.equals( kYuuvox ) && "allocate-call".equals( aPayload.attr( "action" ) ) ) {
			return yuuvoxCall( account, anIq, aPayload );
		}
		if( ns.equals( kVideo ) ) {
			return video( aSession, anIq, aPayload );
		}
		if( ns.equals( kVidyo ) && "client-connect".equals( aPayload.attr( "action" ) ) ) {
			return vidyoConnected( aSession, anIq, aPayload );
		}
		return null;
	}

	// ---- meetings ----

	/** The host's meeting for that voice package and type, made at the first request. */
	private Meeting allocate( Account anAccount, String aPackage, String aType ) {
		String voicePackage = aPackage == null ? "" : aPackage;
		for( Meeting meeting : itsMeetings ) {
			if( meeting.itsHost.equals( anAccount.itsUserId ) && meeting.itsPackage.equals( voicePackage ) && String.valueOf( meeting.itsType ).equals( String.valueOf( aType ) ) ) {
				return meeting;
			}
		}
		Meeting meeting = new Meeting();
		meeting.itsHost = anAccount.itsUserId;
		meeting.itsHostPin = newPin();
		meeting.itsAttendeePin = newPin();
		meeting.itsPackage = voicePackage;
		meeting.itsType = aType;
		itsMeetings.add( meeting );
		return meeting;
	}

	/** The attendee PIN of the host's meeting, for a web session opened without one. */
	String meetingPin( Account aHost ) {
		return allocate( aHost, null, null ).itsAttendeePin;
	}

	private String newPin() {
		String pin;
		do {
			pin = String.valueOf( 100000000L + (long)( Math.random() * 899999999L ) );
		}
		while( find( pin, pin, null ) != null );
		return pin;
	}

	/** The meeting with that host PIN, or with that attendee (web session) PIN. */
	private Meeting find( String aHostPin, String anAttendeePin, String aMeetingPin ) {
		for( Meeting meeting : itsMeetings ) {
			if( meeting.itsHostPin.equals( aHostPin ) || meeting.itsAttendeePin.equals( anAttendeePin ) || meeting.itsAttendeePin.equals( aMeetingPin ) ) {
				return meeting;
			}
		}
		return null;
	}

	/** Adds the meeting as MeetingResourcesXmlParserGenerator reads it; the host PIN to its host only. */
	Element meetingXml( Element aParent, Meeting aMeeting, boolean aWithHostPin ) {
		Element meeting = aParent.itsName.equals( "meeting" ) ? aParent : aParent.add( "meeting" );
		voiceXml( meeting, aMeeting, aWithHostPin );
		Element web = meeting.add( "websession" ).attr( "meetingpin", aMeeting.itsAttendeePin );
		web.add( "joinurl" ).attr( "href", joinUrl( aMeeting ) ).itsText = joinUrl( aMeeting );
		return aParent;
	}

	private void voiceXml( Element aParent, Meeting aMeeting, boolean aWithHostPin ) {
		Element service = aParent.add( "voiceconferencing" ).add( "service" ).attr( "package", aMeeting.itsPackage ).attr( "type", aMeeting.itsType ).attr( "host", aMeeting.itsHost );
		service.add( "pin" ).attr( "host", aWithHostPin ? aMeeting.itsHostPin : null ).attr( "attendee", aMeeting.itsAttendeePin );
	}

	private String joinUrl( Meeting aMeeting ) {
		return "https://" + itsServer.itsDomain + "/w/" + aMeeting.itsAttendeePin;
	}

	/**
	 * A user joined a web session by its PIN: the session's members and the user are told that
	 * the user was added to it, with the meeting's details, as a member's client adds someone.
	 */
	void joinedByPin( Account aJoiner, String aThread, String anOwner, String aPin ) {
		Set<String> members = itsJoined.computeIfAbsent( aThread, key -> new LinkedHashSet<String>() );
		members.add( anOwner );
		members.add( aJoiner.itsUserId );
		Meeting meeting = find( null, aPin, null );
		for( String member : members ) {
			Element message = XmppServerStandIn.stanza( "message", "chat", anOwner + "@" + itsServer.itsDomain, member + "@" + itsServer.itsDomain );
			message.addText( "thread", aThread );
			Element addresses = message.add( new Element( "addresses", VendorServices.kAddress ) );
			for( String other : members ) {
				Account account = itsServer.getAccount( other );
				addresses.add( "address" ).attr( "type", "to" ).attr( "jid", other + "@" + itsServer.itsDomain ).attr( "desc", account == null ? null : account.itsNickname );
			}
			message.add( new Element( "addtoconversation", VendorServices.kConversation ) ).add( "addresses" ).add( "address" ).attr( "username", aJoiner.itsUserId );
			if( meeting != null ) {
				meetingXml( message.add( new Element( "meeting", kMeeting ) ), meeting, false );
			}
			itsServer.deliverOrKeep( member + "@" + itsServer.itsDomain, message );
		}
	}

	// ---- the conference bridge ----

	/** One dial-in number of the bridge for the asked country, or the list of all of them. */
	private Element numbers( Element anIq, Element aRequest ) {
		Element service = aRequest.child( "service" );
		String country = service == null ? null : service.attr( "country" );
		Element answer = new Element( aRequest.itsName, kNumbers );
		for( String[] bridge : kBridges ) {
			if( aRequest.itsName.equals( "list" ) || bridge[0].equals( country ) || country == null && bridge == kBridges[0] ) {
				Element number = answer.add( "number" ).attr( "package", service == null ? null : service.attr( "package" ) ).attr( "type", "local-dial-in" )
						.attr( "country", bridge[0] ).attr( "language", "en" ).attr( "default", "country" );
				number.add( "region" ).attr( "code", bridge[0] ).attr( "name", bridge[1] );
				number.itsText = bridge[2];
			}
		}
		if( answer.itsChildren.isEmpty() ) {
			return refuse( anIq, 404, "cancel", "item-not-found" );
		}
		return XmppServerStandIn.wrap( anIq, answer );
	}

	/** The bridge details of the asked countries (all without one), as JingleConfBridgeResourceRequest reads them. */
	private Element bridgeDetails( Account anAccount, Element anIq, Element aJingle ) {
		Element resource = aJingle.child( "resource" );
		if( resource == null || !"conf-bridge-details".equals( resource.attr( "type" ) ) ) {
			return null;
		}
		String countries = "";
		for( Element parameter : resource.children( "parameter" ) ) {
			if( "bridge-country".equals( parameter.attr( "name" ) ) ) {
				countries = parameter.attr( "value" );
			}
		}
		Element jingle = new Element( "jingle", VendorServices.kJingle ).attr( "action", aJingle.attr( "action" ) ).attr( "initiator", aJingle.attr( "initiator" ) ).attr( "sid", aJingle.attr( "sid" ) );
		Meeting meeting = itsBridgeMeetings.computeIfAbsent( String.valueOf( aJingle.attr( "sid" ) ), key -> allocate( anAccount, null, null ) );
		String yours = meeting.itsHost.equals( anAccount.itsUserId ) ? meeting.itsHostPin : meeting.itsAttendeePin;
		for( String[] bridge : kBridges ) {
			if( countries.isEmpty() || ( "," + countries + "," ).contains( "," + bridge[0] + "," ) ) {
				Element details = jingle.add( "resource" ).attr( "type", "conf-bridge-details" );
				String[][] parameters = { { "bridge-provider-id", "stand-in" }, { "bridge-type", "local-dial-in" }, { "bridge-number", bridge[2] },
						{ "bridge-pin-yours", yours }, { "bridge-pin-moderator", meeting.itsHostPin }, { "bridge-pin-participant", meeting.itsAttendeePin },
						{ "bridge-country", bridge[0] }, { "bridge-prompt-lang", "en" }, { "bridge-mobile-allowed", "true" }, { "bridge-web-share-url", joinUrl( meeting ) } };
				for( String[] parameter : parameters ) {
					details.add( "parameter" ).attr( "name", parameter[0] ).attr( "value", parameter[1] );
				}
			}
		}
		return XmppServerStandIn.wrap( anIq, jingle );
	}

	// ---- calls ----

	/** A Yuuvox call: a voice server and call ids for it, and a meeting for those who dial in. */
	private Element yuuvoxCall( Account anAccount, Element anIq, Element aRequest ) {
		Element service = descendant( aRequest, "service" );
		Meeting meeting = allocate( anAccount, service == null ? null : service.attr( "package" ), service == null ? null : service.attr( "type" ) );
		Element asked = aRequest.child( "voip-resource" );
		Element yuuvox = new Element( "yuuvox", kYuuvox ).attr( "action", "allocate-call" ).attr( "sid", "yuuvox-" + UUID.randomUUID() );
		Element resource = yuuvox.add( "voip-resource" ).attr( "version", asked == null ? "1" : asked.attr( "version" ) ).attr( "host", itsServer.itsDomain ).attr( "port", "5060" );
		resource.add( "callid" ).attr( "service", "stand-in" ).attr( "host", UUID.randomUUID().toString() ).attr( "attendee", UUID.randomUUID().toString() );
		voiceXml( yuuvox, meeting, true );
		return XmppServerStandIn.wrap( anIq, yuuvox );
	}

	/**
	 * Video calls: the caller gets the session and, for a Vidyo call, the login for its video
	 * client. The others of the conversation are told of each start, rejection and end by a
	 * message; all of them, the caller too, of each leave and of each join, which for a Vidyo call
	 * is when the caller's video client has connected.
	 */
	private Element video( Session aSession, Element anIq, Element aRequest ) {
		String action = String.valueOf( aRequest.attr( "action" ) );
		String sid = aRequest.attr( "sid" );
		VideoCall call = sid == null ? null : itsVideoCalls.get( sid );
		if( action.equals( "start-call" ) ) {
			if( call == null ) {
				call = new VideoCall();
				sid = "video-" + UUID.randomUUID();
				itsVideoCalls.put( sid, call );
			}
			call.itsType = aRequest.attr( "type" );
			call.itsParticipants.clear();
			call.itsParticipants.add( aSession.itsAccount.itsUserId );
			String participants = aRequest.childText( "participants" );
			for( String participant : participants == null ? new String[0] : participants.split( "," ) ) {
				call.itsParticipants.add( participant.trim().toLowerCase() );
			}
		}
		else if( !Arrays.asList( "join-call", "leave-call", "reject-call", "end-call" ).contains( action ) ) {
			return null;
		}
		else if( call == null ) {
			return refuse( anIq, 404, "cancel", "item-not-found" );
		}
		boolean vidyo = "vidyo".equals( call.itsType );
		if( !( vidyo && action.equals( "join-call" ) ) ) {
			tell( aSession, call, sid, action, action.equals( "join-call" ) || action.equals( "leave-call" ) );
		}
		if( action.equals( "end-call" ) ) {
			itsVideoCalls.remove( sid );
		}
		Element video = new Element( "video", kVideo ).attr( "action", action ).attr( "sid", sid ).attr( "type", call.itsType );
		if( vidyo && ( action.equals( "start-call" ) || action.equals( "join-call" ) ) ) {
			video.addText( "connect-callback", "http://localhost:" + com.peldevik.vidyo.VidyoDesktop.kPort + "/dologin?session=" + sid );
		}
		return XmppServerStandIn.wrap( anIq, video );
	}

	/** The user id of the video call's host, who started it, or null for no such call. */
	String videoHost( String aSid ) {
		VideoCall call = itsVideoCalls.get( aSid );
		return call == null ? null : call.itsParticipants.get( 0 );
	}

	/** The caller's video client connected to the call: the caller joined it. */
	private Element vidyoConnected( Session aSession, Element anIq, Element aRequest ) {
		VideoCall call = itsVideoCalls.get( String.valueOf( aRequest.attr( "sid" ) ) );
		if( call == null ) {
			return refuse( anIq, 404, "cancel", "item-not-found" );
		}
		tell( aSession, call, aRequest.attr( "sid" ), "join-call", true );
		return XmppServerStandIn.wrap( anIq, new Element( "vidyo", kVidyo ).attr( "action", "client-connect" ).attr( "sid", aRequest.attr( "sid" ) ) );
	}

	/**
	 * A video message from the caller to the others of the call, and to the caller too if asked,
	 * sent once the caller's request is answered: the caller's client has its answer first.
	 */
	private void tell( Session aSession, VideoCall aCall, String aSid, String anAction, boolean aToCaller ) {
		for( String participant : aCall.itsParticipants ) {
			if( aToCaller || !participant.equals( aSession.itsAccount.itsUserId ) ) {
				Element message = XmppServerStandIn.stanza( "message", "chat", aSession.itsJid, participant + "@" + itsServer.itsDomain );
				Element addresses = message.add( new Element( "addresses", VendorServices.kAddress ) );
				for( String other : aCall.itsParticipants ) {
					addresses.add( "address" ).attr( "type", "to" ).attr( "jid", other + "@" + itsServer.itsDomain );
				}
				message.add( new Element( "video", kVideo ) ).attr( "action", anAction ).attr( "sid", aSid ).attr( "type", aCall.itsType );
				aSession.itsAfterAnswer.add( message );
			}
		}
	}

	/** The first element of that name below an element, depth first. */
	static Element descendant( Element anElement, String aName ) {
		for( Element child : anElement.itsChildren ) {
			Element found = child.itsName.equals( aName ) ? child : descendant( child, aName );
			if( found != null ) {
				return found;
			}
		}
		return null;
	}
}
