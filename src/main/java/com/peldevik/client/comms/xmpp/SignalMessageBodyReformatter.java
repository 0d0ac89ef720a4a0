/*
 * Turns an XMPP signal packet into the chat message shown for it. createMessageFromUserSentSignal
 * builds an empty message from the current user and passes it to updateMessageFromSignal. That
 * method sets the message type with setType and asks generateChatMessageTextForShareSignal for
 * resource-based text. It keeps that text only when isDuplicateShareInviteHack does not suppress
 * it. All setters must be called before either public method, because the text lookups use the
 * resources, contact store, screen share manager and current user.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.listener.SignalListener;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.util.resources.IResources;

public class SignalMessageBodyReformatter
{
	private IResources itsResources;
	private ContactStore itsContactStore;
	private ScreenShareManager _itsScreenShareManager;
	private CurrentUser itsCurrentUser;
	
	/**
	 * When itsCountry is non-null, a conference call invite is formatted with country, number and
	 * PIN; while it is null, the "noinfo" strings are used.
	 */
	private String itsCountry = null;
	private String itsNumber = null;
	private String itsPIN = null;
	
	public void setResources(IResources aResources)
	{
		itsResources = aResources;
	}
	
	public void setCurrentUser(CurrentUser aCurrentUser)
	{
		itsCurrentUser = aCurrentUser;
	}
	
	public void setContactStore(ContactStore aContactStore)
	{
		itsContactStore = aContactStore;
	}
	
	public void setScreenShareManager(ScreenShareManager aScreenShareManager)
	{
		_itsScreenShareManager = aScreenShareManager;
	}
	
	public Message createMessageFromUserSentSignal(XmppSignalPacket aSignalPacket, IConversation aConversation)
	{
		// The sender is the current user; the body starts empty and is filled by
		// updateMessageFromSignal.
		IPerson from = itsCurrentUser;
		
		Message returnVal = new Message(from, "");
		updateMessageFromSignal(returnVal, aConversation, aSignalPacket);
		
		return returnVal;
	}
	
	public void updateMessageFromSignal(Message aMessage, IConversation aConversation, XmppSignalPacket aSignalPacket)
	{
		String body = aMessage.getBody();
		
		// A non-null packet clears the body anyway below, so this signature check only changes
		// messages that have no signal packet.
		if(body != null)
		{
			final String CURRENTLY_BROKEN_CLIENT_BODY_SIGNATURE = "3a35c2e3-0448-9ee3-95ed-ba7869a93a9d";
			
			if(body.startsWith(CURRENTLY_BROKEN_CLIENT_BODY_SIGNATURE))
			{
				aMessage.setBody("");
			}
		}
		
		if(aSignalPacket == null)
		{
			return;
		}
			
		IPerson from = aMessage.getFrom();
		
		aMessage.setBody("");
		
		// The type is set even when the body later stays empty.
		setType(aSignalPacket, aMessage);
		
		String chatMessageForShareSignal = generateChatMessageTextForShareSignal(from, aSignalPacket, aConversation);
		// The body stays empty when no text exists for the event, or when an equivalent share
		// invite is already showing.
		if(0 != chatMessageForShareSignal.length() && !isDuplicateShareInviteHack(aConversation, aSignalPacket, from))
		{
			aMessage.setBody(chatMessageForShareSignal);
		}
	}
	
	/**
	 * Only these three events get their own type; every other event, including confcallinviteend
	 * and screensharecontrolaccepted, becomes a system info message.
	 */
	private void setType( XmppSignalPacket aSignalPacket, Message aMessage )
	{
		if(aSignalPacket.isEvent("screensharecontrolrequested"))
		{
			aMessage.setType(Message.MessageType.ScreenShareControlRequest);
		}
		else if(aSignalPacket.isEvent("screensharereqested"))
		{
			aMessage.setType(Message.MessageType.ScreenShareRequest);
		}
		else if(aSignalPacket.isEvent("confcallinvite"))
		{
			aMessage.setType(Message.MessageType.CallRequest);
		}
		else
		{
			aMessage.setType(Message.MessageType.SystemGeneratedInfoMessage);
		}
	}

	private String generateChatMessageTextForShareSignal(IPerson aFrom, XmppSignalPacket aSignalPacket, IConversation aConversation)
	{
		String key;
		if(aSignalPacket.isEvent("confcallinvite"))
		{
			if(itsCountry != null)
			{
				// Sender identity is compared by reference against the current user object.
				if(aFrom == itsCurrentUser)
				{
					key = "messages.info.confcallinvite.host.start";
				}
				else
				{
					key = "messages.info.confcallinvite.other.start";
				}
				return itsResources.formatString(key, itsCountry, itsNumber, itsPIN);
			}
			else
			{
				if(aFrom == itsCurrentUser)
				{
					return itsResources.getString("messages.info.confcallinvite.host.start.noinfo");
				}
				else
				{
					return itsResources.getString("messages.info.confcallinvite.other.start.noinfo");
				}
			}
		}
		else if (aSignalPacket.isEvent("confcallinviteend"))
		{
			return itsResources.getString("messages.info.confcallinvite.end");
		}
		
		//Below for screenshare events
		key = "messages.info.screensharesignal." + aSignalPacket.getEvent();
		
		String sharerRoleWord = itsContactStore.findByJid(aSignalPacket.getScreenSharer()).isMe() ? ".sharer" : ".sharee";
		key += sharerRoleWord;

		String personRoleWord = aFrom.isMe() ? ".self" : ".other";
		
		key += personRoleWord;
		
		// A missing key returns the empty default, which the caller treats as "show nothing".
		String returnVal = itsResources.getString(key, "");
		if(0 == returnVal.length())
		{
			//Unsupported message
			return "";
		}
		
		if(aSignalPacket.isEvent("screensharecontrolaccepted"))
		{
			// A controller who is me gets a fixed "you" string; anyone else has their nickname
			// formatted into the looked-up text.
			IPerson controller = SignalListener.getParticipant(aConversation, aSignalPacket.getScreenShareController(), itsCurrentUser);
			if(controller.isMe())
			{
				return itsResources.getString("messages.info.screensharesignal.screensharecontrolaccepted.sharee.you");
			}
			else
			{
				returnVal = itsResources.formatString(key, controller.getNickname());
			}
		}
		
		return returnVal;
	}

	//True for a share request while a valid screen share that isn't ours already exists for the conversation
	private boolean isDuplicateShareInviteHack(IConversation aConversation, XmppSignalPacket aSignalPacket, IPerson aFrom)
	{
		IScreenShare screenShareForConv = _itsScreenShareManager.getScreenShareFor(aConversation);
		if(aSignalPacket.isEvent("screensharereqested"))
		{
			if(!screenShareForConv.isValid())
			{
				return false;
			}
			
			if(screenShareForConv.isMeSharing())
			{
				return false;
			}

			return true;
		}
		
		return false;
	}
}
