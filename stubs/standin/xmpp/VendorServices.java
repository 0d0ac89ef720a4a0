/*
 * Part of the stand-in for the vendor's XMPP server (see XmppServerStandIn): the vendor's own
 * services, one handler per namespace the client sends, answering from the state kept here and in
 * the server's accounts: the registration service ("yuuguuregistration.DOMAIN": sign-up, nickname,
 * password, account info and verification, reset password, password-change link, web login token,
 * client platform info), pending invites and user search, user notifications, web sessions, the
 * media relay for screen shares, the message archive ("yuuguuarchive.DOMAIN"), the conversation
 * plug-in (login notification and conversation changes), surveys and multicast through extended
 * stanza addressing. Meetings, and conference calls and the conference bridge, VoIP and video
 * calls for a package with their feature, are answered by MeetingServices; a package without the
 * feature is refused them. The dial-in numbers go by the package of the host whose bridge the
 * request names, and a video call's join, client-connect, leave and decline by the package of the call's
 * host, so a call's invitees get them too.
 *
 * Every account gets the free package, with its limits; only a test's call of upgradeAccount
 * lifts them.
 */
package standin.xmpp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;

import standin.xmpp.XmppServerStandIn.Account;
import standin.xmpp.XmppServerStandIn.Room;
import standin.xmpp.XmppServerStandIn.Session;

public class VendorServices {

	static final String kRegistration = "http://peldevik.com/xmpp/extension/registration";
	static final String kInvite = "http://peldevik.com/xmpp/extension/invite";
	static final String kUserSearch = "http://peldevik.com/xmpp/extension/usersearch";
	static final String kUserNotification = "http://peldevik.com/xmpp/extension/usernotification";
	static final String kWebSession = "http://peldevik.com/xmpp/extension/websession";
	static final String kConversation = "http://peldevik.com/xmpp/extension/conversation";
	static final String kArchive = "http://www.xmpp.org/extensions/xep-0136.html#ns";
	static final String kAddress = "http://jabber.org/protocol/address";
	static final String kJingle = "http://peldevik.com/xmpp/extension/jingle";
	static final String kSurvey = "http://peldevik.com/xmpp/extension/survey";
	static final String kTeamInvite = "http://peldevik.com/xmpp/extension/teaminvite";
	/** Services a package holds only with a feature; the free package has none of them. */
	static final Map<String, String> kServiceFeatures = Map.of(
			MeetingServices.kNumbers, "hasConferenceCalling",
			MeetingServices.kYuuvox, "voip",
			MeetingServices.kVidyo, "vidyo",
			MeetingServices.kVideo, "vidyo" );

	static final String kFreePackageId = "free";
	/** Most screen share viewers a free account may have. */
	static final int kFreeScreenShareViewers = 1;
	/** The free package's features, as ServerStoredFeatures reads them. */
	static final Map<String, String> kFreePackage = new LinkedHashMap<String, String>();
	static {
		kFreePackage.put( "package.usecase", "all" );
		kFreePackage.put( "network.findcontacts", "true" );
		// the screen share protocol the relay pairs sharer and viewers with, not a paid limit
		kFreePackage.put( "screenshare.protocol.yg3", "true" );
		kFreePackage.put( "package.upgradeable", "true" );
		kFreePackage.put( "limit.screenshare.participants", "true" );
		kFreePackage.put( "limit.screenshare.participants.max", String.valueOf( kFreeScreenShareViewers ) );
		kFreePackage.put( "screenshare.application", "upgrade" );
		kFreePackage.put( "screenshare.multidisplay", "upgrade" );
		kFreePackage.put( "screenshare.showme", "upgrade" );
		kFreePackage.put( "webshare.password.test", "false" );
		kFreePackage.put( "webshare.usagepolicy", "limited" );
		kFreePackage.put( "hasConferenceCalling", "false" );
		kFreePackage.put( "conference.call.button", "false" );
		kFreePackage.put( "voip", "false" );
		kFreePackage.put( "vidyo", "false" );
		kFreePackage.put( "meeting.organiser", "false" );
	}

