/*
 * Runs the web-share flavour of the inherited chat comms. Starting a session sends an IQ request
 * and turns the reply into a conversation, while leaving goes out as an addressed message. start
 * builds the request, sends it through the shared XMPP comms manager and hands the result or a
 * timeout to the caller's callback. Outbound messages pass through transmitMessage, which stamps
 * the conversation's thread and addressing before sending. Conversation activation and history
 * fetching are overridden with empty bodies.
 */
package com.peldevik.client.comms.xmpp.packet.archive.comms;

import com.peldevik.client.comms.xmpp.ParticipantsSet;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.RemoveFromConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingPacketExtension;
import com.peldevik.client.comms.xmpp.packet.utils.ThreadedConversationUtils;
import com.peldevik.client.comms.xmpp.packet.websession.request.GetWebSessionForParticipantsRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.request.GetWebSessionRequestIQ;
import com.peldevik.client.comms.xmpp.packet.websession.response.WebSessionInboundIQ;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.UserIdCollection;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.common.model.usernotification.UserNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

public class MessageArchiveWebShareComms extends MessageArchiveChatComms {

    @Override
    public void start(
            final List<? extends IPerson> aParticipantsAsContact,
            final IConversationFoundOrCreatedCallback aCallback,
            final ConversationFactory aFactory,
            final MeetingVoiceConferencing aMeetingVoiceConferencing,
            final MeetingWebConferencing aMeetingWebConferencing) {

        // The subject is always empty here, and the meeting PIN only reaches the request when
        // there are no participants, as createStartRequestIq shows.
        final IQ iq = createStartRequestIq(aParticipantsAsContact, "", aMeetingWebConferencing.getMeetingPin());

        // Both outcomes end in aCallback: a conversation, possibly a blocked one, on a result, and
        // onTimeout otherwise.
        IqResultHandlerAdapter resultHandler = new IqResultHandlerAdapter(iq) {

            @Override
            public void onResult(IQ aIq) {
                // The cast assumes the reply to either request type is parsed as a
                // WebSessionInboundIQ; any other IQ class would throw ClassCastException here.
                WebSessionInboundIQ webSessionIQ = (WebSessionInboundIQ)aIq;
                String session = webSessionIQ.getSession();
                UserNotification userNotification = webSessionIQ.getUserNotification();

                // null session means no session was created; report a blocked conversation
                if (session == null) {
                    // The blocked placeholder is a bare Conversation that is never announced to
                    // conversation listeners; it only carries the notification back to the caller.
                    Conversation aConversation = new Conversation();
                    aConversation.setFeatureStatusNotification(userNotification);
                    aConversation.setFeatureBlocked(true);
                    aCallback.conversationFoundOrCreated(aConversation);
                } else {
                    // The session string is read as a thread value and mapped to the conversation
                    // ID, the same ID that transmitMessage later writes back as the thread.
                    ConversationId conversationId = ThreadedConversationUtils.getConversationFromThread(session);
                    IConversation conversation = aFactory.createWebSessionConversation(conversationId,
                            itsCurrentUser,
                            aParticipantsAsContact,
                            aMeetingVoiceConferencing,
                            aMeetingWebConferencing,
                            userNotification);
                    // Listeners learn of the new conversation before the caller's callback runs.
                    itsConversationListenerNotifier.notifyOfConversationsAdded(
                            Arrays.asList(conversation));
                    aCallback.conversationFoundOrCreated(conversation);
                }
            }

            @Override
            public void onTimeout() {
                aCallback.onTimeout();
            }
        };

        itsXmppCommsManager.sendIq(iq, resultHandler);
    }

    /**
     * Chooses the request by participant count. With none, a plain web-session request carries
     * subject and PIN. Otherwise a per-participants request carries subject and an address string,
     * and no PIN. For example, two contacts yield an address string built from three user IDs: the
     * two plus the current user.
     */
    private IQ createStartRequestIq(List<? extends IPerson> aParticipantsAsContact,
                                    String aSubject,
                                    String aConferenceRoomPin) {
        IQ iq;
        if (aParticipantsAsContact.size() == 0) {
            iq = new GetWebSessionRequestIQ(aSubject, aConferenceRoomPin);
        }
        else {
            //Add the person themselves to the list of addresses, for purposes of the xmpp addresses only
            List<IPerson> listWithMe = new ArrayList<IPerson>(aParticipantsAsContact);
            listWithMe.add(itsCurrentUser);
            String addressesString = ParticipantsSet.getSortedParticipantsUserIds(listWithMe);
            iq = new GetWebSessionForParticipantsRequestIQ(addressesString, aSubject);
        }
        return iq;
    }

    @Override
    public void leave(Conversation aConversation) {
        // Only the current user's ID goes into the removal extension, so the message announces
        // this user leaving rather than removing anyone else.
        UserIdCollection participants = new UserIdCollection();
        participants.add(itsCurrentUser.getUserId());
        RemoveFromConversationPacketExtension extension = new RemoveFromConversationPacketExtension();
        extension.addUsers(participants);

        // The remaining recipients become both the addresses of the new message and the
        // participant list passed to transmitMessage.
        ParticipantList others = new ParticipantList();
        others.add(aConversation.getRecipients().getParticipants());

        Message message = ExtendedStanzaAddressingUtils.createMessage(getServerJid(),
                itsCurrentUser.getJid(), others, null);
        message.addExtension(extension);
        transmitMessage(aConversation, message, others);
    }

    @Override
    protected void transmitMessage(Conversation aConversation, Message aMessage, IParticipantList aOtherParticipants) {
        // Mirrors start, which derives the conversation ID from the session thread.
        ThreadedConversationUtils.setThreadFromConversation(aConversation.getConversationId(), aMessage);
        ExtendedStanzaAddressingUtils.addMessageAddressing(
                getServerJid(), itsCurrentUser.getJid(), aOtherParticipants, aMessage, true);

        // Only messages that add people carry the voice and web conferencing details. The
        // participant change handler reads this extension when the current user is added to a web
        // share it does not yet hold.
        if (AddToConversationPacketExtension.isPresent(aMessage)) {
            MeetingVoiceConferencing meetingVoiceConferencing = aConversation.getConferenceCall().getDetails();
            MeetingWebConferencing meetingWebConferencing = aConversation.getWebConferencingDetails();
            aMessage.addExtension(new MeetingPacketExtension(meetingVoiceConferencing, meetingWebConferencing, false));
        }

        // Sent without a result handler, unlike the IQ in start.
        itsXmppCommsManager.sendPacket(aMessage);
    }

    @Override
    protected void createOrActivateConversation(Conversation aConversation, IParticipantList aParticipantList) {
        //not used - no message sent to notify the other parties
    }

    @Override
    public void fetchChatHistory(Collection<IXmppAddressablePerson> aContacts, IConversation aConversation) {
        //no history for web sessions
    }
}
