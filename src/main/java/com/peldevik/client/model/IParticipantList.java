/*
 * Declares a mutable list of participants. It offers views limited to XMPP-addressable people and
 * to contacts, size and emptiness checks, and group versus one-to-one tests. Its text forms join
 * people with a separator, optionally through a per-person converter.
 */
package com.peldevik.client.model;

import com.peldevik.client.model.impl.IXmppAddressablePerson;

import java.util.Collection;
import java.util.List;

public interface IParticipantList {

	Collection<IPerson> getParticipants();
	Collection<IXmppAddressablePerson> getXmppAddressableParticipants();
	/**
	 * The participants that are contacts, in participant order.
	 */
	List<Contact> getContacts();
	boolean isGroup();
	boolean isOneToOne();
	boolean isEmpty();
	int size();
	boolean contains(IPerson person);
	String toString();
	String toString(String aSeparator);
	String toString(IPersonToStringConverter aConverter, String aSeparator);
	
	void add(Collection<? extends IPerson> aPeople);
	void add(IPerson aPeople);
	void remove(IPerson aLeaver);
}
