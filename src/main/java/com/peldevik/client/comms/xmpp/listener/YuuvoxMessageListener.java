/*
 * Handles chat messages carrying a yuuvox extension. For each one it notifies the yuuvox handler
 * of the call action and appends a matching entry to the conversation. accept admits only
 * chat-type messages from which YuuvoxPacketExtensionProvider extracts an extension. processPacket
 * extracts the extension again, resolves the conversation and sender, then switches on the action.
 * The message handler must be set before packets arrive.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxMessageExtension;
import com.peldevik.client.comms.xmpp.provider.yuuvox.YuuvoxPacketExtensionProvider;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.yuuvox.IYuuvoxIncomingMessageHandler;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Handles receipt of peldevik yuuvox actions.
 */
public class YuuvoxMessageListener extends MessageListenerBase
{
    /**
     * Receives start, end, join and leave events keyed by the session id. Only a start also
     * carries call and voice-conference details.
     */
    private IYuuvoxIncomingMessageHandler itsMessageHandler;

    public void setMessageHandler(IYuuvoxIncomingMessageHandler theMessageHandler)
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
        // Extraction decides acceptance, so a chat message without the yuuvox extension never
        // reaches processPacket.
        return YuuvoxPacketExtensionProvider.extract(aMessage) != null;
    }

    public void processPacket(Packet thePacket)
    {
        YuuvoxMessageExtension aExtension = YuuvoxPacketExtensionProvider.extract(thePacket);
        IConversation aConversation = getConversationFromPacket(thePacket);
        IPerson aPerson = getFrom(thePacket, aConversation);

        String aSessionId = aExtension.getSessionId();
        
        com.peldevik.client.model.Message aMessage = null;
        // Each case notifies the handler before converting the raw message into a conversation
        // entry. This switch has no reject case, so a reject action would fall to the default.
        switch (aExtension.getAction())
        {
            case StartCall:
                itsMessageHandler.receivedCallStarted(aConversation, aPerson, aSessionId, aExtension.getYuuvoxCallDetails(), aExtension.getVoiceConferenceDetails());
                aMessage = itsInboundMessageConverter.convertYuuvoxCallStarted((Message)thePacket, aPerson);
                break;
            case EndCall:
                itsMessageHandler.receivedCallEnded(aConversation, aPerson, aSessionId);
                aMessage = itsInboundMessageConverter.convertYuuvoxCallEnded((Message)thePacket, aPerson);
                break;
            case JoinCall:
                itsMessageHandler.receivedPersonJoined(aConversation, aPerson, aSessionId);
                aMessage = itsInboundMessageConverter.convertYuuvoxCallJoined((Message)thePacket, aPerson);
                break;
            case LeaveCall:
                itsMessageHandler.receivedPersonLeft(aConversation, aPerson, aSessionId);
                aMessage = itsInboundMessageConverter.convertYuuvoxCallLeft((Message)thePacket, aPerson);
                break;
            // An unrecognised action leaves aMessage null, so neither the handler nor the
            // conversation is touched.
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
