/*
 * Applies incoming add and remove messages to web-share conversations held by this client. handle
 * finds the conversation by the ID in the message's addressing. When the lookup gives an invalid
 * conversation and the add extension names the recipient, a new web-session conversation is built
 * from the message. Joins are then applied before leaves, each person looked up by user ID,
 * updating the conversation, screen sharing and the message history. Removal of the current user,
 * or of the session's initiator, ends the session instead of recording a leave.
 */
package com.peldevik.client.comms.xmpp.packet.archive.comms;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.comms.xmpp.InboundMessageConverter;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.RemoveFromConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingPacketExtension;
import com.peldevik.client.comms.xmpp.provider.meeting.MeetingPacketExtensionProvider;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.Application;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.IConfCallInviteManager;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.common.model.UserId;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Handle participant changes for web sessions.
 */
public class MessageArchiveWebShareParticipantChangeHandler {
    /**
     * Collaborators are injected through the setters below. None is null-checked, so each one that
     * handle reaches must be set before a message arrives.
     */
    private ConversationStore itsConversationStore;
    private ConversationFactory itsConversationFactory;
    private IPersonLookupStrategy itsPersonLookupStrategy;
    private IConfCallInviteManager itsConfCallInviteManager;
    private ScreenShareManager itsScreenShareManager;
    private InboundMessageConverter itsInboundMessageConverter;
    private WebSessionListenerNotifier itsWebSessionListenerNotifier;
    /**
     * Held as the interface, though its setter accepts only the Application class.
     */
    private IApplication itsApplication;

    public void setApplication(
            Application aApplication) {
        itsApplication = aApplication;
    }

    public void setWebSessionListenerNotifier(
            WebSessionListenerNotifier aWebSessionListenerNotifier) {
        itsWebSessionListenerNotifier = aWebSessionListenerNotifier;
    }

    public void setInboundMessageConverter(
            InboundMessageConverter aInboundMessageConverter) {
        itsInboundMessageConverter = aInboundMessageConverter;
    }

    public void setScreenShareManager(
            ScreenShareManager aScreenShareManager) {
        itsScreenShareManager = aScreenShareManager;
    }

    public void setConfCallInviteManager(
            IConfCallInviteManager aConfCallInviteManager) {
        itsConfCallInviteManager = aConfCallInviteManager;
    }

    public void setPersonLookupStrategy(
            IPersonLookupStrategy aPersonLookupStrategy) {
        itsPersonLookupStrategy = aPersonLookupStrategy;
    }

    public void setConversationFactory(
            ConversationFactory aConversationFactory) {
        itsConversationFactory = aConversationFactory;
    }

    public void setConversationStore(
            ConversationStore aConversationStore) {
        itsConversationStore = aConversationStore;
    }

    /**
     * The store lookup must return an object rather than null, since isValid and isWebConversation
     * are called on the result directly.
     */
    public void handle(final Message aMessage) {
        ConversationId conversationId = ExtendedStanzaAddressingUtils.getConversationId(aMessage);

        IConversation conversation = itsConversationStore.findByConversationId(conversationId);
        // The freshly built conversation replaces the lookup result and is not put into the store
        // here.
        if (isSelfAddedToNewWebshare(aMessage, conversation)) {
            conversation = selfAddedToNewWebShare(conversationId, aMessage);
        }
        // A web share this client no longer holds (ended or left) takes no joins or leaves.
        if (!conversation.isWebConversation()) {
            return;
        }
        // Joins run before leaves, so when one message carries both extensions the additions are
        // applied first.
        processJoins(aMessage, conversation);
        processLeaves(aMessage, conversation);
    }

    /**
     * True only when the stored conversation is invalid, the message has an add extension, and
     * that extension's user IDs include the user taken from the message's to address. For example,
     * a message to the current user whose add list names that user qualifies; the same message
     * whose add list names only others does not.
     */
    private boolean isSelfAddedToNewWebshare(Message aMessage, IConversation aConversation) {
        boolean result = false;

        if (!aConversation.isValid()) {
            if (AddToConversationPacketExtension.isPresent(aMessage)) {
                Jid to = new Jid(aMessage.getTo());
                UserId myUserId = IdUtils.getUserIdFromJid(to);
                AddToConversationPacketExtension atcpe = AddToConversationPacketExtension.get(aMessage);
                result = atcpe.getUserIdCollection().contains(myUserId);
            }
        }

        return result;
    }

