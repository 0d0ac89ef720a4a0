/*
 * Callbacks for conference call invitations in a conversation: an invite arriving with its sender
 * and message, an invite ending, and a switch from one conversation to another.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;

public interface IConfCallInviteIncomingMessageHandler {

	void onConfCallInvite(Conversation aConversation, IPerson from, String betaMessage);
	void onConfCallInviteEnd(Conversation theConversation, IPerson theFrom);
	void onSwitchConversation(IConversation aFromIConversation, IConversation aToIConversation);
	
}
