package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;
import com.peldevik.common.model.UserId;

/**
 * A person who can be reached over XMPP: contacts, non-contact participants and the null person.
 */
public interface IXmppAddressablePerson extends IPerson {

	Jid getJid();

	UserId getUserId();
}
