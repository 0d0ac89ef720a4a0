/*
 * Receives remote client control commands pushed by the registration component and passes each one
 * to the command listener. register derives the expected sender from the server domain and
 * registers this object as both filter and listener. accept admits only
 * RemoteClientControlInboundIq packets of type SET whose from address exactly equals that sender,
 * and processPacket unwraps the command from such a packet. The domain must be set before the
 * first packet is filtered, and the command listener before the first is processed, since both
 * fields start null.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol.RemoteClientControlCommand;
import com.peldevik.client.comms.xmpp.packet.registation.remoteclientcontrol.RemoteClientControlInboundIq;
import com.peldevik.client.model.remoteclientcontrol.IRemoteClientControlCommandListener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class RemoteClientControlCommandPacketListener implements PacketFilter, PacketListener {

    private String itsFrom;
    private IRemoteClientControlCommandListener itsRemoteClientControlCommandListener;

//***********************************************************
    public void setServerDomain(final String aServerDomain) {
        // The sender address is the fixed registration prefix plus the domain. register calls this
        // itself, so a direct call is only needed when register is not used.
        itsFrom = "yuuguuregistration." + aServerDomain;
    }

//***********************************************************

    public void setRemoteClientControlCommandListener(final IRemoteClientControlCommandListener aRemoteClientControlCommandListener) {
        itsRemoteClientControlCommandListener = aRemoteClientControlCommandListener;
    }

//***********************************************************

    public void register(final XmppCommsManager aCommsManager) {
        setServerDomain(aCommsManager.getServerDomain());
        aCommsManager.registerListener(this, this);
    }

//***********************************************************
// PacketFilter Implementation
//***********************************************************

    @Override
    public boolean accept(final Packet aPacket) {
        if (!(aPacket instanceof RemoteClientControlInboundIq)) {
            return false;
        }
        RemoteClientControlInboundIq iq = (RemoteClientControlInboundIq) aPacket;
        // Only SET requests are passed on; GET, RESULT and ERROR packets of this class are dropped
        // here.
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
        RemoteClientControlCommand remoteClientControlCommand =
                ((RemoteClientControlInboundIq) aPacket).getRemoteClientControlCommand();
        itsRemoteClientControlCommandListener.remoteClientControlCommandReceived(remoteClientControlCommand);
    }
}
