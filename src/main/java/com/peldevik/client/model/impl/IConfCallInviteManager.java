package com.peldevik.client.model.impl;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.confcallinvite.ConfCallInvite;

public interface IConfCallInviteManager {
	void addConfCallStatusListener(IConfCallInviteStatusListener listener);
	ConfCallInvite getInviteFor(IConversation aConversation);
	void endConfCallInvite(IConversation aConversation);
	/**
	 * Sends the running invite of the conversation again, e.g. to participants who joined later.
	 */
	void resendConfCallInviteFor(IConversation aConversation);
}
