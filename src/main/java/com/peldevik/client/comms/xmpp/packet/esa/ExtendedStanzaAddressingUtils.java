/*
 * Builds outgoing chat addressing and derives a conversation identity from incoming messages.
 * addMessageAddressing chooses between plain one-to-one from/to addressing and group addressing.
 * Group addressing sends to the conversation jid and carries the real recipients in an addresses
 * extension. On receipt, getOthers resolves the other parties through a lookup strategy.
 * getConversationId hashes the participant set, optionally adjusted by the add/remove-participant
 * extensions to give the set before or after a membership change.
 */
package com.peldevik.client.comms.xmpp.packet.esa;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddRemoveParticipantPacketExtensionBase;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.RemoveFromConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.utils.ThreadedConversationUtils;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.StringUtils;
import com.peldevik.common.model.ParticipantHash;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class ExtendedStanzaAddressingUtils
{
	/**
	 * Selects which set getConversationId hashes: the set named by the message, the set before the
	 * add/remove it carries, or the set after it.
	 */
	public enum ConversationType { Current, Old, New }

    public static boolean isUsingExtendedStanzaAddressing(Packet packet)
    {
    	PacketExtension extension = 
    		packet.getExtension("addresses", "http://jabber.org/protocol/address");
        return extension != null;
    }
    
	public static Message createMessage(Jid conversationId,
			Jid me, IParticipantList to, String body)
	{
		Message message = new Message();

		// Apply all the encoding and addressing to the message
		message.setBody(StringUtils.encodeNonValidXMLCharacters(body));
		message.setType(Message.Type.CHAT);
		addMessageAddressing(conversationId, me, to, message);

		return message;
	}

	public static void addMessageAddressing(Jid conversationId, Jid me, IParticipantList to,
			Message message)
	{
		addMessageAddressing(conversationId, me, to, message, false);
	}

	public static void addMessageAddressing(Jid conversationId, Jid me, IParticipantList to,
			Message message, boolean addDesc) {
		
		// Only the extension can carry desc, so a one-to-one list also takes the group path when
		// desc is requested.
		if (!to.isOneToOne() || addDesc) //Group addressing for rooms, or for normal chats when a desc is requested
			addressGroupChat(message, conversationId, me, to, addDesc);
		else
		{
			// Assumes a one-to-one list yields at least one addressable participant, since next()
			// on an empty iterator throws NoSuchElementException.
			IXmppAddressablePerson other =
                to.getXmppAddressableParticipants().iterator().next();
			addressOneToOneChat(message, me, other.getJid());
		}
	}

	private static void addressOneToOneChat(Message message, Jid me, Jid to) {
		message.setFrom(me.toString());
		message.setTo(to.toString());
	}

	private static void addressGroupChat(Message message, Jid conversationId,
			Jid me, IParticipantList to, boolean addDesc) {
		message.setFrom(me.toString());
		message.setTo(conversationId.toString());

		// Address the intended recipients
		ExtendedStanzaAddressingPacketExtension ext =
            new ExtendedStanzaAddressingPacketExtension();
        ext.addAllRecipients(to);
        ext.setIncludeDesc(addDesc);

        // We need to avoid having more than one extension of this type
		PacketExtension oldExtension =
			message.getExtension(ext.getElementName(), ext.getNamespace());
		// Because the old extension is replaced rather than added to, addressing the same message
		// twice leaves only the latest recipients.
		message.removeExtension(oldExtension);
        
		message.addExtension(ext);
	}
	
	/**
	 * Each other party is resolved by user id, and only results reporting isValid are kept. The
	 * list follows the set's order and can be shorter than it.
	 */
	public static List<IXmppAddressablePerson> getOthers(Message message, IPersonLookupStrategy lookup)
    {
        Set<IXmppAddressablePerson> others = 
            ExtendedStanzaAddressingPacketExtension.getOtherParties(message);

        List<IXmppAddressablePerson> result = new ArrayList<IXmppAddressablePerson>();

        for (IXmppAddressablePerson other : others)
        {
            IXmppAddressablePerson contact =
                lookup.lookup(other.getUserId());

            if (contact.isValid())
                result.add(contact);
        }

        return result;
    }
	
    public static ConversationId getConversationId(Message message)
    {
    	return getConversationId(message, ConversationType.Current);
    }
    
	/**
	 * @param type can be current, old, or new
	 */
	public static ConversationId getConversationId(Message message, ConversationType type)
	{
		// Web sessions carry their conversation in the message thread, so type has no effect for
		// them.
		if (ThreadedConversationUtils.isWebSession(message))
			return ThreadedConversationUtils.getConversationFromThread(message);
		else {
			ParticipantHash current = all(message);
			if (type == ConversationType.Current) {
				return new ConversationId(current.getParticipantsHash());
			}

			ParticipantHash removed = removed(message);
			ParticipantHash added = added(message);

			ParticipantHash result;
			// Example: current {me,A,B,C}, added {C}, removed {D}. Old gives {me,A,B} plus D,
			// which is {me,A,B,D}. New gives {me,A,B,C} minus D plus C, which is {me,A,B,C}.
			if (type == ConversationType.Old)
				result = current.subtract(added).add(removed);
			else
				result = current.subtract(removed).add(added);

			return new ConversationId(result.getParticipantsHash());
		}
	}
    
    private static ParticipantHash all(Message message) {
    	Set<IXmppAddressablePerson> others = ExtendedStanzaAddressingPacketExtension.getOtherParties(message);
		// The receiving user is taken from the message's 'to', so every recipient of the same
		// message builds the set from its own side.
		UserId me = IdUtils.getUserIdFromJid(new Jid(message.getTo()));
		return new ParticipantHash(toUserIds(others, me));
	}

	private static ParticipantHash added(Message message) {
		return addedOrRemoved(AddToConversationPacketExtension.get(message));
	}
    
	private static ParticipantHash removed(Message message) {
		return addedOrRemoved(RemoveFromConversationPacketExtension.get(message));
	}
	
	/**
	 * A missing extension yields an empty hash, so the subtract or add in getConversationId
	 * changes nothing.
	 */
	private static ParticipantHash addedOrRemoved(AddRemoveParticipantPacketExtensionBase extension) {
		if (extension == null)
			return new ParticipantHash();

		UserId[] userIds = extension.getUserIdCollection().toArrayOfUserIds();
		return new ParticipantHash(userIds);
	}
	
	/**
	 * The own id goes first, and the others come from each jid's user name rather than from
	 * getUserId.
	 */
	private static UserId[] toUserIds(Collection<IXmppAddressablePerson> participants, UserId me) {
		List<UserId> userIds = new ArrayList<UserId>();
		userIds.add(me);
		for (IXmppAddressablePerson person : participants) {
			String userName = person.getJid().getUserName();
			userIds.add(new UserId(userName));
		}

		return userIds.toArray(new UserId[]{});
	}
}
