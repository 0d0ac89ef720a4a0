/*
 * Builds and sends one conference call signal packet to a conversation and records a matching info
 * message in that conversation's history. Each instance is bound to one conversation and
 * reformatter; setMeetingVoiceConferencing must be called before invite for the packet to carry
 * the call details, while inviteEnd sends whatever was set, null if nothing.
 */
package com.peldevik.client.model.impl.confcallinvite;

import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

public class ConfCallInviteMessageMaker {
    private final IConversation itsConversation;
    private final SignalMessageBodyReformatter itsMessageBodyReformatter;

    public void setMeetingVoiceConferencing(MeetingVoiceConferencing aMeetingVoiceConferencing) {
        itsMeetingVoiceConferencing = aMeetingVoiceConferencing;
    }

    private MeetingVoiceConferencing itsMeetingVoiceConferencing;

    public ConfCallInviteMessageMaker(IConversation aConversation, SignalMessageBodyReformatter aMessageBodyReformatter) {
        itsConversation = aConversation;
        itsMessageBodyReformatter = aMessageBodyReformatter;
    }

    public void invite() {
        send("confcallinvite");
    }

    public void inviteEnd() {
        send("confcallinviteend");
    }

    /**
     * Sends first and records locally after, so the history entry is added only when sendMessage
     * returns without throwing; a null message from the reformatter adds nothing.
     */
    private void send(String signalType) {
        XmppSignalPacket packet = new XmppSignalPacket(signalType);
        packet.setMeetingVoiceConferencing(itsMeetingVoiceConferencing);
        
        itsConversation.sendMessage(packet);
        addInfoMessageToChatHistory(itsConversation, packet);
    }

    private void addInfoMessageToChatHistory(IConversation aGroup, XmppSignalPacket aSignal) {
        Message message = itsMessageBodyReformatter.createMessageFromUserSentSignal(aSignal, aGroup);
        if (message != null)
            aGroup.addMessage(message);
    }

}