	/** A chat in the archive: the other parties and the messages, oldest first. */
	static class Chat {
		final TreeSet<String> itsWith = new TreeSet<String>();
		final List<Element> itsMessages = new ArrayList<Element>();
		final List<Date> itsTimes = new ArrayList<Date>();
		final List<String> itsSenders = new ArrayList<String>();
		boolean itsUnread;
	}

	/** A web session: its thread, its room, its pin and who opened it. */
	static class WebSession {
		String itsThread;
		String itsPin;
		String itsOwner;
		String itsParticipants;
	}

	private final XmppServerStandIn itsServer;
	/** Invites each user has sent and not withdrawn, by email. */
	private final Map<String, Map<String, Element>> itsInvites = new LinkedHashMap<String, Map<String, Element>>();
	/** Archived chats of each user, keyed by the other parties (their ids in order, space separated). */
	private final Map<String, Map<String, Chat>> itsArchive = new LinkedHashMap<String, Map<String, Chat>>();
	private final List<WebSession> itsWebSessions = new ArrayList<WebSession>();
	private final Map<String, String> itsWebIdentities = new LinkedHashMap<String, String>();
	/** The password resets asked for: the link each user's reset email carries. */
	final Map<String, String> itsPasswordResets = new LinkedHashMap<String, String>();
	private final Map<String, String> itsWebLoginTokens = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, String>> itsClientPlatforms = new LinkedHashMap<String, Map<String, String>>();
	/** Survey answers as the users sent them. */
	final List<Element> itsSurveys = new ArrayList<Element>();
	private final Map<String, Map<String, String>> itsPreferences = new LinkedHashMap<String, Map<String, String>>();
	private final MeetingServices itsMeetingServices;

	VendorServices( XmppServerStandIn aServer ) {
		itsServer = aServer;
		itsMeetingServices = new MeetingServices( aServer );
	}

	/**
	 * Lifts an account's free limits: the test's own call, nothing else does it. The new features
	 * are pushed to the user's sessions, as the registration service announces account changes.
	 */
	public void upgradeAccount( String aUserId, String aPackage, Map<String, String> aFeatures ) {
		synchronized( itsServer ) {
			Account account = itsServer.getAccount( aUserId );
			account.itsPackage = aPackage;
			account.itsFeatures.clear();
			account.itsFeatures.putAll( aFeatures );
			for( Session session : itsServer.sessionsOf( account ) ) {
				Element push = XmppServerStandIn.stanza( "iq", "set", registration(), session.itsJid ).attr( "id", "ai" + UUID.randomUUID() );
				push.add( accountInfo( account ) );
				session.send( push );
			}
		}
	}

	String registration() {
		return "yuuguuregistration." + itsServer.itsDomain;
	}

