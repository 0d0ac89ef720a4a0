/*
 * Picks out account-info pushes from the registration component and passes their account info to
 * the account info changer. register reads the server domain from the comms manager and builds the
 * expected sender address from it. It then registers this object as both the filter and the
 * listener, so processPacket only sees packets that accept has passed. The sender address and the
 * changer must be set before packets arrive, because accept and processPacket dereference them.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.accountinfo.AccountInfoInboundIq;
import com.peldevik.client.model.impl.currentuser.IAccountInfoChanger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class AccountInfoChangePacketListener implements PacketFilter, PacketListener {

    private IAccountInfoChanger itsAccountInfoChanger;

    private String itsFrom;

//***************************************************************************************************************

    public void setAccountInfoChanger(final IAccountInfoChanger aAccountInfoChanger) {
        itsAccountInfoChanger = aAccountInfoChanger;
    }

    public void setServerDomain(final String aServerDomain) {
        // The expected sender is the fixed registration prefix followed by the domain; for
        // example, domain example.com gives that prefix then example.com. accept compares this to
        // the packet's from address exactly, so an address with any extra part, such as a
        // resource, is rejected.
        itsFrom = "yuuguuregistration." + aServerDomain;
    }

//***************************************************************************************************************

    public void register(final XmppCommsManager aCommsManager) {
        setServerDomain(aCommsManager.getServerDomain());
        aCommsManager.registerListener(this, this);
    }


//***************************************************************************************************************
// PacketFilter Implementation
//***************************************************************************************************************

    @Override
    public boolean accept(final Packet aPacket) {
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

//***************************************************************************************************************
// PacketListener Implementation
//***************************************************************************************************************

    @Override
    public void processPacket(final Packet aPacket) {
        // The cast relies on accept having admitted only AccountInfoInboundIq packets to this
        // listener.
        itsAccountInfoChanger.accountInfoUpdated(((AccountInfoInboundIq) aPacket).getAccountInfo());
    }
}
