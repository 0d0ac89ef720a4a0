/*
 * Accepts set-type team invite IQs sent by the registration component of the server domain. Each
 * invite has the comms manager attached and is then passed to the team invite listener. register
 * must run before packets arrive. It derives the expected sender and installs this object as both
 * filter and listener, and without it accept would dereference a null sender string.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.teaminvite.TeamInvite;
import com.peldevik.client.comms.xmpp.packet.registation.teaminvite.TeamInviteInboundIq;
import com.peldevik.client.model.teaminvite.ITeamInviteListener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Listens for incoming peldevik team invites.
 */
public class TeamInvitePacketListener implements PacketFilter, PacketListener
{
    private String itsFrom;
    private ITeamInviteListener itsTeamInviteListener;
    private XmppCommsManager itsCommsManager;

    public void setCommsManager(XmppCommsManager theCommsManager)
    {
        itsCommsManager = theCommsManager;
    }

    public void setServerDomain(String theServerDomain)
    {
        // Example: a server domain of example.com yields yuuguuregistration.example.com. accept
        // compares this exactly against the packet's from address.
        itsFrom = "yuuguuregistration." + theServerDomain;
    }

    public void setTeamInviteListener(ITeamInviteListener theListener)
    {
        itsTeamInviteListener = theListener;
    }

    public void register(XmppCommsManager theCommsManager)
    {
        setServerDomain(theCommsManager.getServerDomain());
        theCommsManager.registerListener(this, this);
    }

    public boolean accept(Packet thePacket)
    {
        // The checks run in order: packet class, then IQ type SET, then sender. Any failure
        // rejects the packet.
        if (!(thePacket instanceof TeamInviteInboundIq))
        {
            return false;
        }
        TeamInviteInboundIq aIq = (TeamInviteInboundIq)thePacket;
        if (!IQ.Type.SET.equals(aIq.getType()))
        {
            return false;
        }
        if (!itsFrom.equals(aIq.getFrom()))
        {
            return false;
        }
        return true;
    }

    public void processPacket(Packet thePacket)
    {
        TeamInviteInboundIq aResponse = (TeamInviteInboundIq)thePacket;
        TeamInvite aTeamInvite = aResponse.getTeamInvite();
        // The comms manager is attached before the listener is notified, so the invite already
        // holds it when the listener receives it.
        aTeamInvite.setCommsManager(itsCommsManager);
        itsTeamInviteListener.teamInviteReceived(aTeamInvite);
    }
}
