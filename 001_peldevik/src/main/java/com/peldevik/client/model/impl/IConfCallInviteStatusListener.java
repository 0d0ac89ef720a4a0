package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;

public interface IConfCallInviteStatusListener {

	void onConfCallInvite(Conversation conversation, IPerson fromWhom, String theCallId);

	void onConfCallInviteEnd(Conversation conversation, IPerson person);

}