	/** Answers an IQ get or set in one of the vendor's namespaces, or service-unavailable. */
	Element handle( Session aSession, Element anIq, Room aRoom ) {
		Element payload = anIq.first();
		String ns = payload.itsNamespace;
		Account account = aSession.itsAccount;
		if( ns.equals( kRegistration ) && payload.itsName.equals( "createuserrequest" ) ) {
			return createUser( account, anIq, payload );
		}
		if( ns.equals( kRegistration ) && payload.itsName.equals( "emailnewpasswordtouserrequest" ) ) {
			return resetPassword( anIq, payload );
		}
		if( account == null ) {
			return XmppServerStandIn.error( anIq, 401, "auth", "not-authorized" );
		}
		if( ns.equals( kRegistration ) ) {
			return registration( account, anIq, payload );
		}
		if( ns.equals( kInvite ) ) {
			return invites( aSession, anIq, payload );
		}
		if( ns.equals( kUserSearch ) ) {
			Element query = new Element( "query", ns );
			for( Element item : payload.children( "item" ) ) {
				Account found = itsServer.findAccountByLogin( item.attr( "email" ) );
				// an address not on the network comes back without a jid
				Element answer = query.add( "item" ).attr( "email", item.attr( "email" ) );
				if( found != null ) {
					answer.attr( "name", found.itsNickname ).attr( "jid", itsServer.jidOf( found ) );
				}
			}
			return XmppServerStandIn.wrap( anIq, query );
		}
		if( ns.equals( kUserNotification ) ) {
			Element notification = notification( account, payload.attr( "event" ) );
			return notification == null ? XmppServerStandIn.result( anIq ) : XmppServerStandIn.wrap( anIq, notification );
		}
		if( ns.equals( kWebSession ) ) {
			return webSession( account, anIq, payload );
		}
		if( ns.equals( kArchive ) ) {
			return archive( account, anIq, payload );
		}
		if( ns.equals( kConversation ) ) {
			return conversation( aSession, anIq, payload, aRoom );
		}
		if( ns.equals( kSurvey ) ) {
			itsSurveys.add( payload.copy().attr( "from", account.itsUserId ) );
			return XmppServerStandIn.result( anIq );
		}
		if( ns.equals( kTeamInvite ) ) {
			// Teams are made on the vendor's web site, which isn't here: no invite is open to answer.
			return XmppServerStandIn.error( anIq, 404, "cancel", "item-not-found" );
		}
		Element resource = payload.child( "resource" );
		if( ns.equals( kJingle ) && resource != null && "media-relay".equals( resource.attr( "type" ) ) ) {
			return mediaRelay( account, anIq, payload );
		}
		String feature = ns.equals( kJingle ) ? "hasConferenceCalling" : kServiceFeatures.get( ns );
		// the dial-in numbers go by the package of the host whose bridge the request names; a video
		// call's join, client-connect, leave and decline by the package of the call's host
		Element service = ns.equals( MeetingServices.kNumbers ) ? payload.child( "service" ) : null;
		String hostId = service != null ? service.attr( "host" )
				: Arrays.asList( "join-call", "client-connect", "leave-call", "reject-call" ).contains( payload.attr( "action" ) ) ? itsMeetingServices.videoHost( payload.attr( "sid" ) ) : null;
		Account host = hostId == null ? null : itsServer.getAccount( hostId );
		if( feature != null && !"true".equals( ( host == null ? account : host ).itsFeatures.get( feature ) ) ) {
			return MeetingServices.refuse( anIq, 403, "auth", "forbidden" );
		}
		Element answer = itsMeetingServices.handle( aSession, anIq, payload );
		return answer != null ? answer : XmppServerStandIn.serviceUnavailable( anIq );
	}

	// ---- registration ----

	private Element createUser( Account aCaller, Element anIq, Element aRequest ) {
		String email = aRequest.childText( "emailaddress" );
		String invitedBy = aRequest.childText( "invitedby" );
		if( email == null || email.indexOf( '@' ) < 1 ) {
			return XmppServerStandIn.error( anIq, 400, "modify", "bad-request" );
		}
		if( invitedBy != null ) {
			if( aCaller == null ) {
				return XmppServerStandIn.error( anIq, 401, "auth", "not-authorized" );
			}
			recordInvite( aCaller, aRequest.childText( "nickname" ), email, null );
			return XmppServerStandIn.result( anIq );
		}
		String password = aRequest.childText( "password" );
		if( password == null || password.isEmpty() ) {
			return XmppServerStandIn.error( anIq, 406, "modify", "not-acceptable" );
		}
		Account created = itsServer.createAccount( email, aRequest.childText( "nickname" ), password );
		if( created == null ) {
			return XmppServerStandIn.error( anIq, 409, "cancel", "conflict" );
		}
		// each pending invite to the address becomes what an invite to someone with an account makes
		for( Map.Entry<String, Map<String, Element>> invites : itsInvites.entrySet() ) {
			Element invite = invites.getValue().remove( email.toLowerCase() );
			if( invite != null ) {
				itsServer.addInvitedContact( itsServer.getAccount( invites.getKey() ), created, invite.attr( "name" ) );
			}
		}
		return XmppServerStandIn.result( anIq );
	}

