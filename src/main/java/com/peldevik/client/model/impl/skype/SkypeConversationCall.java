/*
 * Adapts a Skype bridge call, either a single call or a conference call, to a conversation's call
 * interface, and sends actions to the SkypeCallManager. The call objects are attached through
 * setters. Most queries check the single call first and then the conference. Mute state and the
 * in-progress call belong to the shared call manager, not to this object.
 */
package com.peldevik.client.model.impl.skype;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall.SkypeCallStatus;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.comms.skype.real.SkypeCallManager;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall.CallStatus;
import com.peldevik.client.model.ISkypeConversationCall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SkypeConversationCall implements ISkypeConversationCall
{
	private SkypeBridgeCall itsCall;
	private SkypeBridgeConferenceCall itsConferenceCall;
	private final SkypeCallManager itsCallManager;
	private IConversation itsConversation;
	
	public SkypeConversationCall(SkypeCallManager aSkypeCallManager)
	{
		itsCallManager = aSkypeCallManager;
	}

	public void setConversation(IConversation aConversation)
	{
		itsConversation = aConversation;
	}

	public void setSkypeCall(SkypeBridgeCall aCall)
	{
		itsCall = aCall;
	}

	public void setSkypeConferenceCall(SkypeBridgeConferenceCall aConferenceCall)
	{
		itsConferenceCall = aConferenceCall;
	}
	
	@Override
	public boolean isCallingSupported()
	{
		return true;
	}
	
	@Override
	public boolean isCallInProgress()
	{
		if(itsCall != null)
		{
			// A ringing call counts as in progress, so startCall will not start a new call over
			// one that is still ringing.
			return itsCall.getCallStatus() == SkypeCallStatus.kInProgress || itsCall.getCallStatus() == SkypeCallStatus.kRinging;
		}
		else if(itsConferenceCall != null)
		{
			return itsConferenceCall.isInProgress();
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public boolean isAddParticipantsAllowed()
	{
		if(itsCall != null)
		{
			return itsCall.isAddParticipantsAllowed();
		}
		//N.B. conference calls can always have other participants added
		else if (itsConferenceCall != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public void startCall()
	{
		// Starts a call only when neither this conversation nor any other in the manager has one
		// in progress.
		if(!isCallInProgress() && !isAnotherCallInProgress())
		{
			itsCallManager.startCall(itsConversation);
		}
	}
	
	@Override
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
	
	@Override
	public void answerCall()
	{
		// Only an incoming ringing single call can be answered; this guard also ensures itsCall is
		// non-null when passed on.
		if(getCallStatus() != CallStatus.kIncomingRinging)
		{
			return;
		}
		itsCallManager.answerCall(itsCall, itsConversation);
	}

	@Override
	public int getCallDuration()
	{
		// A ringing single call has no duration here and falls through to the conference or to -1.
		// The value -1 means there is no call to time.
		if(itsCall != null && itsCall.getCallStatus() == SkypeCallStatus.kInProgress)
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
	
	@Override
	public CallStatus getCallStatus()
	{
		if(itsCall != null)
		{
			// The direction comes from the host: if the current user hosts the call it is
			// outgoing, otherwise incoming.
			if(itsCall.getCallStatus() == SkypeCallStatus.kInProgress)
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
			else if(itsCall.getCallStatus() == SkypeCallStatus.kRinging)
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
		// This is also reached when a single call is set but neither ringing nor in progress. An
		// active conference is always reported as outgoing in progress.
		if(itsConferenceCall != null)
		{
			if(itsConferenceCall.isInProgress())
			{
				return CallStatus.kOutgoingInProgress;
			}
		}
		return CallStatus.kNotInProgress;
	}

	@Override
	public boolean isMuted()
	{
		// Mute is held by the call manager for all calls; it reads as false whenever this
		// conversation has no call in progress.
		if(isCallInProgress())
		{
			return itsCallManager.isMuted();
		}
		return false;
	}

	@Override
	public void setMuted(boolean aMuted)
	{
		if(isCallInProgress())
		{
			itsCallManager.setMute(aMuted);
		}
	}

	@Override
	public boolean isAnotherCallInProgress()
	{
		// Compares the manager's in-progress call with the single call only. When itsCall is null,
		// for example for a conference-only conversation, any in-progress call counts as another
		// call.
		SkypeBridgeCall call = itsCallManager.getInProgressCall();
		if(call == null)
		{
			return false;
		}
		else
		{
			return !call.equals(itsCall);
		}
	}
	
	@Override
	public String getNameOfHost()
	{
		String nickname;
		
		// itsCall must be set. The name uses the same display name, full name, Skype id fallback
		// as SkypeContactImpl.
		SkypeBridgeUser host = itsCall.getHost();
		
		nickname = host.getDisplayName();
		if(nickname == null || nickname.equals(""))
		{
			nickname = host.getFullName();
			if(nickname == null || nickname.equals(""))
			{
				nickname = host.getSkypeId();
			}
		}
		
		return nickname;
	}	
	
	@Override
	public List<SkypeContact> getParticipantsOnCall()
	{
		List<SkypeContact> callParticipants = new ArrayList<SkypeContact>();
		
		// Participants are gathered only from conference calls; with only a single call the list
		// is empty.
		if(itsConferenceCall != null)
		{
			Collection<SkypeBridgeCall> bridgeCalls = itsConferenceCall.getCalls();
			
			for(SkypeBridgeCall currentCall : bridgeCalls)
			{
				SkypeCallStatus callStatus = currentCall.getCallStatus();
				
				List<SkypeBridgeUser> participants = currentCall.getParticipants();
				
				for(SkypeBridgeUser participant : participants)
				{
					// Only users on sub-calls that are in progress are included, and null entries
					// are skipped. A new SkypeContactImpl is built for each one on every call.
					if(participant != null && callStatus.equals(SkypeCallStatus.kInProgress))
						callParticipants.add(new SkypeContactImpl(participant));
				}
	
			}
		}
		return callParticipants;
	}


}