    private IConversation selfAddedToNewWebShare(ConversationId aConversationId, Message aMessage) {
        // The sender becomes the initiator, except when the sender is the current user, in which
        // case null is passed as the initiator.
        Jid from = new Jid(aMessage.getFrom());
        UserId fromUserId = IdUtils.getUserIdFromJid(from);
        CurrentUser currentUser = (CurrentUser) itsApplication.getCurrentUser();
        IXmppAddressablePerson initiator = itsPersonLookupStrategy.lookup(fromUserId);

        List<IXmppAddressablePerson> others;
        // The others come from the message's extended addressing, each resolved through the person
        // lookup.
        others = ExtendedStanzaAddressingUtils.getOthers(aMessage, itsPersonLookupStrategy);
        if (currentUser.isMe(from)) {
            initiator = null;
        }

        // Without a meeting extension, the freshly made empty voice and web conferencing objects
        // are passed instead of null.
        MeetingPacketExtension meetingExt = MeetingPacketExtensionProvider.get(aMessage);
        MeetingWebConferencing meetingWebConferencing = new MeetingWebConferencing();
        MeetingVoiceConferencing meetingVoiceConferencing = new MeetingVoiceConferencing();
        if (meetingExt != null) {
            meetingWebConferencing = meetingExt.getMeetingWebConferencing();
            meetingVoiceConferencing = meetingExt.getMeetingVoiceConferencing();
        }

        // No user notification is given, whereas start in the web-share comms passes the one from
        // the server's reply.
        IConversation conversation = itsConversationFactory.createWebSessionConversation(
                aConversationId, initiator, others, 
                meetingVoiceConferencing, meetingWebConferencing, null);

        return conversation;
    }

    private void processJoins(Message aMessage, IConversation aConversation) {
        AddToConversationPacketExtension addToConvExtn = AddToConversationPacketExtension.get(aMessage);
        if (addToConvExtn != null) {
            for (UserId userId : addToConvExtn.getUserIdCollection()) {
                // Casts to the concrete Conversation, so the store and factory must hand back that
                // class.
                joined(userId, (Conversation) aConversation, aMessage);
            }
        }
    }

    private void processLeaves(Message aMessage, IConversation aConversation) {
        RemoveFromConversationPacketExtension removeFromConvExtn = RemoveFromConversationPacketExtension.get(aMessage);
        if (removeFromConvExtn != null) {
            for (UserId userId : removeFromConvExtn.getUserIdCollection()) {
                left(userId, (Conversation) aConversation, aMessage);
            }
        }
    }

    private void joined(
            UserId aUserId,
            Conversation aConversation,
            Message aMessage) {
        IXmppAddressablePerson joined = itsPersonLookupStrategy.lookup(aUserId);
        aConversation.contactJoined(joined);
        // Screen sharing and a resent conference call invite apply only when someone else joins;
        // the current user's own join still records a join message.
        if (!joined.isMe()) {
            itsScreenShareManager.onPersonJoinedConversation(aConversation, joined);
            itsConfCallInviteManager.resendConfCallInviteFor(aConversation);
        }
        aConversation.addMessage(
                itsInboundMessageConverter.convertJoin(aMessage, joined));
    }

    private void left(
            UserId aUserId,
            Conversation aConversation,
            Message aMessage) {
        IXmppAddressablePerson left = itsPersonLookupStrategy.lookup(aUserId);

        // Removal of the current user ends the session locally without calling contactLeft or the
        // screen share manager.
        if (left.isMe()) {
            // being removed from the web share
            sessionEnded(left, aConversation, aMessage);
        }
        else {
            // another participant leaving
            //  - the initiator leaving ends the session
            if (aConversation.isWebConversation() && left.equals(aConversation.getWebSession().getInitiator())) {
                sessionEnded(left, aConversation, aMessage);
            }
            else {
                // Any other leaver is removed from the conversation and from screen sharing before
                // the leave message is recorded.
                aConversation.contactLeft(left);
                itsScreenShareManager.onPersonLeftConversation(aConversation, left);
                aConversation.addMessage(
                        itsInboundMessageConverter.convertLeave(aMessage, left));
            }
        }

    }

    /**
     * Marks the conversation as closed by the initiator even when the trigger was the current
     * user's own removal. It then records an end message naming who left and notifies web-session
     * listeners. The participant list is not changed here.
     */
    private void sessionEnded(
            IXmppAddressablePerson left,
            Conversation aConversation,
            Message aMessage) {
        aConversation.setIsConversationClosedByInitiator(true);
        aConversation.addMessage(
                itsInboundMessageConverter.convertEnd(aMessage, left));
        itsWebSessionListenerNotifier.notifyOfEnd(aConversation);
    }
}
