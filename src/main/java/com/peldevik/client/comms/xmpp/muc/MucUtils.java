/*
 * Builds MUC room addresses, join presences, room messages and invites, and sends IQs and signals
 * to a conversation's room through the injected XmppCommsManager. A conversation id's string form
 * is its room name, and room addresses take the form room@conference.<server domain>, with
 * /nickname appended for joins. Most instance methods read the server domain or send through the
 * comms manager, so setXmppCommsManager must be called before them.
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.conversation.ISignalPacketExtension;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCInitialPresence;
import org.jivesoftware.smackx.packet.MUCUser;

public class MucUtils
{
    private static final String kMucService = "conference";

	private XmppCommsManager itsXmppCommsManager;

    public void setXmppCommsManager(XmppCommsManager xmppCommsManager)
	{
		itsXmppCommsManager = xmppCommsManager;
	}

	/**
	 * Uses the user-name part of the room Jid as the ConversationId, matching createMucAddress,
	 * which puts the room name before the @.
	 */
	public static ConversationId getConversationIdFromRoomJid(String roomJid)
    {
		Jid jid = new Jid(roomJid);
        String roomName = jid.getUserName();

        ConversationId id = new ConversationId(roomName);
        return id;
    }

    
    public Packet createJoinPacket(String roomName, String nickname)
    {
        String subject = createMucAddressWithNick(roomName, nickname);

        return createJoinPacket(subject);
    }

    /**
     * An AVAILABLE presence carrying MUCInitialPresence is the standard MUC join request; subject
     * should be a room address with a nickname, as built by createMucAddressWithNick.
     */
    public Packet createJoinPacket(String subject)
    {
        Presence presence = new Presence(Presence.Type.AVAILABLE);
        presence.setTo(subject);
        presence.addExtension(new MUCInitialPresence());

        return presence;
    }

    /**
     * Addressed to the bare room as a group-chat message; a null body leaves the body unset.
     */
    public Message createMessage(Conversation conversation, String body)
    {
        Message message = null;

        String roomName = getRoomNameFrom(conversation);
        String subject = createMucAddress(roomName);
        message = new Message(subject, Message.Type.GROUP_CHAT);

        if (body != null)
        {
            message.setBody(body);
        }
        return message;
    }

    public Message createInvite(Conversation conversation, Jid jid)
    {
        Message message = null;

        message = createMessage(conversation, null);
        // The invite is built like a room message but switched to NORMAL type, and carries a MUC
        // user invite for the given jid with an empty reason.
        message.setType(Message.Type.NORMAL);

        MUCUser mucUser = new MUCUser();

        MUCUser.Invite invite = new MUCUser.Invite();
        invite.setTo(jid.toString());
        invite.setReason("");
        mucUser.setInvite(invite);

        message.addExtension(mucUser);

        return message;
    }

    public String createMucAddressWithNick(String roomName, String nickname)
    {
        String serverDomain = itsXmppCommsManager.getServerDomain();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(roomName);
        stringBuffer.append("@");
        stringBuffer.append(MucUtils.kMucService);
        stringBuffer.append(".");
        stringBuffer.append(serverDomain);
        stringBuffer.append("/");
        stringBuffer.append(nickname);

        return stringBuffer.toString();
    }

    public String createMucAddress(String roomName)
    {
        String serverDomain = itsXmppCommsManager.getServerDomain();

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(roomName);
        stringBuffer.append("@");
        stringBuffer.append(MucUtils.kMucService);
        stringBuffer.append(".");
        stringBuffer.append(serverDomain);
        return stringBuffer.toString();
    }

    public String getRoomNameFrom(Conversation conversation)
    {
        ConversationId id = conversation.getConversationId();
        String roomName = id.toString();
        return roomName;
    }

    /**
     * Overwrites any recipient already set on the IQ with the room's bare address before sending.
     */
    public void sendIqToConversation(Conversation conversation, IQ iq)
    {
        String roomName = getRoomNameFrom(conversation);
        String mucAddress = createMucAddress(roomName);
        
        iq.setTo(mucAddress);
        itsXmppCommsManager.sendPacket(iq);
    }

    /**
     * The body is a fixed marker string, followed by a comma and the resource key when the signal
     * has one. The signal itself always travels as a packet extension.
     */
    public void sendSignalToConversation(Conversation conversation, ISignalPacketExtension signalPacket)
    {
        String body = "3a35c2e3-0448-9ee3-95ed-ba7869a93a9d";
        String messageResourceKey = signalPacket.getMessageResourceKey();
        if (messageResourceKey != null)
        {
            body += "," + messageResourceKey;
        }
        boolean isWebRoom  = conversation.isWebConversation();
        if(isWebRoom == true)
        {
            // Web rooms discard the marker and key and send an empty body.
            body = "";
        }
        Message message = createMessage(conversation, null);
        message.setBody(body);
        message.addExtension(signalPacket);
        itsXmppCommsManager.sendPacket(message);
    }
}
