/*
 * Accepts set-type user notification IQs from the server's registration component, or with no
 * sender at all, and forwards each non-null notification to the notification manager. register
 * derives the expected sender from the server domain and installs this object as both filter and
 * listener. The manager must be set before packets arrive.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.registation.usernotification.UserNotificationResponseIq;
import com.peldevik.client.model.impl.usernotification.UserNotificationManager;
import com.peldevik.common.model.usernotification.UserNotification;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Listens for user notifications.
 */
public class UserNotificationPacketListener implements PacketFilter, PacketListener
{
    private String itsServerDomain;
    private UserNotificationManager itsNotificationManager;

    public void setServerDomain(String theServerDomain)
    {
        // Despite the field name, this holds the full registration component address; example.com
        // becomes yuuguuregistration.example.com.
        itsServerDomain = "yuuguuregistration." + theServerDomain;
    }

    public void setNotificationManager(UserNotificationManager theNotificationManager)
    {
        itsNotificationManager = theNotificationManager;
    }

    public void register(XmppCommsManager theCommsManager)
    {
        setServerDomain(theCommsManager.getServerDomain());
        theCommsManager.registerListener(this, this);
    }

    public boolean accept(Packet thePacket)
    {
        if (!(thePacket instanceof UserNotificationResponseIq))
        {
            return false;
        }

        // A packet with a null from address passes this check, so sender-less notifications are
        // accepted alongside those from the registration component.
        if(!itsServerDomain.equals(thePacket.getFrom()) && thePacket.getFrom() != null)
        {
            return false;
        }

        UserNotificationResponseIq aIq = (UserNotificationResponseIq)thePacket;
        if (!IQ.Type.SET.equals(aIq.getType()))
        {
            return false;
        }

        return true;
    }

    public void processPacket(Packet thePacket)
    {
        UserNotification aNotification = ((UserNotificationResponseIq)thePacket).getNotification();
        // A response whose notification is null is dropped without informing the manager.
        if(aNotification != null)
        {
            itsNotificationManager.userNotificationReceived(aNotification);
        }
    }
}