	private Element registration( Account anAccount, Element anIq, Element aRequest ) {
		String name = aRequest.itsName;
		if( name.equals( "changenicknamerequest" ) ) {
			anAccount.itsNickname = aRequest.childText( "nickname" );
			return XmppServerStandIn.result( anIq );
		}
		if( name.equals( "changepasswordrequest" ) ) {
			String password = aRequest.childText( "newpassword" );
			if( password == null || password.isEmpty() ) {
				return XmppServerStandIn.error( anIq, 406, "modify", "not-acceptable" );
			}
			anAccount.itsPassword = password;
			return XmppServerStandIn.result( anIq );
		}
		if( name.equals( "clientplatforminfo" ) ) {
			Map<String, String> platform = new LinkedHashMap<String, String>();
			for( Element item : aRequest.itsChildren ) {
				platform.put( item.itsName, item.itsText );
			}
			itsClientPlatforms.put( anAccount.itsUserId, platform );
			return XmppServerStandIn.result( anIq );
		}
		if( name.equals( "accountinfo" ) ) {
			return setAccountInfo( anAccount, anIq, aRequest );
		}
		if( name.equals( "accountverify" ) ) {
			Account user = itsServer.findAccountByLogin( aRequest.attr( "username" ) == null ? "" : aRequest.attr( "username" ) );
			if( user == null ) {
				return XmppServerStandIn.error( anIq, 404, "cancel", "item-not-found" );
			}
			Element verify = new Element( "accountverify", kRegistration ).attr( "name", user.itsNickname ).attr( "verified", String.valueOf( user.itsEmailVerified ) ).attr( "username", user.itsUserId );
			verify.add( "email" ).attr( "verified", String.valueOf( user.itsEmailVerified ) ).itsText = user.itsEmail;
			return XmppServerStandIn.wrap( anIq, verify );
		}
		if( name.equals( "mychangepasswordviaurl" ) ) {
			String link = "https://" + itsServer.itsDomain + "/changepassword?user=" + anAccount.itsUserId;
			return XmppServerStandIn.wrap( anIq, new Element( name, kRegistration ).attr( "mychangepasswordurllink", link ) );
		}
		if( name.equals( "weblogintokenrequest" ) ) {
			String token = UUID.randomUUID().toString();
			itsWebLoginTokens.put( token, anAccount.itsUserId );
			return XmppServerStandIn.wrap( anIq, new Element( name, kRegistration ).attr( "token", token ) );
		}
		return XmppServerStandIn.serviceUnavailable( anIq );
	}

	/**
	 * The reset email asked for before login (the caller is anonymous): for a known address the
	 * reset is recorded, as the email that would carry its link is sent; else item-not-found.
	 */
	private Element resetPassword( Element anIq, Element aRequest ) {
		Account user = itsServer.findAccountByLogin( String.valueOf( aRequest.childText( "emailaddress" ) ) );
		if( user == null ) {
			return XmppServerStandIn.error( anIq, 404, "cancel", "item-not-found" );
		}
		itsPasswordResets.put( user.itsUserId, "https://" + itsServer.itsDomain + "/resetpassword?token=" + UUID.randomUUID() );
		return XmppServerStandIn.result( anIq );
	}

