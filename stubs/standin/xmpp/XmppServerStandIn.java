/*
 * Stand-in for the vendor's XMPP server (a Wildfire-era server with the vendor's own plug-ins),
 * which can't be had here. A small XMPP server of its own, as the client can't log in to Apache
 * Vysper 0.7. The client connects with a direct SSL socket and SASL turned off
 * (ProxyAwareConnectionManager.createNonSaslConnection), so Smack 2.2.1 logs in with the older
 * jabber:iq:auth (XEP-0078); Vysper 0.7 answers jabber:iq:auth with "not supported", binds
 * resources of its own choosing and offers only STARTTLS on a plain socket.
 *
 * What it serves: an SSL socket, jabber:iq:auth (plain and digest, and anonymous login as the
 * client's sign-up uses), the roster with subscriptions, presence broadcast and probes, messages
 * to full and bare JIDs (kept while the user is offline), multi-user chat on "conference.DOMAIN"
 * as the client's muc package uses it (create with the owner form, join, presence, groupchat,
 * invites), vcard-temp, jabber:iq:private, jabber:iq:last, disco#info and disco#items (the
 * gateways to other networks, answered by Gateways). The vendor's own namespaces are answered by
 * VendorServices from the state kept here. Any other IQ get or set gets service-unavailable.
 *
 * Usage: XmppServerStandIn PORT [DOMAIN [MEDIARELAY_HOST:PORT]], run from the repository root: the
 * socket's key is stubs/standin/standin.jks (password "standin"), the domain defaults to localhost
 * and the media relay it hands out for screen shares to DOMAIN:443.
 */
