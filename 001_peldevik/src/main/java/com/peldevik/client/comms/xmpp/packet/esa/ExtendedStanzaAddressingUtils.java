/*
 * Builds outgoing chat messages with addressing and recovers participant sets from incoming
 * messages. When sending, the participant list decides between one-to-one and group form. When
 * receiving, the presence of the addresses extension decides: without it, the from and to
 * attributes give the two participants; with it, the sender plus each listed recipient.
 * Conversation ids are derived from the resulting Participants.
 */
package com.peldevik.client.comms.xmpp.packet.esa;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.Participant;
import com.peldevik.common.model.Participants;
import com.peldevik.common.model.UserId;
import com.peldevik.common.stringmanipulators.JidUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Utilities for dealing with extended stanza addressing messages.
 *
 */
public class ExtendedStanzaAddressingUtils {

    /**
     * Checks the same element name and namespace that ExtendedStanzaAddressingPacketExtension
     * reports, so true means the packet carries an addresses extension.
     */
    public static boolean isUsingExtendedStanzaAddressing(Packet packet) {
        return packet.getExtension("addresses", "http://jabber.org/protocol/address")!=null;
    }

    public static Message createMessage(Jid currentUser, Jid otherUser, IParticipantList participants, String messageBody) {
        Message message = new Message();
        message.setBody(messageBody);
        message.setType(Message.Type.CHAT);
        addMessageAddressing(currentUser, otherUser, participants, message);
        return message;
    }

    public static void addMessageAddressing(Jid currentUser, Jid otherUser, IParticipantList participants, Message message) {
        // One-to-one chats are addressed only with from and to attributes, using the jid of the
        // first contact from getContacts, so at least one contact is expected. Group chats also
        // attach an addresses extension listing every participant.
        if (participants.isOneToOne())
            addressOneToOneChat(message, otherUser, ((Contact) participants.getContacts().iterator().next()).getJid());
        else
            addressGroupChat(message, currentUser, otherUser, participants);
    }

    private static void addressOneToOneChat(Message message, Jid currentUser, Jid otherUser) {
        message.setFrom(currentUser.toString());
        message.setTo(otherUser.toString());
    }

    private static void addressGroupChat(Message message, Jid currentUser, Jid otherUser, IParticipantList participants) {
        message.setFrom(otherUser.toString());
        message.setTo(currentUser.toString());
        ExtendedStanzaAddressingPacketExtension esa = new ExtendedStanzaAddressingPacketExtension();
        esa.addAllRecipients(participants);
        message.addExtension(esa);
    }

    public static ConversationId getConversationId(Message message) {
        Participants participants = getParticipants(message);
        // The id is built from the participants hash, so messages whose participants give the same
        // hash map to the same conversation id.
        return new ConversationId(participants.getParticipantsHash());
    }

    public static Participants getParticipants(Message message) {
        PacketExtension esaPacketExtension = (PacketExtension) message.getExtension("addresses", "http://jabber.org/protocol/address");
        // The cast relies on the registered provider having produced an
        // ExtendedStanzaAddressingPacketExtension for this element.
        if (esaPacketExtension==null)
            return getParticipantsOneToOneChat(message);
        else
            return getParticipantsGroupChat(message, ((ExtendedStanzaAddressingPacketExtension) esaPacketExtension));
    }

    private static Participants getParticipantsOneToOneChat(Message message) {
        Participant from = getParticipantFromJid(message.getFrom());
        Participant to = getParticipantFromJid(message.getTo());
        // The to address is the only other participant, and from is passed separately as the
        // sender.
        ArrayList participants = new ArrayList();
        participants.add(to);
        return new Participants(from, participants);
    }

    private static Participants getParticipantsGroupChat(Message message, ExtendedStanzaAddressingPacketExtension esaPacketExtension) {
        Participant from = getParticipantFromJid(message.getFrom());
        // The recipients listed in the extension become the other participants, in list order.
        // Nothing is filtered, so a sender who also appears as a recipient is included there too.
        List participants = getParticipantsFromJids(esaPacketExtension.getRecipients());
        return new Participants(from, participants);
    }

    public static List getParticipantsFromJids(List recipients) {
        ArrayList participants = new ArrayList();
        for (Iterator iterator = recipients.iterator(); iterator.hasNext();) {
            Jid recipient = (Jid)iterator.next();
            // Each jid is reduced to a UserId through its string form. getParticipantFromJid uses
            // the same conversion for from and to, so both paths produce matching participants.
            UserId userIdFromJidString = JidUtil.getUserIdFromJidString(recipient.toString());
            participants.add(new Participant(userIdFromJidString));
        }
        return participants;
    }

    private static Participant getParticipantFromJid(String jid) {
        UserId userIdFromJidString = JidUtil.getUserIdFromJidString(jid);
        return new Participant(userIdFromJidString);
    }
}
