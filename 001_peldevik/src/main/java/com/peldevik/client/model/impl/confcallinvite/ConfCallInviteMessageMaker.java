/*
 * Sends one conference call invite signal of a given type to a conversation and then records it in
 * that conversation's chat history. Each instance is bound to a single type and conversation;
 * invite and inviteEnd differ only in the signal name passed to send.
 */
package com.peldevik.client.model.impl.confcallinvite;

import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.Message;

public class ConfCallInviteMessageMaker {

    public ConfCallInviteMessageMaker(String aType, IConversation aConversation, SignalMessageBodyReformatter aMessageBodyReformatter) {
        itsType = aType;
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
     * The signal is sent first, and the history message is then built from the same packet, so it
     * reflects the type set here.
     */
    private void send( String aSignal ) {
        XmppSignalPacket packet = new XmppSignalPacket(aSignal);
        packet.setType(itsType);
        itsConversation.sendSignal(packet);
        
        // This info message is stored in chat history 
        addInfoMessageToChatHistory(itsConversation, packet);
    }

    private void addInfoMessageToChatHistory(IConversation aConversation, XmppSignalPacket anXmppSignalPacket) {
        Message msg = itsMessageBodyReformatter.createMessageFromUserSentSignal(anXmppSignalPacket, aConversation);
        // The reformatter may return null, in which case nothing is added to history.
        if (msg != null ) {
            aConversation.addMessage(msg);
        }
    }
    
    private final String itsType;
    final private IConversation itsConversation; // not optional
    final private SignalMessageBodyReformatter itsMessageBodyReformatter;
}
