/*
 * Keeps an ordered list of the other people in a conversation and derives the group or one-to-one
 * state, the Contact subset, lookups and a display string from it. add(Collection) passes each
 * element through add(IPerson), so both paths skip the local user and duplicates. All three
 * toString overloads end in the converter-and-separator version, which by default joins nicknames
 * with ", ". Lookups that find nothing return a new WebSessionConversationParticipant whose
 * isValid() is false, never null.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ParticipantList implements IParticipantList
{
	private static final String kDefaultSeparator = ", ";
	public static final IPersonToStringConverter kPersonToNicknameConverter = new PersonToNicknameConverter();

	/**
	 * Insertion order is kept, and every lookup and toString walks the list in that order.
	 */
	public final List itsParticipants = new ArrayList();

	public void add(Collection persons)
	{
		Iterator iter = persons.iterator();

		while (iter.hasNext())
		{
			IPerson person = (IPerson) iter.next();
			add(person);
		}
	}

	public void add(IPerson person)
	{
		// The local user is never stored, so size() counts only others: me plus two others gives
		// size 2 and isGroup true.
		if (person.isMe())
		{
			return;
		}

		// Duplicates are judged by each IPerson's own equals, which for
		// WebSessionConversationParticipant is the full room JID.
		if (itsParticipants.contains(person))
		{
			return;
		}

		itsParticipants.add(person);
	}

	public void remove(IPerson person)
	{
		itsParticipants.remove(person);
	}

	public Collection getParticipants()
	{
		return Collections.unmodifiableCollection(itsParticipants);
	}

	public List getContacts()
	{
		// A new list, so callers can change it without touching the participants.
		List result = new ArrayList();
		Iterator iter = itsParticipants.iterator();
		while (iter.hasNext())
		{
			IPerson person = (IPerson) iter.next();
			if (person instanceof Contact)
			{
				result.add(person);
			}
		}
		return result;
	}

	public boolean isGroup()
	{
		return size() > 1;
	}

	public boolean isEmpty()
	{
		return size() == 0;
	}

	public boolean isOneToOne()
	{
		return size() == 1;
	}

	public int size()
	{
		return itsParticipants.size();
	}

	public IPerson findByNickName(String nickName)
	{
		for (Iterator i = itsParticipants.iterator(); i.hasNext();)
		{
			IPerson person = (IPerson) i.next();
			// The comparison ignores case, and the first match in insertion order wins.
			if (person.getNickname().equalsIgnoreCase(nickName))
			{
				return person;
			}
		}
		return new WebSessionConversationParticipant();
	}

	/**
	 * Only Contact entries are searched, so a room participant is never returned here.
	 */
	public IPerson findByJid(Jid jid)
	{
		List contacts = getContacts();

		for (Iterator i = contacts.iterator(); i.hasNext();)
		{
			Contact contact = (Contact) i.next();
			if (contact.getJid().equals(jid))
			{
				return contact;
			}
		}
		return new WebSessionConversationParticipant();
	}

	public boolean contains(IPerson person)
	{
		return itsParticipants.contains(person);
	}

	public String toString()
	{
		return toString(kPersonToNicknameConverter, kDefaultSeparator);
	}

	public String toString(String separator)
	{
		return toString(kPersonToNicknameConverter, separator);
	}

	public String toString(IPersonToStringConverter converter, String separator)
	{
		StringBuffer sb = new StringBuffer();
		Iterator iter = this.itsParticipants.iterator();

		// Example: nicknames A, B, C with ", " give "A, B, C"; an empty list gives "".
		if (iter.hasNext())
		{
			while(iter.hasNext())
			{
				// append this particpant
				IPerson p = (IPerson) iter.next();
				sb.append(converter.convert(p));
				
				// append separator except if this was the last
				if (iter.hasNext())
				{
					sb.append(separator);
				}
			}
		}

		return sb.toString();
	}

	private static class PersonToNicknameConverter implements IPersonToStringConverter
	{
		public String convert(IPerson person)
		{
			return person.getNickname();
		}
	}

}
