/*
 * Handles chat messages carrying a video call extension. For each one it notifies the video call
 * handler of the action and appends a matching entry to the conversation. accept admits only
 * chat-type messages from which VideoPacketExtensionProvider can extract an extension.
 * processPacket extracts the extension again, resolves the conversation and sender, and switches
 * on the action. The message handler must be set before packets arrive, because it is called
 * without a null check.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoMessageExtension;
import com.peldevik.client.comms.xmpp.provider.video.VideoPacketExtensionProvider;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.video.IVideoCallIncomingMessageHandler;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Handles receipt of peldevik video call actions.
 */
public class VideoMessageListener extends MessageListenerBase
{
    /**
     * Receives start, end, join, leave and reject events. Each call carries the session id and the
     * call type.
     */
    private IVideoCallIncomingMessageHandler itsMessageHandler;

    public void setMessageHandler(IVideoCallIncomingMessageHandler theMessageHandler)
    {
        itsMessageHandler = theMessageHandler;
    }

    public boolean accept(Packet thePacket)
    {
        if (!(thePacket instanceof Message))
        {
            return false;
        }
        Message aMessage = (Message)thePacket;
        if (aMessage.getType() != Message.Type.CHAT)
        {
            return false;
        }
        // Extraction decides acceptance, so a chat message without the video extension never
        // reaches processPacket.
        return VideoPacketExtensionProvider.extract(aMessage) != null;
    }

    public void processPacket(Packet thePacket)
    {
        VideoMessageExtension aExtension = VideoPacketExtensionProvider.extract(thePacket);
        // Resolved the same way as in the other chat listeners: external senders by conversation
        // id, all others through the message archive.
        IConversation aConversation = getConversationFromPacket(thePacket);
        IPerson aPerson = getFrom(thePacket, aConversation);

        String aSessionId = aExtension.getSessionId();
        String aCallType = aExtension.getCallType();
        
        com.peldevik.client.model.Message aMessage = null;
        // Each action first notifies the handler, then converts the raw message into a
        // conversation entry of the matching kind. The cast to the Smack Message holds because
        // accept admits only Message packets.
        switch (aExtension.getAction())
        {
            case StartCall:
                itsMessageHandler.receivedCallStarted(aConversation, aPerson, aSessionId, aCallType);
                aMessage = itsInboundMessageConverter.convertVideoCallStarted((Message)thePacket, aPerson, aCallType);
                break;
            case EndCall:
                itsMessageHandler.receivedCallEnded(aConversation, aPerson, aSessionId, aCallType);
                aMessage = itsInboundMessageConverter.convertVideoCallEnded((Message)thePacket, aPerson, aCallType);
                break;
            case JoinCall:
                itsMessageHandler.receivedPersonJoined(aConversation, aPerson, aSessionId, aCallType);
                aMessage = itsInboundMessageConverter.convertVideoCallJoined((Message)thePacket, aPerson, aCallType);
                break;
            case LeaveCall:
                itsMessageHandler.receivedPersonLeft(aConversation, aPerson, aSessionId, aCallType);
                aMessage = itsInboundMessageConverter.convertVideoCallLeft((Message)thePacket, aPerson, aCallType);
                break;
            case RejectCall:
                itsMessageHandler.receivedPersonRejected(aConversation, aPerson, aSessionId, aCallType);
                aMessage = itsInboundMessageConverter.convertVideoCallRejected((Message)thePacket, aPerson, aCallType);
                break;
            // An unrecognised action leaves aMessage null, so the handler is not called and
            // nothing is added.
            default:
                //noop, we don't recognize the message
        }
        
        if(aMessage != null)
        {
            aConversation.addMessage(aMessage);
        }
    }
    
    /**
     * An external-account sender is keyed by a ConversationId built from its full from address.
     * Every other sender goes through the message-archive lookup.
     */
    private Conversation getConversationFromPacket(Packet thePacket)
    {
        Conversation aConversation = null;
        String aFromJid = thePacket.getFrom();
        
        if (ExternalAccountUtils.isExternalJid(aFromJid))
        {
            aConversation = findByConversationId(new ConversationId(aFromJid));
        }
        else
        {
            aConversation = getMessageArchiveConversationFromPacket(thePacket);
        }
        return aConversation;
    }
}
