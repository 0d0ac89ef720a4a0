/*
 * Presents a Skype call or conference call as the conversation's call. Status queries are answered
 * from whichever bridge object is set, and actions are passed to the SkypeCallManager. Most
 * queries check the plain call first when both are set. getCallStatus, however, falls through to
 * the conference when the plain call is neither ringing nor in progress. Start, answer and mute
 * are guarded, so nothing reaches the manager unless the current state allows it.
 */
package com.peldevik.client.model.impl.skype;

import com.peldevik.client.comms.skype.real.SkypeCallManager;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.skype.types.SkypeBridgeCall;
import com.peldevik.skype.types.SkypeBridgeConferenceCall;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkypeConversationCall implements IConversationCall
{
	private IConversation itsConversation;
	
	private final SkypeCallManager itsCallManager;

	private SkypeBridgeCall itsCall;
	private SkypeBridgeConferenceCall itsConferenceCall;

	public SkypeConversationCall(SkypeCallManager aCallManager)
	{
		itsCallManager = aCallManager;
	}

	
	public void setConversation(IConversation aConversation) 
	{
		itsConversation = aConversation;
	}
	
	public void setSkypeCall(SkypeBridgeCall aSkypeCall)
	{
		itsCall = aSkypeCall;
	}

	public void setSkypeConferenceCall(SkypeBridgeConferenceCall aSkypeConferenceCall)
	{
		itsConferenceCall = aSkypeConferenceCall;
	}

	public boolean isCallingSupported()
	{
		return true;
	}

	public boolean isCallInProgress()
	{
		if(itsCall != null)
		{
			return (itsCall.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kInProgress
					|| itsCall.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kRinging
					);

		}
		else if(itsConferenceCall != null)
		{
			return itsConferenceCall.isInProgress();
		}
		return false;
	}

	public boolean isAddParticipantsAllowed()
	{
		if(itsCall != null)
		{
			return itsCall.isAddParticipantsAllowed();
		}
		else if(itsConferenceCall != null)
		{
			return true;
		}

		return false;
	}

	public void startCall()
	{
		// Starts a call only when neither this call nor any other manager call is active, so a
		// repeated start while ringing is ignored.
		if(!isCallInProgress() && !isAnotherCallInProgress())
		{
			itsCallManager.startCall(itsConversation);
		}
	}

	public void endCall()
	{
		if(itsCall != null)
		{
			itsCallManager.endCall(itsCall, itsConversation);
		}
		else if(itsConferenceCall != null)
		{
			itsCallManager.endCall(itsConferenceCall, itsConversation);
		}
	}

	public void answerCall()
	{
		// getCallStatus reports kIncomingRinging only from the itsCall branch, so itsCall is
		// non-null when the answer is sent.
		if(getCallStatus() != CallStatus.kIncomingRinging)
			return;
		itsCallManager.answerCall(itsCall, itsConversation);
	}
	
	/**
	 * Returns -1 when there is neither a plain call in progress nor a conference. A conference
	 * that is set reports its duration even when it is not in progress.
	 */
	public int getCallDuration()
	{
		if(itsCall != null && itsCall.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kInProgress)
		{
			return itsCall.getCallDuration();
		}
		else if(itsConferenceCall != null)
		{
			return itsConferenceCall.getCallDuration();
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Direction depends on whether the current user hosts the call; for example, a ringing call
	 * hosted by someone else gives kIncomingRinging. A conference in progress is always reported
	 * as outgoing.
	 */
	public CallStatus getCallStatus()
	{
		if(itsCall != null)
		{
			if(itsCall.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kInProgress)
			{
				if(itsCall.getHost().isCurrentUser())
				{
					return CallStatus.kOutgoingInProgress;
				}
				else
				{
					return CallStatus.kIncomingInProgress;
				}
			}
			else if(itsCall.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kRinging)
			{
				if(itsCall.getHost().isCurrentUser())
				{
					return CallStatus.kOutgoingRinging;
				}
				else
				{
					return CallStatus.kIncomingRinging;
				}
			}
		}
		
		if(itsConferenceCall != null && itsConferenceCall.isInProgress())
		{
			return CallStatus.kOutgoingInProgress;
		}
		
		return CallStatus.kNotInProgress;
	}


	public boolean isMuted()
	{
		if(isCallInProgress())
			return itsCallManager.isMuted();
		else
			return false;
	}
	
	public void setMuted(boolean aMuted)
	{		
		if(isCallInProgress())
			itsCallManager.setMute(aMuted);
	}
	
	/**
	 * Compares the manager's in-progress call with this one. When this wrapper holds no plain
	 * call, any in-progress manager call counts as another call.
	 */
	public boolean isAnotherCallInProgress()
	{
		SkypeBridgeCall skypeCall = itsCallManager.getInProgressCall();		
		if(skypeCall == null)
			return false;
		
		return !skypeCall.equals(itsCall);
	}

	/**
	 * Requires a plain call to be set; with only a conference, itsCall is null and this throws
	 * NullPointerException.
	 */
	public String getNameOfHost() {
		return itsCall.getHost().getFullName();
	}
	
	/**
	 * Collects users only from conference sub-calls that are in progress, wrapping each non-null
	 * user in a new SkypeContact. Without a conference the list is empty.
	 */
	public List getParticipantsOnCall(){
		List participants = new ArrayList();
		if(itsConferenceCall!=null){
			for(Iterator iterator = itsConferenceCall.getCalls().iterator();iterator.hasNext();){
				SkypeBridgeCall aCall = (SkypeBridgeCall)iterator.next();
				SkypeBridgeCall.SkypeCallStatus callStatus = aCall.getCallStatus();
				for(Iterator participantIterator = aCall.getParticipants().iterator();participantIterator.hasNext();){
					SkypeBridgeUser user = (SkypeBridgeUser)participantIterator.next();
					if(user!=null && callStatus.equals(SkypeBridgeCall.SkypeCallStatus.kInProgress)){
						participants.add(new SkypeContact(user));
					}
				}
			}
		}
		return participants;
	}
}
