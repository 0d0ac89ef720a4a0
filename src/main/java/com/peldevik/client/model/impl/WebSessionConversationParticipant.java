/*
 * A room participant, identified by a full JID of the form "room/nickname" built from the room Jid
 * and the nickname. Equality and hashing use that full JID only. The no-arg form is what
 * ParticipantList returns when a lookup misses.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.WebClientFeatures;

import org.jivesoftware.smack.packet.Presence;

public class WebSessionConversationParticipant extends Person 
{
	private FullJid itsFullJid;

	/**
	 * Through Person(), this gets nickname "unknown", an ERROR presence and isValid() false, and
	 * itsFullJid stays null.
	 */
	public WebSessionConversationParticipant()
	{
	}
	
	public WebSessionConversationParticipant(String aNickname,
	        Presence aPresence, Jid aJid)
	{
		super(aNickname, aPresence);
		
		itsNickname = aNickname;
		itsPresence = aPresence;
		// Example: room Jid R and nickname N give "R/N", so the same nickname in two rooms gives
		// two different participants.
		String fullJid = new StringBuffer().append(aJid.toString()).append("/").append(itsNickname).toString();
		itsFullJid = new FullJid(fullJid);
	}
	
    public boolean equals(Object o)
    {
    	if (o == null)
    	{
    		return false;
    	}
    	
    	if (!(o instanceof WebSessionConversationParticipant))
    	{
    		return false;
    	}
    	
    	WebSessionConversationParticipant rhs = (WebSessionConversationParticipant) o;
    	
		return this.itsFullJid.equals(rhs.itsFullJid);	    	    	
    }
    
    public int hashCode()
    {
    	return itsFullJid.hashCode();
    }

	/**
	 * The nickname that the participant joined the room with.
	 */
	public String getConversationUniqueId()
	{		
		return itsNickname;
	}

	public boolean isFavourite()
	{
		return false;
	}

	/**
	 * No visitor method takes a room participant, so visitors never see one.
	 */
	public void visit(IContactVisitor aVisitor)
	{
	}

	/**
	 * Room participants are reached through the web client.
	 */
	public IClientFeatures getClientFeatures()
	{
		// A new instance on each call, so every room participant reports the web client's
		// features.
		return new WebClientFeatures();
	}


}
