/*
 * Handles invitations to multi-user rooms; the same instance serves as its own packet filter and
 * its own listener. accept passes non-error messages that carry a muc#user extension with an
 * invite. processPacket drops replayed messages and takes the conversation id from the sender's
 * room JID. If the message has an XmppSignalPacket, participants are built from its JIDs. If not,
 * the invite is treated as a web session, which gets a WebSession for the room and an empty
 * participant list. The conversation factory then finds or creates the conversation, given two
 * sequence numbers that may each be null. All three setters must run before packets arrive.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.muc.MucUtils;
import com.peldevik.client.comms.xmpp.packet.conversation.Delay;
import com.peldevik.client.comms.xmpp.packet.conversation.LastReadMessagePacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.comms.xmpp.provider.LastReadMessageProvider;
import com.peldevik.client.comms.xmpp.search.SearchUserNotFoundException;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.WebSession;
import com.peldevik.client.model.impl.usernetwork.ConversationInviteContactAdder;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.MUCUser;

public class MucInvitationListener implements PacketListener, PacketFilter
{
    private ContactStore itsContactStore;
    private ConversationFactory itsConversationFactory;
    private ConversationInviteContactAdder itsConversationInviteContactAdder;

    public MucInvitationListener()
    {
    }

    public void setConversationInviteContactAdder(ConversationInviteContactAdder aConversationInviteContactAdder)
    {
        itsConversationInviteContactAdder = aConversationInviteContactAdder;
    }

    public void setConversationFactory(ConversationFactory aConversationFactory)
    {
        itsConversationFactory = aConversationFactory;
    }

    public void setContactStore(ContactStore aContactStore)
    {
        itsContactStore = aContactStore;
    }

    public boolean accept(Packet aPacket)
    {
        // Read as Object and cast only after the null check.
        Object xNode = (aPacket.getExtension("x", "http://jabber.org/protocol/muc#user"));
        if (xNode == null) {
            return false;
        }
        // A muc#user extension with no invite element is ordinary room traffic, not an invitation.
        if (((MUCUser)xNode).getInvite() == null) {
            return false;
        }
        Message message = (Message)aPacket;
        // Error messages are rejected even when they carry an invite.
        if (message.getType() == Message.Type.ERROR) {
            return false;
        }
        return true;
    }

    public void register(XMPPConnection aConnection)
    {
        // The same object acts as the filter, and a wrapped copy of it acts as the listener.
        aConnection.addPacketListener(EdtListener.wrap(this), this);
    }

    public void processPacket(Packet aPacket)
    {
        Message message = (Message)aPacket;
        // Messages that Delay marks as replays are dropped, so they never create or reopen a
        // conversation.
        if (Delay.isMessageReplay(message)) {
            return;
        }
        String s = aPacket.getFrom();

        ConversationId conversationId = MucUtils.getConversationIdFromRoomJid(s);
        XmppSignalPacket xmppSignalPacket = XmppSignalPacket.get(aPacket);
        // True when there is no signal packet. It controls both the WebSession creation and the
        // empty participant list.
        boolean flag = xmppSignalPacket == null;
        WebSession webSession = createWebSessionIfNeeded(s, flag);
        try {
            // Only SearchUserNotFoundException is caught. It is logged at fine level, and the
            // invite is dropped without calling the factory.
            List list = getParticipants(xmppSignalPacket, flag);
            MessageSequenceNumber messageSequenceNumber = extractLastReadSequenceNumber(message);
            MessageSequenceNumber messageSequenceNumber1 = extractInviteSequenceNumber(message);
            itsConversationFactory.findOrCreateFromInvite(conversationId, list, webSession, messageSequenceNumber, messageSequenceNumber1);
        }
        catch (SearchUserNotFoundException searchUserNotFoundException) {
            PeldevikLogger.getLogger().fine(searchUserNotFoundException.getMessage());
        }
    }

    /**
     * Returns an empty list when aFlag is set. Otherwise it resolves each signal JID: the local
     * user is left out, and an invalid contact is replaced by one added through the invite adder.
     * Example: signal JIDs for the local user, a known contact and an unknown JID give a list of
     * the known contact and the newly added one.
     */
    private List getParticipants(XmppSignalPacket aXmppSignalPacket, boolean aFlag)
    {
        List list = new ArrayList();
        if (aFlag) {
            return list;
        }
        Collection jIDList = aXmppSignalPacket.getJids();
        for (Iterator iterator = jIDList.iterator(); iterator.hasNext();) {
            Jid jid = (Jid)iterator.next();
            Contact contact = itsContactStore.findByJid(jid);
            if (contact.isMe()) {
                continue;
            }
            if (!contact.isValid()) {
                contact = itsConversationInviteContactAdder.addContactFromConversationInvite(jid);
            }
            list.add(contact);
        }
        return list;
    }

    private MessageSequenceNumber extractLastReadSequenceNumber(Message aMessage)
    {
        // Returns null when the message has no last-read extension.
        LastReadMessagePacketExtension lastReadMessagePacketExtension = LastReadMessageProvider.extract(aMessage);
        if (lastReadMessagePacketExtension == null)
        {
            return null;
        }
        return lastReadMessagePacketExtension.getSequenceNumber();
    }

    private MessageSequenceNumber extractInviteSequenceNumber(Message aMessage)
    {
        MessageSequenceNumber messageSequenceNumber;
        try
        {
            // The packet id is parsed as the invite's sequence number. Any exception during
            // parsing gives null instead of failing the whole invite.
            messageSequenceNumber = new MessageSequenceNumber(aMessage.getPacketID());
        }
        catch(Exception _ex)
        {
            messageSequenceNumber = null;
        }
        return messageSequenceNumber;
    }

    /**
     * Only invites without a group signal get a WebSession; for all others it returns null.
     */
    private WebSession createWebSessionIfNeeded(String aRoomJid, boolean aWasMessageSentWithoutGroupSignal)
    {
        if (aWasMessageSentWithoutGroupSignal) {
            return new WebSession(new Jid(aRoomJid));
        }
        return null;
    }
}