	private Element setAccountInfo( Account anAccount, Element anIq, Element anInfo ) {
		Element user = anInfo.child( "user" );
		if( user != null && user.childText( "nickname" ) != null ) {
			anAccount.itsNickname = user.childText( "nickname" );
		}
		if( user != null && user.childText( "email" ) != null && !user.childText( "email" ).equalsIgnoreCase( anAccount.itsEmail ) ) {
			Account other = itsServer.findAccountByLogin( user.childText( "email" ) );
			if( other != null && other != anAccount ) {
				return XmppServerStandIn.error( anIq, 409, "cancel", "conflict" );
			}
			anAccount.itsEmail = user.childText( "email" );
			anAccount.itsEmailVerified = false;
		}
		Element preferences = anInfo.child( "preferences" );
		if( preferences != null ) {
			Map<String, String> stored = itsPreferences.computeIfAbsent( anAccount.itsUserId, key -> new LinkedHashMap<String, String>() );
			for( Element preference : preferences.children( "preference" ) ) {
				stored.put( preference.attr( "name" ), preference.attr( "value" ) );
			}
		}
		return XmppServerStandIn.result( anIq );
	}

	/** The account info as ClientAccountInfoXmlUtils.decode reads it. */
	Element accountInfo( Account anAccount ) {
		Element info = new Element( "accountinfo", kRegistration );
		Element user = info.add( "user" );
		user.addText( "nickname", anAccount.itsNickname ).addText( "username", anAccount.itsUserId );
		user.add( "email" ).attr( "verified", String.valueOf( anAccount.itsEmailVerified ) ).itsText = anAccount.itsEmail;
		Map<String, String> preferences = itsPreferences.get( anAccount.itsUserId );
		if( preferences != null && !preferences.isEmpty() ) {
			Element element = info.add( "preferences" );
			for( Map.Entry<String, String> preference : preferences.entrySet() ) {
				element.add( "preference" ).attr( "name", preference.getKey() ).attr( "value", preference.getValue() );
			}
		}
		Element features = info.add( "features" ).attr( "package", anAccount.itsPackage );
		for( Map.Entry<String, String> feature : anAccount.itsFeatures.entrySet() ) {
			features.add( "feature" ).attr( "name", feature.getKey() ).attr( "value", feature.getValue() );
		}
		return info;
	}

	// ---- invites ----

	private void recordInvite( Account anInviter, String aName, String anEmail, String aJid ) {
		Element item = new Element( "item", kInvite ).attr( "name", aName ).attr( "email", anEmail.toLowerCase() ).attr( "jid", aJid ).attr( "time", utc( new Date(), "yyyy-MM-dd'T'HH:mm:ss'Z'" ) );
		itsInvites.computeIfAbsent( anInviter.itsUserId, key -> new LinkedHashMap<String, Element>() ).put( anEmail.toLowerCase(), item );
	}

	private Element invites( Session aSession, Element anIq, Element aQuery ) {
		Account anAccount = aSession.itsAccount;
		Map<String, Element> invites = itsInvites.computeIfAbsent( anAccount.itsUserId, key -> new LinkedHashMap<String, Element>() );
		if( "set".equals( anIq.attr( "type" ) ) ) {
			for( Element item : aQuery.children( "item" ) ) {
				String email = item.attr( "email" );
				if( email == null ) {
					continue;
				}
				Account invitee = itsServer.accountOf( item.attr( "jid" ) );
				invitee = invitee == null ? itsServer.findAccountByLogin( email ) : invitee;
				if( "remove".equals( item.attr( "subscription" ) ) ) {
					invites.remove( email.toLowerCase() );
				}
				else if( invitee != null && invitee != anAccount ) {
					// someone with an account is added to the inviter's contacts, not left pending
					invites.remove( email.toLowerCase() );
					itsServer.addInvitedContact( anAccount, invitee, item.attr( "name" ) );
				}
				else {
					recordInvite( anAccount, item.attr( "name" ), email, item.attr( "jid" ) );
				}
			}
			return XmppServerStandIn.result( anIq );
		}
		Element query = new Element( "query", kInvite );
		for( Element item : invites.values() ) {
			query.add( item.copy() );
		}
		return XmppServerStandIn.wrap( anIq, query );
	}

	// ---- user notifications ----

