/*
 * Implements the chat-comms interface for conversations tied to a web session held in a MUC room.
 * start() asks the server for a session with an IQ and turns the reply into a conversation through
 * the factory. join() hands the actual room entry to a fresh WebSessionMucJoiner, which records
 * the nickname it ended up using on the WebSession; leave() and end() then rely on that stored
 * nickname. Messages, signals and invites are all built by MucUtils and sent through
 * XmppCommsManager. All setters must be called before use.
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.ParticipantsSet;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.ISignalPacketExtension;
import com.peldevik.client.comms.xmpp.packet.websession.request.EndWebSessionRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.request.GetWebSessionForParticipantsRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.request.GetWebSessionRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.FullJid;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.WebSession;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.common.StringUtils;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class WebSessionChatComms implements IXmppChatComms {
    private CurrentUser itsCurrentUser;
    private MucUtils itsMucUtils;
    private XmppCommsManager itsXmppCommsManager;
    private WebSessionPendingJoinResponseManager itsJoinResponseManager;
    private WebSessionListenerNotifier itsWebSessionListenerNotifier;

    public void setMucUtils(MucUtils aMucUtils) {
        itsMucUtils = aMucUtils;
    }

    public void setJoinResponseManager(WebSessionPendingJoinResponseManager aJoinResponseManager) {
        itsJoinResponseManager = aJoinResponseManager;
    }

    public void setXmppCommsManager(XmppCommsManager aXmppCommsManager) {
        itsXmppCommsManager = aXmppCommsManager;
    }

    public void setCurrentUser(CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    public void setWebSessionListenerNotifier(WebSessionListenerNotifier aWebSessionListenerNotifier) {
        itsWebSessionListenerNotifier = aWebSessionListenerNotifier;
    }

    /**
     * A "block" policy status still calls back, but with an empty Conversation marked as blocked
     * instead of a room conversation. Without a result only the handler adapter acts, and
     * the callback may never run.
     */
    public void start(final List aParticipants, final IConversationFoundOrCreatedCallback aCallback, final ConversationFactory aFactory,
                      final String aPassword) {
        IQ iq = createStartRequestIq(aParticipants, aPassword);
        IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(iq) {
            public void onResult(IQ result) {
                WebSessionInboundIQ inboundIQ = (WebSessionInboundIQ) result;
                // The status and message come from the server's web share usage policy. Apart from
                // XML unescaping of the message, both are passed into the conversation unchanged.
                String status = inboundIQ.getWebShareUsagePolicyStatus();
                String message = StringUtils.unescapeFromXML(inboundIQ.getWebShareUsagePolicyMessage());
                if (status.equals("block")) {
                    Conversation blocked = new Conversation();
                    blocked.setFeatureBlocked(true);
                    aCallback.conversationFoundOrCreated(blocked);
                } else {
                    // The reply's session value is the room's JID, and the conversation id is
                    // derived from it through MucUtils.
                    Jid session = new Jid(inboundIQ.getSession());

                    ConversationId conversationId = MucUtils.getConversationIdFromRoomJid(session.toString());
                    IConversation conversation = aFactory.createMucRoomWebSessionConversation(conversationId,
                            itsCurrentUser, aParticipants, session, aPassword, status, message);

                    aCallback.conversationFoundOrCreated(conversation);
                }
            }
        };
        // The callback runs inside the result handler, so it fires only after the reply arrives,
        // not before this method returns.
        itsXmppCommsManager.sendIq(iq, resultHandler);
    }

    /**
     * Room web sessions carry no conferencing, and are started here with an empty password.
     */
    public void start(List aParticipants, IConversationFoundOrCreatedCallback aCallback, ConversationFactory aFactory,
                      MeetingVoiceConferencing aVoiceConferencing, MeetingWebConferencing aWebConferencing) {
        start(aParticipants, aCallback, aFactory, "");
    }

    /**
     * With no participants, a plain session request is sent. Otherwise the current user is added
     * to a copy of the list, leaving the caller's list untouched, and the user ids from
     * ParticipantsSet form the request.
     */
    private IQ createStartRequestIq(final List aParticipants, final String aPassword) {
        if (aParticipants.size() == 0) {
            return new GetWebSessionRequestIQ(aPassword, null);
        }
        List with_me = new ArrayList(aParticipants);
        with_me.add(itsCurrentUser);

        String participantsList = ParticipantsSet.getSortedParticipantsUserIds(with_me);
        return new GetWebSessionForParticipantsRequestIQ(participantsList, aPassword);
    }

    public void end(Conversation aConversation) {
        // Leaves the room first in every case. Only the user who initiated the session also asks
        // the server to end it; other participants just drop out.
        leave(aConversation);

        WebSession session = aConversation.getWebSession();
        if (session.isInitiatedByMe()) {
            EndWebSessionRequestIQ iq = new EndWebSessionRequestIQ(session.getRoomJid());
            itsXmppCommsManager.sendPacket(iq);
        }
    }

    public void join(Conversation aConversation) {
        // A new joiner per call keeps its own attempt count, so each join starts with the plain
        // nickname before trying numbered ones.
        WebSessionMucJoiner joiner = new WebSessionMucJoiner();
        joiner.setCommsManager(itsXmppCommsManager);
        joiner.setMucUtils(itsMucUtils);
        joiner.setNickToJoinWith(itsCurrentUser.getNickname());
        joiner.setWebSession(aConversation.getWebSession());
        joiner.setJoinResponseManager(itsJoinResponseManager);
        joiner.setConversation(aConversation);
        joiner.setWebSessionListenerNotifier(itsWebSessionListenerNotifier);

        joiner.join();
    }

    /**
     * Uses the nickname stored on the WebSession rather than the current user's nickname, because
     * the joiner may have joined as a numbered variant. The unavailable presence must target that
     * exact room/nick address.
     */
    public void leave(Conversation aConversation) {
        String roomName = itsMucUtils.getRoomNameFrom(aConversation);
        String nickname = aConversation.getWebSession().getNickNameIJoinedAs();

        Presence presence = new Presence(Presence.Type.UNAVAILABLE);
        presence.setTo(itsMucUtils.createMucAddressWithNick(roomName, nickname));
        itsXmppCommsManager.sendPacket(presence);
    }

    public void sendMessage(Conversation aConversation, String aMessage) {
        Message message = itsMucUtils.createMessage(aConversation, aMessage);
        itsXmppCommsManager.sendPacket(message);
    }

    public void sendMessage(Conversation aConversation, IMessageExtension aContent) {
        // Sends no text body, only the extension.
        sendMessage(aConversation, null, aContent);
    }

    public void sendMessage(Conversation aConversation, String aMessage, IMessageExtension aContent) {
        Message message = itsMucUtils.createMessage(aConversation, aMessage);
        // A null extension sends a text-only message.
        if (aContent != null) {
            message.addExtension(aContent);
        }
        itsXmppCommsManager.sendPacket(message);
    }

    public void markMessagesAsRead(Conversation aConversation, MessageSequenceNumber aFirst, MessageSequenceNumber aLast) {
    }

    public void sendSignal(Conversation aConversation, ISignalPacketExtension aPacketExtension) {
        itsMucUtils.sendSignalToConversation(aConversation, aPacketExtension);
    }

    public void addUsersToConversation(Conversation aConversation, Collection aJidsToAdd) {
        inviteParticipants(aConversation, aJidsToAdd);
    }

    public static String getNicknameFromMucJid(FullJid aFullJid) {
        return aFullJid.getNickname();
    }

    /**
     * Despite the parameter name, each element must be a Contact, or the cast fails. A null
     * collection sends nothing. Unlike the invites sent at room creation, these carry no
     * addcontacts signal.
     */
    private void inviteParticipants(Conversation aConversation, Collection aJidsToAdd) {
        if (aJidsToAdd == null) return;

        for (Iterator iterator = aJidsToAdd.iterator(); iterator.hasNext();) {
            Contact next = (Contact) iterator.next();
            Message message = itsMucUtils.createInvite(aConversation, next.getJid());
            itsXmppCommsManager.sendPacket(message);
        }
    }

    public void fetchChatHistory(Collection aParticipants, IConversation aSelectedConversation) {
    }
}