package standin.xmpp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmppServerStandIn {

	static final String kStanzaErrors = "urn:ietf:params:xml:ns:xmpp-stanzas";
	static final String kMucUser = "http://jabber.org/protocol/muc#user";

	/** A roster entry as RFC 3921 keeps it. */
	static class RosterItem {
		String itsName;
		List<String> itsGroups = new ArrayList<String>();
		String itsSubscription = "none";
		String itsAsk;
	}

	/** An account: what the registration service created and what the user stored since. */
	public static class Account {
		public final String itsUserId;
		public String itsEmail;
		public String itsNickname;
		public String itsPassword;
		public boolean itsEmailVerified;
		/** The account's feature package: the free one, unless a test lifts it. */
		public final Map<String, String> itsFeatures = new LinkedHashMap<String, String>( VendorServices.kFreePackage );
		public String itsPackage = VendorServices.kFreePackageId;
		final Map<String, RosterItem> itsRoster = new LinkedHashMap<String, RosterItem>();
		final Map<String, Element> itsPrivateData = new LinkedHashMap<String, Element>();
		final List<Element> itsOfflineStanzas = new ArrayList<Element>();
		Element itsVCard;
		long itsLastLogout = System.currentTimeMillis();

		Account( String aUserId ) {
			itsUserId = aUserId;
		}
	}

	/** A multi-user chat room. */
	static class Room {
		final String itsJid;
		final Map<String, Session> itsOccupants = new LinkedHashMap<String, Session>();
		String itsOwner;
		boolean itsPersistent;

		Room( String aJid ) {
			itsJid = aJid;
		}
	}

	final String itsDomain;
	final String itsMucDomain;
	final Map<String, Account> itsAccounts = new LinkedHashMap<String, Account>();
	final Map<String, List<Session>> itsSessions = new LinkedHashMap<String, List<Session>>();
	final Map<String, Room> itsRooms = new LinkedHashMap<String, Room>();
	final VendorServices itsVendorServices;
	final Gateways itsGateways;
	/** The media relay handed out for screen shares, as host:port. */
	final String itsMediaRelay;
	private final ServerSocket itsServerSocket;

	public XmppServerStandIn( ServerSocket aServerSocket, String aDomain, String aMediaRelay ) {
		itsServerSocket = aServerSocket;
		itsDomain = aDomain;
		itsMediaRelay = aMediaRelay;
		itsMucDomain = "conference." + aDomain;
		itsVendorServices = new VendorServices( this );
		itsGateways = new Gateways( aDomain );
	}

	public static void main( String[] args ) throws Exception {
		int port = Integer.parseInt( args[0] );
		String domain = args.length > 1 ? args[1] : "localhost";
		String mediaRelay = args.length > 2 ? args[2] : domain + ":443";
		XmppServerStandIn server = new XmppServerStandIn( createSslServerSocket( port, "stubs/standin/standin.jks", "standin" ), domain, mediaRelay );
		System.out.println( "XMPP server stand-in for " + domain + " listening on port " + server.getPort() );
		server.run();
	}

	public static ServerSocket createSslServerSocket( int aPort, String aKeyStore, String aPassword ) throws Exception {
		KeyStore keyStore = KeyStore.getInstance( "JKS" );
		try( FileInputStream in = new FileInputStream( aKeyStore ) ) {
			keyStore.load( in, aPassword.toCharArray() );
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
		keys.init( keyStore, aPassword.toCharArray() );
		SSLContext context = SSLContext.getInstance( "TLS" );
		context.init( keys.getKeyManagers(), null, null );
		return context.getServerSocketFactory().createServerSocket( aPort );
	}

	public int getPort() {
		return itsServerSocket.getLocalPort();
	}

	/** Starts accepting on a thread of its own. */
	public void start() {
		Thread thread = new Thread( this::run, "xmpp-stand-in" );
		thread.setDaemon( true );
		thread.start();
	}

	public void run() {
		while( !itsServerSocket.isClosed() ) {
			try {
				Socket socket = itsServerSocket.accept();
				Thread thread = new Thread( new Session( socket ), "xmpp-session" );
				thread.setDaemon( true );
				thread.start();
			}
			catch( IOException e ) {
				if( !itsServerSocket.isClosed() ) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stop() throws IOException {
		itsServerSocket.close();
	}

	/**
	 * Lifts the free package's limits of an account: only a test's own call does this, no setting
	 * or start option. The user's sessions are told, as the registration service tells them.
	 */
	public void upgradeAccount( String aUserId, String aPackage, Map<String, String> aFeatures ) {
		itsVendorServices.upgradeAccount( aUserId, aPackage, aFeatures );
	}

	/** The account of a user id, or null. */
	public synchronized Account getAccount( String aUserId ) {
		return itsAccounts.get( aUserId.toLowerCase() );
	}

	/** Creates an account, or returns null when the email address is taken. */
	synchronized Account createAccount( String anEmail, String aNickname, String aPassword ) {
		if( findAccountByLogin( anEmail ) != null ) {
			return null;
		}
		String base = anEmail.substring( 0, Math.max( anEmail.indexOf( '@' ), 0 ) ).toLowerCase().replaceAll( "[^a-z0-9._-]", "" );
		if( base.isEmpty() ) {
			base = "user";
		}
		String userId = base;
		for( int i = 2; itsAccounts.containsKey( userId ); i++ ) {
			userId = base + i;
		}
		Account account = new Account( userId );
		account.itsEmail = anEmail;
		account.itsNickname = aNickname == null ? userId : aNickname;
		account.itsPassword = aPassword;
		itsAccounts.put( userId, account );
		return account;
	}

	/** The client logs in with the email address; a user id is taken too. */
	synchronized Account findAccountByLogin( String aLogin ) {
		for( Account account : itsAccounts.values() ) {
			if( account.itsUserId.equalsIgnoreCase( aLogin ) || ( account.itsEmail != null && account.itsEmail.equalsIgnoreCase( aLogin ) ) ) {
				return account;
			}
		}
		return null;
	}

	// ---- addresses ----

	static String bare( String aJid ) {
		int slash = aJid.indexOf( '/' );
		return ( slash < 0 ? aJid : aJid.substring( 0, slash ) ).toLowerCase();
	}

	static String node( String aJid ) {
		String bare = bare( aJid );
		int at = bare.indexOf( '@' );
		return at < 0 ? null : bare.substring( 0, at );
	}

	static String domainOf( String aJid ) {
		String bare = bare( aJid );
		return bare.substring( bare.indexOf( '@' ) + 1 );
	}

	static String resource( String aJid ) {
		int slash = aJid.indexOf( '/' );
		return slash < 0 ? null : aJid.substring( slash + 1 );
	}

	String jidOf( Account anAccount ) {
		return anAccount.itsUserId + "@" + itsDomain;
	}

	/** The account a bare JID of this domain names, or null. */
	synchronized Account accountOf( String aJid ) {
		if( aJid == null || node( aJid ) == null || !domainOf( aJid ).equals( itsDomain ) ) {
			return null;
		}
		return itsAccounts.get( node( aJid ) );
	}

	// ---- stanzas ----

	static Element stanza( String aName, String aType, String aFrom, String aTo ) {
		return new Element( aName, "jabber:client" ).attr( "type", aType ).attr( "from", aFrom ).attr( "to", aTo );
	}

	static Element result( Element anIq ) {
		return stanza( "iq", "result", anIq.attr( "to" ), anIq.attr( "from" ) ).attr( "id", anIq.attr( "id" ) );
	}

	/** The error answer to a stanza: its payload, then the error with the old code and its condition. */
	static Element error( Element aStanza, int aCode, String aType, String aCondition ) {
		Element error = stanza( aStanza.itsName, "error", aStanza.attr( "to" ), aStanza.attr( "from" ) ).attr( "id", aStanza.attr( "id" ) );
		for( Element child : aStanza.itsChildren ) {
			error.add( child.copy() );
		}
		Element condition = error.add( new Element( "error", "jabber:client" ) ).attr( "code", String.valueOf( aCode ) ).attr( "type", aType );
		condition.add( new Element( aCondition, kStanzaErrors ) );
		return error;
	}

	static Element serviceUnavailable( Element aStanza ) {
		return error( aStanza, 503, "cancel", "service-unavailable" );
	}

	/** Sends to every available session of a bare JID, or to the one full JID; true if any got it. */
	synchronized boolean deliver( String aTo, Element aStanza ) {
		List<Session> sessions = itsSessions.get( bare( aTo ) );
		boolean delivered = false;
		if( sessions != null ) {
			for( Session session : sessions ) {
				if( aTo.equalsIgnoreCase( session.itsJid ) || ( resource( aTo ) == null && session.itsAvailable ) ) {
					session.send( aStanza );
					delivered = true;
				}
			}
		}
		return delivered;
	}

	/** Sends to the session of a full JID, or to all the user's sessions when it is bare; else keeps it. */
	synchronized void deliverOrKeep( String aTo, Element aStanza ) {
		if( deliver( aTo, aStanza ) ) {
			return;
		}
		if( resource( aTo ) != null && deliver( bare( aTo ), aStanza ) ) {
			return;
		}
		Account account = accountOf( aTo );
		if( account != null ) {
			if( aStanza.itsName.equals( "message" ) ) {
				// kept messages carry the time they arrived, as offline messages do
				aStanza.add( new Element( "x", "jabber:x:delay" ) ).attr( "from", itsDomain ).attr( "stamp", VendorServices.utc( new java.util.Date(), "yyyyMMdd'T'HH:mm:ss" ) );
			}
			account.itsOfflineStanzas.add( aStanza );
		}
	}

	// ---- roster and presence ----

	synchronized RosterItem rosterItem( Account anAccount, String aContact ) {
		RosterItem item = anAccount.itsRoster.get( aContact );
		if( item == null ) {
			item = new RosterItem();
			anAccount.itsRoster.put( aContact, item );
		}
		return item;
	}

	static Element itemXml( String aJid, RosterItem anItem ) {
		Element item = new Element( "item", "jabber:iq:roster" ).attr( "jid", aJid ).attr( "name", anItem.itsName ).attr( "subscription", anItem.itsSubscription ).attr( "ask", anItem.itsAsk );
		for( String group : anItem.itsGroups ) {
			item.addText( "group", group );
		}
		return item;
	}

	/** Pushes a roster item to the account's sessions that asked for the roster. */
	synchronized void pushRoster( Account anAccount, String aContact ) {
		RosterItem item = anAccount.itsRoster.get( aContact );
		Element query = new Element( "query", "jabber:iq:roster" );
		if( item == null ) {
			query.add( new Element( "item", "jabber:iq:roster" ) ).attr( "jid", aContact ).attr( "subscription", "remove" );
		}
		else {
			query.add( itemXml( aContact, item ) );
		}
		for( Session session : sessionsOf( anAccount ) ) {
			if( session.itsRosterRequested ) {
				Element push = stanza( "iq", "set", null, session.itsJid ).attr( "id", "push" + UUID.randomUUID() );
				push.add( query.copy() );
				session.send( push );
			}
		}
	}

	synchronized List<Session> sessionsOf( Account anAccount ) {
		List<Session> sessions = itsSessions.get( jidOf( anAccount ) );
		return sessions == null ? new ArrayList<Session>() : new ArrayList<Session>( sessions );
	}

	static boolean hasFrom( RosterItem anItem ) {
		return anItem != null && ( anItem.itsSubscription.equals( "from" ) || anItem.itsSubscription.equals( "both" ) );
	}

	static boolean hasTo( RosterItem anItem ) {
		return anItem != null && ( anItem.itsSubscription.equals( "to" ) || anItem.itsSubscription.equals( "both" ) );
	}

	static String subscription( boolean aTo, boolean aFrom ) {
		return aTo ? ( aFrom ? "both" : "to" ) : ( aFrom ? "from" : "none" );
	}

	/** Subscription requests and answers between two accounts of this server, as RFC 3921 has them. */
	synchronized void handleSubscription( Account aUser, Element aPresence ) {
		String type = aPresence.attr( "type" );
		String contact = bare( aPresence.attr( "to" ) );
		String userJid = jidOf( aUser );
		Account other = accountOf( contact );
		RosterItem item = rosterItem( aUser, contact );
		Element forward = stanza( "presence", type, userJid, contact );
		if( type.equals( "subscribe" ) ) {
			if( !hasTo( item ) ) {
				item.itsAsk = "subscribe";
			}
		}
		else if( type.equals( "unsubscribe" ) ) {
			item.itsAsk = null;
			item.itsSubscription = subscription( false, hasFrom( item ) );
		}
		else if( type.equals( "subscribed" ) || type.equals( "unsubscribed" ) ) {
			item.itsSubscription = subscription( hasTo( item ), type.equals( "subscribed" ) );
		}
		pushRoster( aUser, contact );
		if( other == null ) {
			return;
		}
		RosterItem otherItem = other.itsRoster.get( userJid );
		if( type.equals( "subscribed" ) || type.equals( "unsubscribed" ) ) {
			boolean subscribed = type.equals( "subscribed" );
			if( otherItem != null && ( otherItem.itsAsk != null || hasTo( otherItem ) != subscribed ) ) {
				otherItem.itsAsk = null;
				otherItem.itsSubscription = subscription( subscribed, hasFrom( otherItem ) );
				pushRoster( other, userJid );
			}
			deliverOrKeep( contact, forward );
			if( subscribed ) {
				sendPresence( aUser, contact );
				// made mutual: after its push the user gets the contact's presence too, as a probe gives it
				if( hasTo( item ) ) {
					sendPresence( other, userJid );
				}
			}
		}
		else {
			if( type.equals( "unsubscribe" ) && otherItem != null ) {
				otherItem.itsSubscription = subscription( hasTo( otherItem ), false );
				pushRoster( other, userJid );
			}
			deliverOrKeep( contact, forward );
		}
	}

	/** Sends the presence of each of the account's available sessions to a user. */
	synchronized void sendPresence( Account anAccount, String aTo ) {
		for( Session session : sessionsOf( anAccount ) ) {
			if( session.itsAvailable ) {
				deliver( aTo, session.presenceFor( aTo ) );
			}
		}
	}

	/** An invite to someone with an account: the invitee goes in the user's roster and is asked to subscribe. */
	synchronized void addInvitedContact( Account anInviter, Account anInvitee, String aName ) {
		String jid = jidOf( anInvitee );
		RosterItem item = rosterItem( anInviter, jid );
		if( item.itsName == null ) {
			item.itsName = aName == null || aName.isEmpty() ? anInvitee.itsNickname : aName;
		}
		if( hasTo( item ) ) {
			pushRoster( anInviter, jid );
			return;
		}
		handleSubscription( anInviter, stanza( "presence", "subscribe", null, jid ) );
	}

	/** Sends a session's presence to the contacts subscribed to it and to the user's other sessions. */
	synchronized void broadcastPresence( Session aSession, Element aPresence ) {
		for( Map.Entry<String, RosterItem> entry : aSession.itsAccount.itsRoster.entrySet() ) {
			if( hasFrom( entry.getValue() ) ) {
				deliver( entry.getKey(), aSession.presenceFor( entry.getKey() ) );
			}
		}
		for( Session other : sessionsOf( aSession.itsAccount ) ) {
			if( other != aSession && other.itsAvailable ) {
				other.send( aSession.presenceFor( other.itsJid ) );
			}
		}
	}

	/** Sends a user the presence of each contact it is subscribed to. */
	synchronized void probe( Session aSession ) {
		for( Map.Entry<String, RosterItem> entry : aSession.itsAccount.itsRoster.entrySet() ) {
			Account contact = accountOf( entry.getKey() );
			if( hasTo( entry.getValue() ) && contact != null ) {
				for( Session session : sessionsOf( contact ) ) {
					if( session.itsAvailable ) {
						aSession.send( session.presenceFor( aSession.itsJid ) );
					}
				}
			}
		}
	}

	// ---- multi-user chat ----

	synchronized void handleRoomPresence( Session aSession, Element aPresence ) {
		String roomJid = bare( aPresence.attr( "to" ) );
		String nick = resource( aPresence.attr( "to" ) );
		Room room = itsRooms.get( roomJid );
		boolean leaving = "unavailable".equals( aPresence.attr( "type" ) );
		if( room == null || !room.itsOccupants.containsValue( aSession ) ) {
			if( leaving || nick == null ) {
				return;
			}
			boolean created = room == null;
			if( created ) {
				room = new Room( roomJid );
				room.itsOwner = bare( aSession.itsJid );
				itsRooms.put( roomJid, room );
			}
			else if( room.itsOccupants.containsKey( nick ) ) {
				aSession.send( error( aPresence, 409, "cancel", "conflict" ) );
				return;
			}
			for( Map.Entry<String, Session> occupant : room.itsOccupants.entrySet() ) {
				aSession.send( occupantPresence( room, occupant.getKey(), occupant.getValue(), aSession.itsJid, occupant.getValue().itsPresence, null ) );
			}
			room.itsOccupants.put( nick, aSession );
			aSession.itsPresence = roomPresencePayload( aPresence );
			for( Session occupant : room.itsOccupants.values() ) {
				occupant.send( occupantPresence( room, nick, aSession, occupant.itsJid, aSession.itsPresence, occupant == aSession ? ( created ? "201" : "110" ) : null ) );
			}
			return;
		}
		String oldNick = nickOf( room, aSession );
		if( leaving ) {
			for( Session occupant : room.itsOccupants.values() ) {
				Element presence = occupantPresence( room, oldNick, aSession, occupant.itsJid, aPresence, null );
				presence.attr( "type", "unavailable" );
				occupant.send( presence );
			}
			room.itsOccupants.remove( oldNick );
			if( room.itsOccupants.isEmpty() && !room.itsPersistent ) {
				itsRooms.remove( roomJid );
			}
			return;
		}
		aSession.itsPresence = roomPresencePayload( aPresence );
		for( Session occupant : room.itsOccupants.values() ) {
			occupant.send( occupantPresence( room, oldNick, aSession, occupant.itsJid, aSession.itsPresence, null ) );
		}
	}

	private static Element roomPresencePayload( Element aPresence ) {
		Element payload = aPresence.copy();
		payload.itsChildren.removeIf( child -> child.itsNamespace.startsWith( "http://jabber.org/protocol/muc" ) );
		return payload;
	}

	static String nickOf( Room aRoom, Session aSession ) {
		for( Map.Entry<String, Session> occupant : aRoom.itsOccupants.entrySet() ) {
			if( occupant.getValue() == aSession ) {
				return occupant.getKey();
			}
		}
		return null;
	}

	/** An occupant's presence as the room sends it, with the muc#user item (and a status code). */
	Element occupantPresence( Room aRoom, String aNick, Session anOccupant, String aTo, Element aPayload, String aStatus ) {
		Element presence = stanza( "presence", aPayload == null ? null : aPayload.attr( "type" ), aRoom.itsJid + "/" + aNick, aTo );
		if( aPayload != null ) {
			for( Element child : aPayload.itsChildren ) {
				presence.add( child.copy() );
			}
		}
		boolean owner = bare( anOccupant.itsJid ).equals( aRoom.itsOwner );
		Element x = presence.add( new Element( "x", kMucUser ) );
		x.add( "item" ).attr( "affiliation", owner ? "owner" : "member" ).attr( "role", owner ? "moderator" : "participant" ).attr( "jid", anOccupant.itsJid );
		if( aStatus != null ) {
			x.add( "status" ).attr( "code", aStatus );
		}
		return presence;
	}

	synchronized void handleRoomMessage( Session aSession, Element aMessage ) {
		String to = aMessage.attr( "to" );
		Room room = itsRooms.get( bare( to ) );
		String nick = room == null ? null : nickOf( room, aSession );
		Element x = aMessage.child( "x", kMucUser );
		if( room != null && x != null && x.child( "invite" ) != null ) {
			for( Element invite : x.children( "invite" ) ) {
				Element message = aMessage.copy();
				message.attr( "from", room.itsJid ).attr( "to", invite.attr( "to" ) );
				Element forwarded = message.child( "x", kMucUser );
				forwarded.itsChildren.clear();
				Element sent = forwarded.add( "invite" ).attr( "from", aSession.itsJid );
				if( invite.child( "reason" ) != null ) {
					sent.add( invite.child( "reason" ).copy() );
				}
				deliverOrKeep( invite.attr( "to" ), message );
			}
			return;
		}
		if( nick == null ) {
			aSession.send( error( aMessage, 406, "modify", "not-acceptable" ) );
			return;
		}
		Element message = aMessage.copy();
		message.attr( "from", room.itsJid + "/" + nick );
		if( "groupchat".equals( aMessage.attr( "type" ) ) ) {
			for( Session occupant : room.itsOccupants.values() ) {
				occupant.send( message.copy().attr( "to", occupant.itsJid ) );
			}
		}
		else {
			Session occupant = room.itsOccupants.get( resource( to ) );
			if( occupant == null ) {
				aSession.send( error( aMessage, 404, "cancel", "item-not-found" ) );
				return;
			}
			occupant.send( message.attr( "to", occupant.itsJid ) );
		}
	}

	synchronized Element handleRoomIq( Session aSession, Element anIq ) {
		Room room = itsRooms.get( bare( anIq.attr( "to" ) ) );
		Element payload = anIq.first();
		String to = anIq.attr( "to" );
		if( room != null && resource( to ) != null ) {
			Session occupant = room.itsOccupants.get( resource( to ) );
			if( occupant == null ) {
				return error( anIq, 404, "cancel", "item-not-found" );
			}
			occupant.send( anIq.copy().attr( "from", room.itsJid + "/" + nickOf( room, aSession ) ).attr( "to", occupant.itsJid ) );
			return null;
		}
		if( room != null && payload != null && payload.itsNamespace.equals( "http://jabber.org/protocol/muc#owner" ) ) {
			if( !bare( aSession.itsJid ).equals( room.itsOwner ) ) {
				return error( anIq, 403, "auth", "forbidden" );
			}
			Element result = result( anIq );
			if( "get".equals( anIq.attr( "type" ) ) ) {
				Element form = result.add( new Element( "query", payload.itsNamespace ) ).add( new Element( "x", "jabber:x:data" ) ).attr( "type", "form" );
				for( String field : new String[] { "roomname", "roomdesc" } ) {
					form.add( "field" ).attr( "var", "muc#roomconfig_" + field ).attr( "type", "text-single" );
				}
				for( String field : new String[] { "enablelogging", "allowinvites", "publicroom", "persistentroom", "membersonly" } ) {
					form.add( "field" ).attr( "var", "muc#roomconfig_" + field ).attr( "type", "boolean" ).addText( "value", "0" );
				}
				Element whois = form.add( "field" ).attr( "var", "muc#roomconfig_whois" ).attr( "type", "list-single" ).addText( "value", "moderators" );
				for( String option : new String[] { "moderators", "anyone" } ) {
					whois.add( "option" ).addText( "value", option );
				}
			}
			else {
				Element form = payload.child( "x", "jabber:x:data" );
				for( Element field : form == null ? new ArrayList<Element>() : form.children( "field" ) ) {
					if( "muc#roomconfig_persistentroom".equals( field.attr( "var" ) ) ) {
						String value = field.childText( "value" );
						room.itsPersistent = "1".equals( value ) || "true".equals( value );
					}
				}
			}
			return result;
		}
		if( payload != null && payload.itsNamespace.equals( "http://jabber.org/protocol/disco#info" ) ) {
			Element query = result( anIq ).add( new Element( "query", payload.itsNamespace ) );
			query.add( "identity" ).attr( "category", "conference" ).attr( "type", "text" ).attr( "name", room == null ? "Chat rooms" : node( room.itsJid ) );
			query.add( "feature" ).attr( "var", "http://jabber.org/protocol/muc" );
			return wrap( anIq, query );
		}
		if( room == null || payload == null ) {
			return error( anIq, 404, "cancel", "item-not-found" );
		}
		return itsVendorServices.handle( aSession, anIq, room );
	}

	static Element wrap( Element anIq, Element aQuery ) {
		Element result = result( anIq );
		result.add( aQuery );
		return result;
	}

	synchronized void leaveRooms( Session aSession ) {
		for( Room room : new ArrayList<Room>( itsRooms.values() ) ) {
			if( room.itsOccupants.containsValue( aSession ) ) {
				handleRoomPresence( aSession, stanza( "presence", "unavailable", aSession.itsJid, room.itsJid + "/" + nickOf( room, aSession ) ) );
			}
		}
	}

	// ---- IQs the server itself answers ----

	synchronized Element handleServerIq( Session aSession, Element anIq ) {
		Element payload = anIq.first();
		if( payload == null ) {
			return error( anIq, 400, "modify", "bad-request" );
		}
		String ns = payload.itsNamespace;
		boolean get = "get".equals( anIq.attr( "type" ) );
		Account account = aSession.itsAccount;
		String to = anIq.attr( "to" );
		Account target = to == null || node( to ) == null ? account : accountOf( to );
		if( to != null && itsGateways.addresses().contains( bare( to ) ) ) {
			return itsGateways.handle( account, anIq );
		}
		if( ns.equals( "jabber:iq:roster" ) && account != null && target == account ) {
			return rosterIq( aSession, anIq, payload );
		}
		if( ns.equals( "vcard-temp" ) && target != null ) {
			if( get ) {
				return wrap( anIq, target.itsVCard == null ? new Element( "vCard", ns ) : target.itsVCard.copy() );
			}
			if( target != account ) {
				return error( anIq, 403, "auth", "forbidden" );
			}
			account.itsVCard = payload.copy();
			return result( anIq );
		}
		if( ns.equals( "jabber:iq:private" ) && account != null && target == account ) {
			Element query = new Element( "query", ns );
			for( Element item : payload.itsChildren ) {
				String key = item.itsName + " " + item.itsNamespace;
				if( get ) {
					Element stored = account.itsPrivateData.get( key );
					query.add( stored == null ? item.copy() : stored.copy() );
				}
				else {
					account.itsPrivateData.put( key, item.copy() );
				}
			}
			return get ? wrap( anIq, query ) : result( anIq );
		}
		if( ns.equals( "jabber:iq:last" ) && get && target != null ) {
			long seconds = sessionsOf( target ).isEmpty() ? ( System.currentTimeMillis() - target.itsLastLogout ) / 1000 : 0;
			return wrap( anIq, new Element( "query", ns ).attr( "seconds", String.valueOf( seconds ) ) );
		}
		if( ns.equals( "http://jabber.org/protocol/disco#info" ) && get ) {
			Element query = new Element( "query", ns );
			query.add( "identity" ).attr( "category", "server" ).attr( "type", "im" ).attr( "name", itsDomain );
			for( String feature : new String[] { "jabber:iq:auth", "jabber:iq:roster", "vcard-temp", "jabber:iq:private", "jabber:iq:last", ns } ) {
				query.add( "feature" ).attr( "var", feature );
			}
			return wrap( anIq, query );
		}
		if( ns.equals( "http://jabber.org/protocol/disco#items" ) && get && ( to == null || bare( to ).equals( itsDomain ) ) ) {
			Element query = new Element( "query", ns );
			for( String gateway : itsGateways.addresses() ) {
				query.add( "item" ).attr( "jid", gateway );
			}
			return wrap( anIq, query );
		}
		return itsVendorServices.handle( aSession, anIq, null );
	}

	private Element rosterIq( Session aSession, Element anIq, Element aQuery ) {
		Account account = aSession.itsAccount;
		if( "get".equals( anIq.attr( "type" ) ) ) {
			aSession.itsRosterRequested = true;
			Element query = new Element( "query", "jabber:iq:roster" );
			for( Map.Entry<String, RosterItem> entry : account.itsRoster.entrySet() ) {
				query.add( itemXml( entry.getKey(), entry.getValue() ) );
			}
			return wrap( anIq, query );
		}
		for( Element item : aQuery.children( "item" ) ) {
			String jid = bare( item.attr( "jid" ) );
			if( "remove".equals( item.attr( "subscription" ) ) ) {
				RosterItem removed = account.itsRoster.get( jid );
				if( removed != null ) {
					if( hasTo( removed ) ) {
						handleSubscription( account, stanza( "presence", "unsubscribe", null, jid ) );
					}
					if( hasFrom( removed ) ) {
						handleSubscription( account, stanza( "presence", "unsubscribed", null, jid ) );
					}
				}
				account.itsRoster.remove( jid );
			}
			else {
				RosterItem entry = rosterItem( account, jid );
				entry.itsName = item.attr( "name" );
				entry.itsGroups.clear();
				for( Element group : item.children( "group" ) ) {
					entry.itsGroups.add( group.itsText );
				}
			}
			pushRoster( account, jid );
		}
		return result( anIq );
	}

	// ---- a client connection ----

	class Session implements Runnable {
		final Socket itsSocket;
		final String itsStreamId = UUID.randomUUID().toString().replace( "-", "" ).substring( 0, 12 );
		Writer itsWriter;
		String itsJid;
		Account itsAccount;
		boolean itsAvailable;
		boolean itsRosterRequested;
		Element itsPresence;
		/** Messages a request in hand makes, delivered once it is answered. */
		final List<Element> itsAfterAnswer = new ArrayList<Element>();

		Session( Socket aSocket ) {
			itsSocket = aSocket;
		}

		public void run() {
			try {
				itsWriter = new OutputStreamWriter( itsSocket.getOutputStream(), StandardCharsets.UTF_8 );
				XmlPullParser parser = new MXParser();
				parser.setFeature( XmlPullParser.FEATURE_PROCESS_NAMESPACES, true );
				parser.setInput( new InputStreamReader( itsSocket.getInputStream(), StandardCharsets.UTF_8 ) );
				while( parser.next() != XmlPullParser.START_TAG ) {
				}
				// No version attribute: a pre-1.0 stream, so the client goes straight to jabber:iq:auth.
				write( "<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
						+ itsDomain + "' id='" + itsStreamId + "'>" );
				while( true ) {
					int event = parser.next();
					if( event == XmlPullParser.START_TAG ) {
						handle( Element.read( parser ) );
					}
					else if( event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT ) {
						break;
					}
				}
				write( "</stream:stream>" );
			}
			catch( Exception e ) {
				// the client went away
			}
			finally {
				close();
			}
		}

		synchronized void write( String aText ) {
			try {
				itsWriter.write( aText );
				itsWriter.flush();
			}
			catch( IOException e ) {
				// the reading thread finds the socket closed and ends the session
				try {
					itsSocket.close();
				}
				catch( IOException closed ) {
					// closed already
				}
			}
		}

		void send( Element aStanza ) {
			write( aStanza.toXml() );
		}

		/** This session's current presence, addressed to someone. */
		Element presenceFor( String aTo ) {
			Element presence = itsPresence == null ? stanza( "presence", null, null, null ) : itsPresence.copy();
			return presence.attr( "from", itsJid ).attr( "to", aTo );
		}

		void close() {
			try {
				itsSocket.close();
			}
			catch( IOException e ) {
				// closed already
			}
			synchronized( XmppServerStandIn.this ) {
				if( itsJid == null || !sessionsOfJid().remove( this ) ) {
					return;
				}
				leaveRooms( this );
				if( itsAccount != null ) {
					itsAccount.itsLastLogout = System.currentTimeMillis();
					if( itsAvailable ) {
						itsAvailable = false;
						itsPresence = stanza( "presence", "unavailable", null, null );
						broadcastPresence( this, itsPresence );
					}
				}
			}
		}

		private List<Session> sessionsOfJid() {
			List<Session> sessions = itsSessions.get( bare( itsJid ) );
			return sessions == null ? new ArrayList<Session>() : sessions;
		}

		void handle( Element aStanza ) {
			synchronized( XmppServerStandIn.this ) {
				if( itsJid == null ) {
					Element payload = aStanza.first();
					if( aStanza.itsName.equals( "iq" ) && payload != null && payload.itsNamespace.equals( "jabber:iq:auth" ) ) {
						send( authenticate( aStanza, payload ) );
					}
					else {
						send( error( aStanza, 401, "auth", "not-authorized" ) );
					}
					return;
				}
				aStanza.attr( "from", itsJid );
				if( aStanza.itsName.equals( "iq" ) ) {
					handleIq( aStanza );
				}
				else if( aStanza.itsName.equals( "message" ) ) {
					handleMessage( aStanza );
				}
				else if( aStanza.itsName.equals( "presence" ) ) {
					handlePresence( aStanza );
				}
			}
		}

		private Element authenticate( Element anIq, Element aQuery ) {
			String username = aQuery.childText( "username" );
			if( "get".equals( anIq.attr( "type" ) ) ) {
				Element query = new Element( "query", "jabber:iq:auth" );
				query.addText( "username", username == null ? "" : username ).addText( "password", "" ).addText( "digest", "" ).addText( "resource", "" );
				return wrap( anIq, query );
			}
			String resource = aQuery.childText( "resource" );
			if( username == null || username.isEmpty() ) {
				itsJid = "anonymous-" + itsStreamId + "@" + itsDomain + "/" + ( resource == null || resource.isEmpty() ? itsStreamId : resource );
			}
			else {
				Account account = findAccountByLogin( username );
				String digest = aQuery.childText( "digest" );
				boolean passwordRight = account != null && ( account.itsPassword.equals( aQuery.childText( "password" ) ) || sha1( itsStreamId + account.itsPassword ).equalsIgnoreCase( digest ) );
				if( !passwordRight ) {
					Element refused = error( anIq, 401, "auth", "not-authorized" );
					refused.itsChildren.remove( 0 );
					return refused;
				}
				if( resource == null || resource.isEmpty() ) {
					return error( anIq, 406, "modify", "not-acceptable" );
				}
				itsAccount = account;
				itsJid = jidOf( account ) + "/" + resource;
				for( Session old : new ArrayList<Session>( sessionsOfJidOf( itsJid ) ) ) {
					if( old.itsJid.equals( itsJid ) ) {
						old.write( "<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>" );
						old.close();
					}
				}
			}
			itsSessions.computeIfAbsent( bare( itsJid ), key -> new CopyOnWriteArrayList<Session>() ).add( this );
			return result( anIq ).attr( "from", null ).attr( "to", itsJid );
		}

		private List<Session> sessionsOfJidOf( String aJid ) {
			List<Session> sessions = itsSessions.get( bare( aJid ) );
			return sessions == null ? new ArrayList<Session>() : sessions;
		}

		private void handleIq( Element anIq ) {
			String to = anIq.attr( "to" );
			String type = anIq.attr( "type" );
			boolean request = "get".equals( type ) || "set".equals( type );
			Element answer;
			if( to != null && domainOf( to ).equals( itsMucDomain ) ) {
				answer = handleRoomIq( this, anIq );
			}
			else if( to != null && node( to ) != null && resource( to ) != null ) {
				if( !deliver( to, anIq ) && request ) {
					send( serviceUnavailable( anIq ) );
				}
				return;
			}
			else if( !request ) {
				return;
			}
			else if( to == null || domainOf( to ).equals( itsDomain ) || domainOf( to ).endsWith( "." + itsDomain ) ) {
				answer = handleServerIq( this, anIq );
			}
			else {
				answer = error( anIq, 404, "cancel", "remote-server-not-found" );
			}
			if( answer != null && request ) {
				send( answer.attr( "to", itsJid ) );
			}
			for( Element message : itsAfterAnswer ) {
				deliverOrKeep( message.attr( "to" ), message );
			}
			itsAfterAnswer.clear();
		}

		private void handleMessage( Element aMessage ) {
			String to = aMessage.attr( "to" );
			if( to == null ) {
				return;
			}
			if( domainOf( to ).equals( itsMucDomain ) ) {
				handleRoomMessage( this, aMessage );
				return;
			}
			if( node( to ) == null ) {
				itsVendorServices.handleMessage( this, aMessage );
				return;
			}
			if( accountOf( to ) == null && !deliver( to, aMessage ) ) {
				send( serviceUnavailable( aMessage ) );
				return;
			}
			if( aMessage.child( "body" ) != null && !"groupchat".equals( aMessage.attr( "type" ) ) ) {
				itsVendorServices.archive( itsJid, List.of( bare( to ) ), aMessage );
			}
			deliverOrKeep( to, aMessage );
		}

		private void handlePresence( Element aPresence ) {
			String type = aPresence.attr( "type" );
			String to = aPresence.attr( "to" );
			if( to != null && domainOf( to ).equals( itsMucDomain ) ) {
				handleRoomPresence( this, aPresence );
				return;
			}
			if( itsAccount == null ) {
				return;
			}
			if( type != null && type.startsWith( "subscribe" ) || type != null && type.startsWith( "unsubscribe" ) ) {
				handleSubscription( itsAccount, aPresence );
				return;
			}
			if( "probe".equals( type ) ) {
				probe( this );
				return;
			}
			if( to != null ) {
				deliver( to, aPresence );
				return;
			}
			boolean initial = !itsAvailable && !"unavailable".equals( type );
			itsAvailable = !"unavailable".equals( type );
			itsPresence = aPresence.copy();
			broadcastPresence( this, itsPresence );
			if( initial ) {
				probe( this );
				for( Element kept : new ArrayList<Element>( itsAccount.itsOfflineStanzas ) ) {
					send( kept );
				}
				itsAccount.itsOfflineStanzas.clear();
			}
		}
	}

	static String sha1( String aText ) {
		try {
			StringBuilder hex = new StringBuilder();
			for( byte b : MessageDigest.getInstance( "SHA-1" ).digest( aText.getBytes( StandardCharsets.UTF_8 ) ) ) {
				hex.append( String.format( "%02x", b ) );
			}
			return hex.toString();
		}
		catch( Exception e ) {
			throw new IllegalStateException( e );
		}
	}
}