	/** What the service tells a free account when it starts sharing: the limits of its package. */
	Element notification( Account anAccount, String anEvent ) {
		boolean limited = "true".equals( anAccount.itsFeatures.get( "limit.screenshare.participants" ) );
		if( !limited || !( "web-share-start".equals( anEvent ) || "screen-share-start".equals( anEvent ) ) ) {
			return null;
		}
		Element notification = new Element( "usernotification", kUserNotification ).attr( "event", anEvent ).attr( "language", "en" );
		notification.add( "ui" ).attr( "type", "informational" ).attr( "tone", "info" );
		notification.addText( "title", "Free account" );
		notification.addText( "message", "Free accounts share with up to " + anAccount.itsFeatures.get( "limit.screenshare.participants.max" ) + " viewer(s) at a time." );
		notification.addText( "close", "OK" );
		return notification;
	}

	// ---- web sessions ----

	private Element webSession( Account anAccount, Element anIq, Element aQuery ) {
		Element query = new Element( "query", kWebSession );
		Element session = aQuery.child( "session" );
		if( aQuery.child( "sessions" ) != null ) {
			for( WebSession webSession : itsWebSessions ) {
				if( webSession.itsOwner.equals( anAccount.itsUserId ) ) {
					query.add( "session" ).attr( "thread", webSession.itsThread );
				}
			}
		}
		else if( aQuery.child( "url" ) != null ) {
			if( "set".equals( anIq.attr( "type" ) ) || !itsWebIdentities.containsKey( anAccount.itsUserId ) ) {
				itsWebIdentities.put( anAccount.itsUserId, "https://" + itsServer.itsDomain + "/u/" + UUID.randomUUID().toString().substring( 0, 8 ) );
			}
			query.addText( "url", itsWebIdentities.get( anAccount.itsUserId ) );
		}
		else if( session != null && session.attr( "room" ) != null ) {
			String guid = XmppServerStandIn.node( session.attr( "room" ) );
			itsWebSessions.removeIf( webSession -> webSession.itsOwner.equals( anAccount.itsUserId ) && webSession.itsThread.endsWith( ":" + guid ) );
			return XmppServerStandIn.result( anIq );
		}
		else if( session != null && session.attr( "key" ) != null ) {
			for( WebSession webSession : itsWebSessions ) {
				if( session.attr( "key" ).equals( webSession.itsPin ) ) {
					query.add( "session" ).attr( "thread", webSession.itsThread );
					itsMeetingServices.joinedByPin( anAccount, webSession.itsThread, webSession.itsOwner, webSession.itsPin );
					return XmppServerStandIn.wrap( anIq, query );
				}
			}
			return XmppServerStandIn.error( anIq, 404, "cancel", "item-not-found" );
		}
		else if( session != null ) {
			WebSession webSession = null;
			String participants = session.attr( "participants" );
			for( WebSession open : itsWebSessions ) {
				if( participants != null && participants.equals( open.itsParticipants ) ) {
					webSession = open;
				}
			}
			if( webSession == null ) {
				webSession = new WebSession();
				webSession.itsThread = "websession:" + UUID.randomUUID();
				String pin = session.attr( "meetingpin" );
				webSession.itsPin = pin == null || pin.isEmpty() ? itsMeetingServices.meetingPin( anAccount ) : pin;
				webSession.itsOwner = anAccount.itsUserId;
				webSession.itsParticipants = participants;
				// a meeting's PIN joins the web session its host opened last
				String meetingPin = webSession.itsPin;
				itsWebSessions.removeIf( open -> open.itsPin.equals( meetingPin ) );
				itsWebSessions.add( webSession );
			}
			query.add( "session" ).attr( "thread", webSession.itsThread );
			query.addText( "url", "https://" + itsServer.itsDomain + "/w/" + webSession.itsPin );
			Element start = aQuery.child( "usernotification" );
			Element notification = start == null ? null : notification( anAccount, start.attr( "event" ) );
			if( notification != null ) {
				query.add( notification );
			}
		}
		return XmppServerStandIn.wrap( anIq, query );
	}

