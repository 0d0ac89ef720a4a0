/*
 * Routes incoming chat messages that carry a signal payload to either the screen-share handler or
 * the conference-call invite handler. accept admits only chat messages that XmppSignalPacket
 * recognises. processPacket then resolves the conversation and the sender, drops packets sent by
 * the local user, and records the packet version on the conversation. Finally it dispatches on the
 * event name. findController and findSharer resolve JIDs named in the packet through
 * getParticipant. The current user and both handlers must be set before packets arrive, because
 * they are used without null checks.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.screen.IScreenShareIncomingMessageHandler;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Handles signaling chat messages (screen share and conference call invites).
 */
public class SignalListener extends MessageListenerBase implements PacketListener, PacketFilter
{
    /**
     * Receives every screen-share event, including show-me requests. Must be set before any such
     * packet is processed.
     */
    private IScreenShareIncomingMessageHandler itsMessageHandler;
    /**
     * Receives conference-call invite and invite-end events. Must be set before any such packet is
     * processed.
     */
    private IConfCallInviteIncomingMessageHandler itsConfCallInviteIncomingMessageHandler;
    /**
     * Lets a JID naming the local user resolve to this object when that user is not among the
     * conversation's recipients.
     */
    private CurrentUser itsCurrentUser;

    public void setCurrentUser(final CurrentUser theCurrentUser)
    {
        itsCurrentUser = theCurrentUser;
    }

    public void setMessageHandler(IScreenShareIncomingMessageHandler theMessageHandler)
    {
        itsMessageHandler = theMessageHandler;
    }

    public void setConfCallInviteIncomingMessageHandler(IConfCallInviteIncomingMessageHandler theMessageHandler)
    {
        itsConfCallInviteIncomingMessageHandler = theMessageHandler;
    }

    /**
     * Normal, group and other message types are rejected here even when they carry a valid signal
     * payload, so processPacket sees only chat messages.
     */
    public boolean accept(Packet thePacket)
    {
        if (!(thePacket instanceof Message))
        {
            return false;
        }
        Message aMessage = (Message)thePacket;
        if (aMessage.getType() != Message.Type.CHAT)
        {
            return false;
        }
        return XmppSignalPacket.isValid(thePacket);
    }

    public void processPacket(Packet thePacket)
    {
        XmppSignalPacket aSignalPacket = XmppSignalPacket.get(thePacket);
        // The conversation is resolved first so that getFrom can look up the sender within it.
        Conversation aConversation = getConversationFromPacket(thePacket);
        IPerson aPerson = getFrom(thePacket, aConversation);

        boolean isConfCallInvite = aSignalPacket.isEvent("confcallinvite") ||
            aSignalPacket.isEvent("confcallinviteend");

        boolean isScreenShareShowMeRequest = aSignalPacket.isEvent("screenshareshowmerequest") ||
            aSignalPacket.isEvent("screenshareshowmerequestdeclined");

        //ignore messages from me, (so multiclient messages are filtered)
        if (aPerson.isMe())
        {
            return;
        }

        // Reached only for packets from other people, so the versions recorded come from remote
        // senders.
        aConversation.addPeldevikXmppPacketVersion(aSignalPacket.getVersion());
        // A packet with a screen-share GUID, or with either show-me event, takes the screen-share
        // path even if its event is a conference-call one, and there it matches no branch. The
        // conference-call path is reached only without a GUID and without a show-me event.
        if (aSignalPacket.getScreenShareGuid() != null || isScreenShareShowMeRequest)
        {
            dispatchScreenShareSignal(aConversation, aSignalPacket, aPerson);
        }
        else if (isConfCallInvite)
        {
            dispatchConfCallInviteSignal(aConversation, aSignalPacket, aPerson);
        }
    }

    /**
     * An invite hands over the packet's voice-conferencing details, while an invite end hands over
     * the sender instead. Any other event is ignored.
     */
    private void dispatchConfCallInviteSignal(Conversation theConversation, XmppSignalPacket theSignal, IPerson theFrom)
    {

        if (theSignal.isEvent("confcallinvite"))
        {
            itsConfCallInviteIncomingMessageHandler.onConfCallInvite(theConversation,
                theSignal.getMeetingVoiceConferencing());
        }
        else if (theSignal.isEvent("confcallinviteend"))
        {
            itsConfCallInviteIncomingMessageHandler.onConfCallInviteEnd(theConversation, theFrom);
        }

    }

