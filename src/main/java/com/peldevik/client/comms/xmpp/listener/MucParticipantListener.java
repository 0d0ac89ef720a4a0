/*
 * Follows joins and leaves in multi-user rooms from room presence stanzas. It updates the
 * Conversation and the screen-share manager, and for web conversations it also posts system
 * messages. The filter passes Presence packets that carry the muc#user extension. processPacket
 * skips join responses and presences without an item. It then finds the conversation from the room
 * JID through the inherited findByConversationId and the person through a per-conversation lookup
 * strategy. Available presence goes to joined and unavailable presence goes to left; other types
 * are ignored. The owner affiliation marks the session initiator. All five setters must run before
 * packets arrive.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.muc.MucUtils;
import com.peldevik.client.comms.xmpp.muc.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.muc.WebSessionPendingJoinResponseManager;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.NullPerson;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.client.util.resources.IResources;

import java.util.Date;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;

public class MucParticipantListener extends MessageListenerBase implements PacketListener, PacketFilter {
	
    /**
     * Built once in the constructor: Presence type AND a muc#user "x" extension. accept only
     * delegates to it.
     */
    private final PacketFilter itsFilter;
    private ScreenShareManager itsScreenShareManager;
    private WebSessionPendingJoinResponseManager itsJoinResponseManager;
    private WebSessionListenerNotifier itsWebSessionListenerNotifier;
    private IResources itsResources;
    private PersonLookupStrategyFactory itsMucPersonLookupStrategyFactory;

    public MucParticipantListener() {
        PacketTypeFilter packetTypeFilter = new PacketTypeFilter(Presence.class);
        PacketExtensionFilter packetExtensionFilter = new PacketExtensionFilter("x", "http://jabber.org/protocol/muc#user");
        itsFilter = new AndFilter(packetTypeFilter, packetExtensionFilter);
    }

    public void setJoinResponseManager(WebSessionPendingJoinResponseManager aJoinResponseManager) {
        itsJoinResponseManager = aJoinResponseManager;
    }

    public void setMucPersonLookupStrategyFactory(PersonLookupStrategyFactory aFactory) {
        itsMucPersonLookupStrategyFactory = aFactory;
    }

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    public void setScreenShareManager(ScreenShareManager aScreenShareManager) {
        itsScreenShareManager = aScreenShareManager;
    }

    public void setWebSessionListenerNotifier(WebSessionListenerNotifier aWebSessionListenerNotifier) {
        itsWebSessionListenerNotifier = aWebSessionListenerNotifier;
    }

    public boolean accept(Packet aPacket) {
        return itsFilter.accept(aPacket);
    }

    public void processPacket(Packet aPacket) {
        // Presences that the join-response manager recognises are not processed any further here.
        if (itsJoinResponseManager.isJoinResponse(aPacket)) {
            return;
        }
        Presence presence = (Presence)aPacket;
        MUCUser mucUser = (MUCUser)presence.getExtension("x", "http://jabber.org/protocol/muc#user");
        // A presence with no item gives no participant change, so it is ignored.
        Object obj = mucUser.getItem();
        if (obj == null) {
            return;
        }
        Conversation conversation = getConversationFromPacket(aPacket);
        if (!conversation.isValid()) {
            return;
        }
        IPerson person = getFrom(aPacket, conversation);
        // A person passes if valid or if it is the local user. The local user's unavailable
        // presence must reach left, where it closes the session.
        if (!person.isValid() && !person.isMe()) {
            return;
        }
        // Computed before the type check but used only for joins.
        boolean flag = isOwner(mucUser);
        // The local user is never reported as joining; only other people's available presence
        // counts.
        if (presence.getType() == Presence.Type.AVAILABLE && !person.isMe()) {
            joined(conversation, person, flag);
        }
        else if (presence.getType() == Presence.Type.UNAVAILABLE) {
            left(conversation, person);
        }
    }

    /**
     * Room presence names its sender in the room JID, so the MUC strategies find the person.
     */
    protected IPerson getFrom(Packet aPacket, IConversation aConversation) {
        // A null conversation gives a NullPerson, which the validity check in processPacket then
        // rejects.
        if (aConversation == null) {
            return new NullPerson();
        }
        // The strategy is chosen per conversation and resolves the full room JID of the sender.
        return itsMucPersonLookupStrategyFactory.get(aConversation).lookup(aPacket.getFrom(), aConversation);
    }

    protected Conversation getConversationFromPacket(Packet aPacket) {
        String s = aPacket.getFrom();
        ConversationId conversationId = MucUtils.getConversationIdFromRoomJid(s);
        return findByConversationId(conversationId);
    }

    /**
     * Every join updates the conversation and the screen-share manager. Only web conversations
     * then post a message: an owner join records the initiator and posts the start text, and any
     * other join posts the joined toast text.
     */
    private void joined(Conversation aConversation, IPerson aPerson, boolean aFlag) {
        aConversation.contactJoined(aPerson);
        itsScreenShareManager.onPersonJoinedConversation(aConversation, aPerson);
        if (!aConversation.isWebConversation()) {
            return;
        }
        if (aFlag) {
            webSessionJoinedByInitiator(aConversation, aPerson);
            return;
        }
        else {
            // The message type picks the text key in addJoinLeaveMessage.
            addJoinLeaveMessage(aConversation, aPerson, Message.MessageType.WebShareJoined);
            return;
        }
    }

    /**
     * Leaves in conversations that are not web conversations cause no change at all. When the
     * local user leaves, the session is closed as if by the initiator, and no per-person leave is
     * recorded.
     */
    private void left(Conversation aConversation, IPerson aPerson) {
        if (!aConversation.isWebConversation()) {
            return;
        }
        if (aPerson.isMe()) {
            webSessionClosedByInitiator(aConversation);
            return;
        }
        aConversation.contactLeft(aPerson);
        itsScreenShareManager.onPersonLeftConversation(aConversation, aPerson);
        addJoinLeaveMessage(aConversation, aPerson, Message.MessageType.WebShareLeft);
    }

    private void webSessionClosedByInitiator(Conversation aConversation) {
        // Marks the conversation as closed first, then posts the closing text credited to the
        // stored initiator, then tells web-session listeners it has ended.
        aConversation.setIsConversationClosedByInitiator(true);
        addInfoMessage(aConversation, aConversation.getWebSession().getInitiator(), "web.share.closed");
        itsWebSessionListenerNotifier.notifyOfEnd(aConversation);
    }

    private void webSessionJoinedByInitiator(Conversation aConversation, IPerson aInitiator) {
        // The initiator is stored here so that a later close message can credit them.
        aConversation.getWebSession().setInitiator(aInitiator);
        addInfoMessage(aConversation, aInitiator, "web.share.started");
    }

    private void addJoinLeaveMessage(Conversation aConversation, IPerson aPerson, Message.MessageType aType) {
        // Defaults to the joined key; only WebShareLeft switches to the left key.
        String s = "toaster.websharejoined.text";
        if (aType == Message.MessageType.WebShareLeft) {
            s = "toaster.webshareleft.text";
        }
        addMessage(aConversation, aPerson, aType, s);
    }

    private void addInfoMessage(Conversation aConversation, IPerson aPerson, String aMessageKey) {
        addMessage(aConversation, aPerson, Message.MessageType.SystemGeneratedInfoMessage, aMessageKey);
    }

    private void addMessage(Conversation aConversation, IPerson aPerson, Message.MessageType aType, String aMessageKey) {
        // The key is looked up in the resources, so the message holds localised text, not the key
        // itself.
        String s = itsResources.getString(aMessageKey);
        Message message = new Message(aPerson, s);
        message.setType(aType);
        // A live presence, so the message is stamped with the local time.
        message.setTimestamp(new Date());
        aConversation.addMessage(message);
    }

    private boolean isOwner(MUCUser aMUCUser) {
        MUCUser.Item item = aMUCUser.getItem();
        if (item == null) {
            return false;
        }
        else {
            // Compared with the constant first, so a null affiliation gives false instead of
            // throwing.
            return "owner".equals(item.getAffiliation());
        }
    }

    /**
     * Loads a class by name. It declares Throwable because initCause returns Throwable, and that
     * result is what gets thrown.
     */
    static Class class$(String s1) throws Throwable {
        try {
            return Class.forName(s1);
        }
        catch (ClassNotFoundException _ex) {
            throw new NoClassDefFoundError().initCause(_ex);
        }
    }
}
