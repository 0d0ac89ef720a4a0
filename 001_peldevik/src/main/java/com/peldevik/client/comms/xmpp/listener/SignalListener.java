/*
 * Filters incoming XMPP messages down to live signal packets and routes each one, by its event
 * name, to the screen-share, conversation-switch or conference-call-invite handler. Smack first
 * calls accept. It drops anything that is not a Message, any delayed replay and any packet
 * XmppSignalPacket does not recognise. processPacket then resolves the conversation and the
 * sender, records the packet's protocol version on the conversation and picks at most one handler.
 * The current user, both message handlers and the switch manager come in through setters and are
 * used without null checks, so they must be set before a packet that reaches them arrives.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.muc.MucUtils;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatListener;
import com.peldevik.client.comms.xmpp.packet.conversation.Delay;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.SwitchConversationManager;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.screen.IScreenShareIncomingMessageHandler;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Acts as its own packet filter, so one instance can be registered with Smack as both listener and
 * filter; getFrom and findByConversationId are inherited from MessageListenerBase.
 */
public class SignalListener extends MessageListenerBase 
implements PacketListener, PacketFilter
{
    /**
     * Receives every screen-share event, including the show-me request and its decline.
     */
    private IScreenShareIncomingMessageHandler itsMessageHandler;
    private IConfCallInviteIncomingMessageHandler itsConfCallInviteIncomingMessageHandler;
    /**
     * Fallback in findController when the named controller is not found among the conversation's
     * recipients.
     */
    private CurrentUser itsCurrentUser;
    private SwitchConversationManager itsSwitchConversationManager;

    public void setCurrentUser(CurrentUser currentUser)
    {
        itsCurrentUser = currentUser;
    }
    
    public void setMessageHandler(IScreenShareIncomingMessageHandler messageHandler)
    {
        itsMessageHandler = messageHandler;
    }
    
    public void setSwitchConversationManager(SwitchConversationManager manager)
    {
        itsSwitchConversationManager = manager;
    }
    
    public void setConfCallInviteIncomingMessageHandler(IConfCallInviteIncomingMessageHandler handler)
    {
        itsConfCallInviteIncomingMessageHandler = handler;
    }
    
    public boolean accept(Packet packet)
    {
        // The cast on the next check depends on this type test passing first.
        if (!(packet instanceof Message))
        {
            return false;
        }

        // Replayed messages are rejected so that old signals are not handled again as if they were
        // live.
        if (Delay.isMessageReplay((Message)packet))
        {
            return false;
        }

        return XmppSignalPacket.isValid(packet);
    }

    /**
     * Runs only for packets that passed accept, so XmppSignalPacket.get is given a packet that
     * isValid approved.
     */
    public void processPacket(Packet packet)
    {
        XmppSignalPacket signalPacket = XmppSignalPacket.get(packet);
        Conversation conversation = getConversationFromPacket(packet);
        IPerson from = getFrom(packet, conversation);

        boolean isSwitchConversation = signalPacket.isEvent("switchconversation");
        boolean isConfCall = signalPacket.isEvent("confcallinvite") || signalPacket.isEvent("confcallinviteend");
        boolean isScreenshareShowMe =  signalPacket.isEvent("screenshareshowmerequest") ||  signalPacket.isEvent("screenshareshowmerequestdeclined");
        
        // Signals whose sender is the current user are ignored, except switchconversation, which
        // must also act on the sender's own client.
        if (from.isMe() && !isSwitchConversation)
        {
            return;
        }

        // The version is recorded before dispatch, so it is stored even for packets that match no
        // branch below.
        conversation.addPeldevikXmppPacketVersion(signalPacket.getVersion());
        
        // Branch order matters: a screen-share GUID wins over any event name. For example, a
        // packet with a GUID and event confcallinvite goes to dispatchScreenShareSignal, matches
        // none of its events and does nothing.
        if (signalPacket.getScreenShareGuid() != null || isScreenshareShowMe == true)
        {
            dispatchScreenShareSignal(conversation, signalPacket, from);
        }
        else if (isSwitchConversation)
        {
           handleSwitchConversation(conversation, signalPacket);
        }
        else if(isConfCall == true)
        {
            dispatchConfCallInviteSignal(conversation, signalPacket, from);
        }
    }

    /**
     * An invite passes the signal type on to the handler; an invite end carries only the
     * conversation and sender.
     */
    private void dispatchConfCallInviteSignal(Conversation conversation, XmppSignalPacket signalPacket, IPerson from)
    {
        if(signalPacket.isEvent("confcallinvite"))
        {
            itsConfCallInviteIncomingMessageHandler.onConfCallInvite(conversation, from, signalPacket.getType());
        }
        else if(signalPacket.isEvent("confcallinviteend"))
        {
            itsConfCallInviteIncomingMessageHandler.onConfCallInviteEnd(conversation, from);
        }
    }

    /**
     * The target conversation is looked up by the id carried in the packet, and the manager
     * receives both the current and the target conversation.
     */
    private void handleSwitchConversation(Conversation conversation, XmppSignalPacket signalPacket)
    {
        ConversationId id = signalPacket.getConversationToSwitchTo();
        Conversation switchToConversation = findByConversationId(id);
        itsSwitchConversationManager.switchConversation(conversation, switchToConversation);
    }

    /**
     * Event names are compared exactly as written here. The joined event reports true to
     * onShareRequestResponse; decline, left and ended all report false. Events not listed are
     * dropped silently.
     */
    private void dispatchScreenShareSignal(Conversation conversation, XmppSignalPacket signalPacket, IPerson from)
    {
        if (signalPacket.isEvent("screensharereqested"))
        {
            // Relay connection details come from the packet's data pump host and port plus the
            // screen-share GUID.
            MediaRelayDetails details = new MediaRelayDetails(
                    signalPacket.getDataPumpHostname(), signalPacket.getDataPumpPort(), signalPacket.getScreenShareGuid());
            IPerson controller = findController(conversation, signalPacket);
            Jid sharer = signalPacket.getScreenSharer();
            itsMessageHandler.onShareRequest(conversation, from, controller, sharer, details);
        }
        else if (signalPacket.isEvent("screensharereqestedeclined"))
        {
            itsMessageHandler.onShareRequestResponse(conversation, from, false);
        }
        else if (signalPacket.isEvent("screensharejoined"))
        {
            itsMessageHandler.onShareRequestResponse(conversation, from, true);
        }
        else if (signalPacket.isEvent("screenshareleft"))
        {
            itsMessageHandler.onShareRequestResponse(conversation, from, false);
        }
        else if (signalPacket.isEvent("screenshareended"))
        {
            itsMessageHandler.onShareRequestResponse(conversation, from, false);
        }
        else if (signalPacket.isEvent("screensharecontrolrequested"))
        {
            itsMessageHandler.onControlRequest(conversation, from);
        }
        else if (signalPacket.isEvent("screensharecontrolaccepted"))
        {
            // Accept, decline and release all resolve the named controller; only accept reports
            // true.
            IPerson controller = findController(conversation, signalPacket);
            
            itsMessageHandler.onControlRequestResponse(conversation, from, controller, true);
        }
        else if (signalPacket.isEvent("screensharecontroldeclined"))
        {
        	IPerson controller = findController(conversation, signalPacket);
            
            itsMessageHandler.onControlRequestResponse(conversation, from, controller, false);
        }
        else if (signalPacket.isEvent("screensharecontrolreleased"))
        {
        	IPerson controller = findController(conversation, signalPacket);
            
            itsMessageHandler.onControlRequestResponse(conversation, from, controller, false);
        }
        else if (signalPacket.isEvent("screenshareshowmerequest"))
        {
            itsMessageHandler.onShowMeRequest(conversation, from);
        }
        else if (signalPacket.isEvent("screenshareshowmerequestdeclined"))
        {
            itsMessageHandler.onShowMeRequestDeclined(conversation, from);
        }
    }

    /**
     * The packet's controller field is read as a nickname in web conversations and as a jid string
     * otherwise, and it is looked up among the recipients in the matching way.
     */
    private IPerson findController(IConversation conversation, XmppSignalPacket signalPacket)
    {
        ParticipantList recipients = (ParticipantList)conversation.getRecipients();
        String nickName = signalPacket.getScreenShareController();
        IPerson controller;
        if(conversation.isWebConversation())
        {
            controller = recipients.findByNickName(nickName);
        }
        else
        {
            controller = recipients.findByJid(new Jid(nickName));
        }
        
        // If no recipient matched, the name is compared with the local user so the local user can
        // still be the controller; if that fails too, the invalid person from the lookup is
        // returned.
        if (!controller.isValid())
        {
            // check if it's me
            if(conversation.isWebConversation())
            {
                // Nicknames are compared ignoring case; jids are compared with equals.
                if(itsCurrentUser.getNickname().equalsIgnoreCase(nickName))
                {
                    controller = itsCurrentUser;
                }
            }
            else
            {
                if(itsCurrentUser.getJid().equals(new Jid(nickName)))
                {
                    controller = itsCurrentUser;
                }
            }
        }
        return controller;
    }

    /**
     * An external sender uses its whole address as the conversation id. Archive chats use the
     * archive lookup. Any other sender uses the room name taken from the room jid.
     */
    private Conversation getConversationFromPacket(Packet packet)
    {
        Conversation conversation = null;

        String from = packet.getFrom();
        if (ExternalAccountUtils.isExternalJid(from))
        {
            ConversationId id = new ConversationId(from);
            conversation = findByConversationId(id);
        }
        else
        {
            if(isUsingMessageArchiveChat(packet))
            {
                conversation = getMessageArchiveConversationFromPacket(packet);
            }
            else
            {
                ConversationId id = MucUtils.getConversationIdFromRoomJid(from);
                conversation = findByConversationId(id);
            }
        }

        return conversation;
    }
    
    private boolean isUsingMessageArchiveChat(Packet packet)
    {
        return MessageArchiveChatListener.isUsingMessageArchiveChat(packet);
    }
}
