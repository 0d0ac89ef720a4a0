/*
 * Holds a bare XMPP address as name@server with both parts lowercased; parsing rejects an id whose
 * name or server part is missing. Equality ignores case and accepts any Jid. The no-argument
 * constructor stores a fixed invalid marker, and createServerJid stores a server name as given,
 * without parsing or lowercasing.
 */
package com.peldevik.client.model.impl;

import org.jivesoftware.smack.util.StringUtils;

public class Jid {

	private String itsXmppId;

	public static Jid createServerJid(String aServer){
		Jid jid = new Jid();
		jid.itsXmppId = aServer;
		return jid;
	}

	public Jid(){
		itsXmppId = "INVALID-JID";
	}

	public Jid(String anId){
		String name = StringUtils.parseName(anId).toLowerCase();
		String server = StringUtils.parseServer(anId).toLowerCase();

		if((name.length() == 0) || (server.length() == 0)){
			throw new RuntimeException("Invalid XMPP ID: " + anId);
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(name);
		buffer.append("@");
		buffer.append(server);
		itsXmppId = buffer.toString();
	}

	public String toString(){
		return itsXmppId;
	}

	public String getUserName(){
		return StringUtils.parseName(itsXmppId);
	}
	
	public boolean equals(Object anObj){
		if(anObj == null){
			return false;
		}

		if(!(anObj instanceof Jid)){
			return false;
		}
		
		Jid otherJid = (Jid) anObj;
		return (itsXmppId.equalsIgnoreCase(otherJid.itsXmppId));
	}
	
	public int hashCode(){
		return itsXmppId.hashCode();
	}

}
