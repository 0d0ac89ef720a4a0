package com.peldevik.client.comms.xmpp.packet.utils;

import com.peldevik.client.comms.xmpp.MessageBodyReformatter;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;

import org.jivesoftware.smack.packet.Message;

/**
 * Centralises the extra logic that is applied to incoming messages: the message body
 * is reformatted if needed, otherwise the signal level data is applied to the message.
 * 
 * @see SignalMessageBodyReformatter
 *
 */
public class MessageProcessor {

    private SignalMessageBodyReformatter itsSignalMessageBodyReformatter;
    private MessageBodyReformatter itsMessageBodyReformatter;

    public void setMessageBodyReformatter(MessageBodyReformatter aMessageBodyReformatter) {
        itsMessageBodyReformatter = aMessageBodyReformatter;
    }

    public void setSignalMessageBodyReformatter(SignalMessageBodyReformatter aReformatter) {
        itsSignalMessageBodyReformatter = aReformatter;
    }

    public void formatMessageCorrectly(Message aSource, IConversation aConversation, com.peldevik.client.model.Message aDest) {
        // Pulls the signal extension out of the raw packet and delegates to the overload below.
        formatMessageCorrectly( XmppSignalPacket.get(aSource), aConversation, aDest);
    }

    public void formatMessageCorrectly(XmppSignalPacket aSignal, IConversation aConversation, com.peldevik.client.model.Message aDest) {

        // Signal data is only applied when the body was not reformatted; a reformatted body is
        // left as is.
        if (!itsMessageBodyReformatter.reformatMessageBodyIfNeeded(aDest)) {
            // this function will update what it can.
            itsSignalMessageBodyReformatter.updateMessageFromSignal(aDest, aConversation, aSignal);
        }
    }

}
