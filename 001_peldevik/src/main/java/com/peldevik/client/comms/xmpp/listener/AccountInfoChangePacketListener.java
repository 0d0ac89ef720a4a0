/*
 * Picks out and handles inbound account-info IQs. register derives the expected sender address
 * from the connection's service name, then attaches this object as both the filter and the
 * EDT-wrapped listener. Each accepted packet has its account info passed to the account-info
 * changer.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.packet.registation.accountinfo.AccountInfoInboundIq;
import com.peldevik.client.model.impl.currentuser.IAccountInfoChanger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class AccountInfoChangePacketListener implements PacketFilter, PacketListener {
	
	private String itsFrom;
	private IAccountInfoChanger itsAccountInfoChanger;
	
	public void setAccountInfoChanger(IAccountInfoChanger anAccountInfoChanger) {
		itsAccountInfoChanger = anAccountInfoChanger;
	}

	public void setServerDomain(String aServerDomain) {
		// The accepted sender is a fixed subdomain prefix joined to the server domain. accept
		// compares it with equals, so a from address carrying a resource or differing in case is
		// rejected.
		itsFrom = "yuuguuregistration." + aServerDomain;
	}

	public void register(XMPPConnection anXmppConnection) {
		setServerDomain(anXmppConnection.getServiceName());
		anXmppConnection.addPacketListener(EdtListener.wrap(this), this);
	}

	/**
	 * Only an account-info IQ of type SET from the expected sender passes. itsFrom must already be
	 * set, by register or setServerDomain, because equals is called on it.
	 */
	public boolean accept(Packet aPacket) {
		if (!(aPacket instanceof AccountInfoInboundIq)) {
			return false;
		}
		AccountInfoInboundIq iq = (AccountInfoInboundIq) aPacket;
		if (!IQ.Type.SET.equals(iq.getType())) {
			return false;
		}
		if (!itsFrom.equals(iq.getFrom())) {
			return false;
		}
		return true;
	}

	public void processPacket(Packet aPacket) {
		AccountInfoInboundIq iq = (AccountInfoInboundIq) aPacket;
		itsAccountInfoChanger.accountInfoUpdated(iq.getAccountInfo());
	}

}
