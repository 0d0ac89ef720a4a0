/*
 * Part of the stand-in for the vendor's XMPP server (see XmppServerStandIn): the gateways to other
 * IM networks, one at "TYPE.DOMAIN" for each external account type the client knows (aim, gtalk,
 * icq, msn, yahoo, as ExternalAccountManager lists them). The server's disco#items lists them, and
 * each keeps the account every user registers at it through jabber:iq:register (XEP-0077: the
 * form, registering, changing and removing).
 *
 * The gateway does not reach the outside network: it logs in to no other network, so no contact,
 * presence or message of another network ever comes through it.
 */
package standin.xmpp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.xmpp.XmppServerStandIn.Account;

public class Gateways {

	static final String kRegister = "jabber:iq:register";
	/** The account types the client knows, each the first part of its gateway's address. */
	static final List<String> kTypes = List.of( "aim", "gtalk", "icq", "msn", "yahoo" );

	private final String itsDomain;
	/** The account each user registered at each gateway, by gateway and user id: user name and password. */
	private final Map<String, Map<String, String[]>> itsRegistrations = new LinkedHashMap<String, Map<String, String[]>>();

	Gateways( String aDomain ) {
		itsDomain = aDomain;
	}

	/** The gateways' addresses. */
	List<String> addresses() {
		List<String> addresses = new ArrayList<String>();
		for( String type : kTypes ) {
			addresses.add( type + "." + itsDomain );
		}
		return addresses;
	}

	/** Answers an IQ get or set to a gateway's address: its registration, or service-unavailable. */
	synchronized Element handle( Account anAccount, Element anIq ) {
		String gateway = XmppServerStandIn.bare( anIq.attr( "to" ) );
		Element query = anIq.first();
		if( anAccount == null || !query.itsNamespace.equals( kRegister ) ) {
			return XmppServerStandIn.serviceUnavailable( anIq );
		}
		Map<String, String[]> accounts = itsRegistrations.computeIfAbsent( gateway, key -> new LinkedHashMap<String, String[]>() );
		String[] registered = accounts.get( anAccount.itsUserId );
		if( "get".equals( anIq.attr( "type" ) ) ) {
			Element form = new Element( "query", kRegister );
			form.addText( "instructions", "Enter the user name and password of your account on " + gateway.substring( 0, gateway.indexOf( '.' ) ) + "." );
			if( registered != null ) {
				form.add( "registered" );
			}
			form.addText( "username", registered == null ? "" : registered[0] ).addText( "password", registered == null ? "" : registered[1] );
			return XmppServerStandIn.wrap( anIq, form );
		}
		if( query.child( "remove" ) != null ) {
			if( accounts.remove( anAccount.itsUserId ) == null ) {
				return XmppServerStandIn.error( anIq, 407, "auth", "registration-required" );
			}
			return XmppServerStandIn.result( anIq );
		}
		String username = query.childText( "username" );
		String password = query.childText( "password" );
		if( username == null || username.isEmpty() || password == null || password.isEmpty() ) {
			return XmppServerStandIn.error( anIq, 406, "modify", "not-acceptable" );
		}
		accounts.put( anAccount.itsUserId, new String[] { username, password } );
		return XmppServerStandIn.result( anIq );
	}
}
