/*
 * Receives conference call invite events per conversation: an invite, its end together with a
 * person, and confirmations that an invite or end was sent.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

public interface IConfCallInviteStatusListener {

	void onConfCallInvite(IConversation conversation);

	void onConfCallInviteEnd(IConversation conversation, IPerson person);

	void onConfCallInviteSent(IConversation conversation);

	void onConfCallInviteEndSent(IConversation conversation);

}
