/*
 * Base for people in conversations: it holds a nickname, a Smack presence and a validity flag, and
 * leaves equality, hashing and the conversation id to subclasses. toString and compareTo both use
 * the nickname, so sorting orders people by nickname, case-sensitively.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;

import org.jivesoftware.smack.packet.Presence;

public abstract class Person implements IPerson
{
	protected String itsNickname;
	protected org.jivesoftware.smack.packet.Presence itsPresence;
	protected boolean itsIsValid = true;

	public abstract boolean equals(Object o);
	public abstract int hashCode();
	public abstract String getConversationUniqueId(boolean fromServer);
	
	public String toString()
	{
		return itsNickname;
	}
	
	/**
	 * Builds an invalid person named "unknown" with an ERROR presence; the flag is cleared after
	 * this(...) because that constructor leaves it true.
	 */
	public Person()
	{
		this("unknown", new Presence(Presence.Type.ERROR));
		itsIsValid = false;
	}
	
	public Person(String aNickname, Presence aPresence)
	{
		itsNickname = aNickname;
		itsPresence = aPresence;
	}

	public String getNickname()
	{
		return itsNickname;
	}
	
	public Presence getPresence()
	{
		return itsPresence;
	}
	
	public boolean isValid()
	{
		return itsIsValid;
	}

	public boolean isMe()
	{
		return false;
	}
	
	public int compareTo(Object o) 
	{
		IPerson that = (IPerson)o;
		return this.itsNickname.compareTo(that.getNickname());
	}

}