	// ---- media relay ----

	/** Hands out the media relay for a screen share session (its sid), or takes it back. */
	private Element mediaRelay( Account anAccount, Element anIq, Element aJingle ) {
		String action = aJingle.attr( "action" );
		Element resource = aJingle.child( "resource" );
		if( !( "resource-request".equals( action ) || "resource-release".equals( action ) ) ) {
			return XmppServerStandIn.error( anIq, 400, "modify", "bad-request" );
		}
		String sid = aJingle.attr( "sid" );
		Element jingle = new Element( "jingle", kJingle ).attr( "action", action ).attr( "initiator", aJingle.attr( "initiator" ) ).attr( "sid", sid );
		Element answer = jingle.add( "resource" ).attr( "type", "media-relay" );
		String relay = itsServer.itsMediaRelay;
		answer.add( "candidate" ).attr( "ip", relay.substring( 0, relay.lastIndexOf( ':' ) ) ).attr( "port", relay.substring( relay.lastIndexOf( ':' ) + 1 ) )
				.attr( "url", "https://" + itsServer.itsDomain + "/share/" + sid ).attr( "max-session-version", "2" ).attr( "session-token", sid );
		Element event = resource.child( "usernotification" );
		Element notification = event == null ? null : notification( anAccount, event.attr( "event" ) );
		if( notification != null ) {
			answer.add( notification );
		}
		return XmppServerStandIn.wrap( anIq, jingle );
	}

	// ---- conversations ----

	private Element conversation( Session aSession, Element anIq, Element aRequest, Room aRoom ) {
		String name = aRequest.itsName;
		if( name.equals( "loginnotification" ) ) {
			Element answer = new Element( "loginnotification", kConversation );
			answer.add( accountInfo( aSession.itsAccount ) );
			return XmppServerStandIn.wrap( anIq, answer );
		}
		if( aRoom != null && name.equals( "addtoconversation" ) ) {
			Element users = aRequest.child( "users" );
			for( Element user : users == null ? new ArrayList<Element>() : users.children( "user" ) ) {
				Element invite = XmppServerStandIn.stanza( "message", null, aRoom.itsJid, user.itsText );
				invite.add( new Element( "x", XmppServerStandIn.kMucUser ) ).add( "invite" ).attr( "from", aSession.itsJid );
				itsServer.deliverOrKeep( user.itsText, invite );
			}
			return XmppServerStandIn.result( anIq );
		}
		if( aRoom != null && ( name.equals( "leaveconversation" ) || name.equals( "removeuserfromconversation" ) ) ) {
			itsServer.handleRoomPresence( aSession, XmppServerStandIn.stanza( "presence", "unavailable", aSession.itsJid, aRoom.itsJid + "/" + XmppServerStandIn.nickOf( aRoom, aSession ) ) );
			return XmppServerStandIn.result( anIq );
		}
		return XmppServerStandIn.serviceUnavailable( anIq );
	}

	/** A message to the server itself: sent on to each address of its extended stanza addressing. */
	void handleMessage( Session aSession, Element aMessage ) {
		Element addresses = aMessage.child( "addresses", kAddress );
		if( addresses == null ) {
			return;
		}
		List<String> recipients = new ArrayList<String>();
		for( Element address : addresses.children( "address" ) ) {
			String jid = address.attr( "jid" );
			if( jid != null && !"bcc".equals( address.attr( "type" ) ) && !XmppServerStandIn.bare( jid ).equals( XmppServerStandIn.bare( aSession.itsJid ) ) ) {
				recipients.add( jid );
			}
		}
		archive( aSession.itsJid, recipients, aMessage );
		for( String jid : recipients ) {
			itsServer.deliverOrKeep( jid, aMessage.copy().attr( "to", jid ) );
		}
	}

	// ---- message archive ----

