/*
 * Wraps a conversation id string, lowercased once at construction, so that equality and hashing
 * ignore case; long ids are first turned into decimal text.
 */
package com.peldevik.client.model.impl;

public class ConversationId
{
	private String itsConversationId;

	//----------------------------------------------------------------------------------------------
	public ConversationId(String theConversationId)
	{
		// Lowercasing here keeps hashCode consistent with the case-insensitive equals: "ABC" and
		// "abc" both store "abc" and so hash the same. A null string throws from toLowerCase.
		itsConversationId = theConversationId.toLowerCase();
	}

	//----------------------------------------------------------------------------------------------
	public ConversationId(long theConversationId)
	{
		this(Long.toString(theConversationId));
	}

	//----------------------------------------------------------------------------------------------
	public String toString()
	{
		return itsConversationId;
	}

	//----------------------------------------------------------------------------------------------
	public boolean equals(Object otherObject) 
	{
		/*if the object is null, return false*/
	    if (otherObject == null)
	    {
	        return false;
	    }

	    /*if the object is not the same class, return false */
	    if (!(otherObject instanceof ConversationId))
	    {
	        return false;
	    }

	    ConversationId other = (ConversationId) otherObject;

	    // Both sides are already lowercase, so the case-insensitive comparison gives the same
	    // result as a plain comparison of the stored strings.
	    return itsConversationId.equalsIgnoreCase(other.itsConversationId);
	}

	//----------------------------------------------------------------------------------------------
	public int hashCode()
	{
		return itsConversationId.hashCode();
	}
}
