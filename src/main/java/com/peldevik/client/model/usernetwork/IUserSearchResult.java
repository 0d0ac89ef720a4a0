package com.peldevik.client.model.usernetwork;

import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

/**
 * A user found by a search: identifiers, nickname and email, plus flags for roster, self and
 * network membership.
 */
public interface IUserSearchResult {

	UserId getUserId();
	String getNickname();
	Jid getJid();
	String getEmail();
	boolean isOnMyRoster();
	boolean isMe();
	
	boolean isInNetwork();
}