	/**
	 * Files a message with a body once in the archive of each member of its conversation (the
	 * sender and its recipients), under the other members; with no other member, nowhere.
	 */
	void archive( String aFrom, List<String> aTo, Element aMessage ) {
		String sender = XmppServerStandIn.node( aFrom );
		if( itsServer.accountOf( aFrom ) == null || aMessage.child( "body" ) == null ) {
			return;
		}
		TreeSet<String> members = new TreeSet<String>();
		members.add( sender );
		for( String to : aTo ) {
			if( XmppServerStandIn.node( to ) != null ) {
				members.add( XmppServerStandIn.node( to ) );
			}
		}
		if( members.size() < 2 ) {
			return;
		}
		Date now = new Date();
		for( String member : members ) {
			Account account = itsServer.getAccount( member );
			if( account == null ) {
				continue;
			}
			TreeSet<String> others = new TreeSet<String>( members );
			others.remove( member );
			Chat chat = itsArchive.computeIfAbsent( member, key -> new LinkedHashMap<String, Chat>() ).computeIfAbsent( String.join( " ", others ), key -> new Chat() );
			chat.itsWith.addAll( others );
			chat.itsMessages.add( aMessage.copy() );
			chat.itsTimes.add( now );
			chat.itsSenders.add( sender );
			chat.itsUnread = chat.itsUnread || !member.equals( sender ) && itsServer.sessionsOf( account ).isEmpty();
		}
	}

	private Element archive( Account anAccount, Element anIq, Element aRequest ) {
		Map<String, Chat> chats = itsArchive.computeIfAbsent( anAccount.itsUserId, key -> new LinkedHashMap<String, Chat>() );
		if( aRequest.itsName.equals( "list" ) ) {
			Date start = parseUtc( aRequest.attr( "start" ) );
			Element list = new Element( "list", kArchive );
			for( Chat chat : chats.values() ) {
				Date end = chat.itsTimes.get( chat.itsTimes.size() - 1 );
				if( !end.before( start ) ) {
					Element element = list.add( "chat" ).attr( "with", String.join( " ", chat.itsWith ) ).attr( "end", utc( end, null ) );
					if( chat.itsUnread ) {
						element.add( "unread" );
					}
				}
			}
			return XmppServerStandIn.wrap( anIq, list );
		}
		if( aRequest.itsName.equals( "retrieve" ) ) {
			String with = aRequest.attr( "with" ) == null ? "" : aRequest.attr( "with" );
			// the other parties, in the order they are kept in
			Chat chat = chats.get( String.join( " ", new TreeSet<String>( Arrays.asList( with.trim().split( "\\s+" ) ) ) ) );
			Date start = parseUtc( aRequest.attr( "start" ) );
			Element element = new Element( "chat", kArchive ).attr( "with", with );
			if( chat != null ) {
				for( int i = 0; i < chat.itsMessages.size(); i++ ) {
					if( chat.itsTimes.get( i ).before( start ) ) {
						continue;
					}
					boolean mine = chat.itsSenders.get( i ).equals( anAccount.itsUserId );
					Element entry = element.add( mine ? "to" : "from" ).attr( "utc", utc( chat.itsTimes.get( i ), null ) ).attr( "name", chat.itsSenders.get( i ) );
					for( Element child : chat.itsMessages.get( i ).itsChildren ) {
						entry.add( child.copy() );
					}
				}
				chat.itsUnread = false;
			}
			return XmppServerStandIn.wrap( anIq, element );
		}
		return XmppServerStandIn.serviceUnavailable( anIq );
	}

	static String utc( Date aDate, String aPattern ) {
		SimpleDateFormat format = new SimpleDateFormat( aPattern == null ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : aPattern );
		format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		return format.format( aDate );
	}

	static Date parseUtc( String aText ) {
		try {
			SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
			format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
			return format.parse( aText );
		}
		catch( Exception e ) {
			return new Date( 0 );
		}
	}
}
