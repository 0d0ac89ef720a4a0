/*
 * Wraps a conversation id string that is lowercased on construction and compared ignoring case.
 * Example: "AbC" and "abc" are equal and share one hash code. A null string throws
 * NullPointerException, and a long such as 42 becomes "42".
 */
package com.peldevik.client.model.impl;

public class ConversationId {
	private String itsConversationId;

	public ConversationId(String theConversationId) {
		itsConversationId = theConversationId.toLowerCase();
	}

	public ConversationId(long theTimestamp) {
		this(Long.toString(theTimestamp));
	}

	@Override
	public String toString() {
		return itsConversationId;
	}
	
	@Override
	public boolean equals(Object other) {
		if (null == other) 			return false;
		if (!(other instanceof ConversationId))    return false;
		ConversationId myId = (ConversationId) other;
		return itsConversationId.equalsIgnoreCase(myId.itsConversationId);
	}
	
	@Override
	public int hashCode() {
		return itsConversationId.hashCode();		
	}
}
