/*
 * Pairs the participant lists from before and after a change, as built by
 * InvalidateConfBridgePinPacketExtension.getOldAndNewParticipants, and formats them as text. The
 * setters keep the given lists by reference rather than copying them.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.common.model.UserId;

import java.util.Iterator;
import java.util.List;

public class OldAndNewParticipantsUserIds 
{
	/**
	 * Each list element is expected to be a UserId, as print casts every one.
	 */
	private List itsNewParticipantsUserIds;
	private List itsOldParticipantsUserIds;
	
	// *****************************************************************************************
	// <Accessors>
	// *****************************************************************************************
	
	public List getNewParticipantsUserIds() {
		return itsNewParticipantsUserIds;
	}
	public void setNewParticipantsUserIds(List itsNewParticipantsUserIds) {
		this.itsNewParticipantsUserIds = itsNewParticipantsUserIds;
	}
	public List getOldParticipantsUserIds() {
		return itsOldParticipantsUserIds;
	}
	public void setOldParticipantsUserIds(List itsOldParticipantsUserIds) {
		this.itsOldParticipantsUserIds = itsOldParticipantsUserIds;
	}
	
	// *****************************************************************************************
	// </Accessors>
	// *****************************************************************************************
	
	
	public String print()
	{
		// Both lists must be set first, since each is iterated directly and a null list throws
		// NullPointerException. Example: new [a,b,c] and old [a,b] give "New: a,b,c  Old: a,b",
		// with commas only between ids and two spaces before Old.
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("New: ");
		
		Iterator itsNewParticipantsIterator = itsNewParticipantsUserIds.iterator();
		
		while (itsNewParticipantsIterator.hasNext())
		{
			UserId userId = (UserId)itsNewParticipantsIterator.next();
			
			stringBuffer.append(userId.toString());
			
			if (itsNewParticipantsIterator.hasNext())
			{
				stringBuffer.append(",");
			}
		}
		
		Iterator itsOldParticipantsIterator = itsOldParticipantsUserIds.iterator();
		
		stringBuffer.append("  Old: ");
		
		while (itsOldParticipantsIterator.hasNext())
		{
			UserId userId = (UserId)itsOldParticipantsIterator.next();
			
			stringBuffer.append(userId.toString());
			
			if (itsOldParticipantsIterator.hasNext())
			{
				stringBuffer.append(",");
			}
		}
		
		return(stringBuffer.toString());
	}
}