    /**
     * Maps each event name to one handler call. Joined reports true, while declined, left and
     * ended all report false through the same onShareRequestResponse callback. Unmatched names are
     * dropped silently.
     */
    private void dispatchScreenShareSignal(Conversation theConversation, XmppSignalPacket theSignal, IPerson theFrom)
    {

        if (theSignal.isEvent("screensharereqested"))
        {
            // Combines the data pump host and port from the packet with the share GUID, then adds
            // the version the pump supports.
            MediaRelayDetails aDetails = new MediaRelayDetails(theSignal.getDataPumpHostname(), theSignal.getDataPumpPort(),
                theSignal.getScreenShareGuid());
            aDetails.setSessionVersion(theSignal.getDataPumpSupportedVersion());
            // The controller is resolved to a person, but the sharer is passed on as a raw Jid
            // without any lookup.
            IPerson aController = findController(theConversation, theSignal);
            Jid aSharer = theSignal.getScreenSharer();
            itsMessageHandler.onShareRequest(theConversation, theFrom, aController, aSharer, aDetails);
        }
        else if (theSignal.isEvent("screensharereqestedeclined"))
        {
            itsMessageHandler.onShareRequestResponse(theConversation, theFrom, false);
        }
        else if (theSignal.isEvent("screensharejoined"))
        {
            itsMessageHandler.onShareRequestResponse(theConversation, theFrom, true);
        }
        else if (theSignal.isEvent("screenshareleft"))
        {
            itsMessageHandler.onShareRequestResponse(theConversation, theFrom, false);
        }
        else if (theSignal.isEvent("screenshareended"))
        {
            itsMessageHandler.onShareRequestResponse(theConversation, theFrom, false);
        }
        else if (theSignal.isEvent("screensharecontrolrequested"))
        {
            itsMessageHandler.onControlRequest(theConversation, theFrom);
        }
        else if (theSignal.isEvent("screensharecontrolaccepted"))
        {
            // Accepted, declined and released all resolve the controller named in the packet. Only
            // accepted reports true.
            IPerson aController = findController(theConversation, theSignal);
            itsMessageHandler.onControlRequestResponse(theConversation, theFrom, aController, true);
        }
        else if (theSignal.isEvent("screensharecontroldeclined"))
        {
            IPerson aController = findController(theConversation, theSignal);
            itsMessageHandler.onControlRequestResponse(theConversation, theFrom, aController, false);
        }
        else if (theSignal.isEvent("screensharecontrolreleased"))
        {
            IPerson aController = findController(theConversation, theSignal);
            itsMessageHandler.onControlRequestResponse(theConversation, theFrom, aController, false);
        }
        else if (theSignal.isEvent("screenshareshowmerequest"))
        {
            // Unlike the share request, this resolves the sharer to a person through
            // getParticipant.
            IPerson aSharer = findSharer(theConversation, theSignal);
            itsMessageHandler.onShowMeRequest(theConversation, theFrom, aSharer);
        }
        else if (theSignal.isEvent("screenshareshowmerequestdeclined"))
        {
            itsMessageHandler.onShowMeRequestDeclined(theConversation, theFrom);
        }
    }

    private IPerson findController(IConversation theConversation, XmppSignalPacket theSignal)
    {
        Jid aControllerJid = theSignal.getScreenShareController();
        return getParticipant(theConversation, aControllerJid, itsCurrentUser);
    }

    private IPerson findSharer(IConversation theConversation, XmppSignalPacket theSignal)
    {
        Jid aSharerJid = theSignal.getScreenSharer();
        return getParticipant(theConversation, aSharerJid, itsCurrentUser);
    }

    /**
     * Searches the conversation's recipients first. If that lookup gives an invalid contact, it
     * returns the current user when the JID equals theirs, and otherwise returns the invalid
     * contact itself. Example: with recipients A and B and local user C, C's JID yields the
     * CurrentUser, while an unknown D yields the invalid lookup result.
     */
    public static IPerson getParticipant(IConversation theConversation, Jid theJid, CurrentUser theCurrentUser)
    {
        // The cast requires getRecipients to return a ParticipantList; any other implementation
        // throws ClassCastException.
        ParticipantList aRecipients = (ParticipantList)theConversation.getRecipients();
        IPerson aContact = aRecipients.findByJid(theJid);
        if (aContact.isValid())
        {
            return aContact;
        }
        else
        {
            if (theCurrentUser.getJid().equals(theJid))
            {
                return theCurrentUser;
            }
            else
            {
                return aContact;
            }
        }
    }

    /**
     * An external-account sender is keyed by a ConversationId built from its full from address.
     * Every other sender goes through the message-archive lookup.
     */
    private Conversation getConversationFromPacket(Packet thePacket)
    {
        Conversation aConversation = null;
        String aFromJid = thePacket.getFrom();
        
        if (ExternalAccountUtils.isExternalJid(aFromJid))
        {
            aConversation = findByConversationId(new ConversationId(aFromJid));
        }
        else
        {
            aConversation = getMessageArchiveConversationFromPacket(thePacket);
        }
        return aConversation;
    }
}
