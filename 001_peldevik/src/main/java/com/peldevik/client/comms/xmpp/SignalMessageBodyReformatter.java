package com.peldevik.client.comms.xmpp;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.IConferenceBridgeDetailsReceivedCallback;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.util.resources.IResources;

/**
 * Turns an incoming signal into the chat text shown for it. The last conference bridge details are
 * kept in fields between calls.
 */
public class SignalMessageBodyReformatter
{
    private IResources itsResources;
    private ContactStore itsContactStore;
    private ScreenShareManager itsScreenShareManager;
    private CurrentUser itsCurrentUser;
    
    private String itsCountry = null;
    private String itsNumber = null;
    private String itsPIN = null;
    private IConversation itsDetailsConversation = null;
    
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
        itsScreenShareManager = aScreenShareManager;
    }
    
    public Message createMessageFromUserSentSignal(XmppSignalPacket aSignalPacket, IConversation aConversation)
    {
        Message message = new Message(itsCurrentUser, "");
        updateMessageFromSignal(message, aConversation, aSignalPacket);
        return message;
    }

    /**
     * The message body is cleared before any new text is set, so a signal that produces no text,
     * or a duplicate share invite, leaves the message empty.
     */
    public void updateMessageFromSignal(Message aMessage, IConversation aConversation, XmppSignalPacket aSignal)
    {
        // $TODO: remove this hack eventually
        
        // New revisions of servers do not send this standard deprecated signal. The following line
        // is some hack to remove it if any still lands up. (The 'real' fix is to stop the add-in
        // from sending it, but it needs to work with old as well as new versions of the server).
        String body = aMessage.getBody();
        if (body != null && body.startsWith("3a35c2e3-0448-9ee3-95ed-ba7869a93a9d"))
        {
            aMessage.setBody("");
        }
        
        // When change conversation, we want to keep the message alive for the recipient label. However
        // if the call status has subsequently changed but the user presumably hasn't changed 
        // conversations, we want them to know immediately. So we allow this method to be called with a 
        // null aSignal to allow the rest of the code to update the recipient role and bridge from the 
        // conversation to reflect this.
        if (aSignal == null) return;
                
        IPerson sender = aMessage.getFrom();
        aMessage.setBody("");
        
        setType(aSignal, aMessage);

        String text = generateChatMessageTextForShareSignal(sender, aSignal, aConversation);
        
        if (text.length() != 0)
        {
            if (isDuplicateShareInviteHack(aConversation, aSignal, sender))
            {
                // Don't show the share request if one is already in play.
                return;
            }
            
            aMessage.setBody(text);
        }
    }

	/**
	 * Type 3 is a control request, 2 a share request, and 1 any other signal.
	 */
	private void setType(XmppSignalPacket aSignalPacket, Message aMessage)
	{
		if (aSignalPacket.isEvent("screensharecontrolrequested"))
		{
			aMessage.setType(3);
		}
		else if (aSignalPacket.isEvent("screensharereqested"))
		{
			aMessage.setType(2);
		}
		else
		{
			aMessage.setType(1);
		}
	}

	private String generateChatMessageTextForShareSignal(IPerson aSender, XmppSignalPacket aSignalPacket, IConversation aConversation)
	{
	    if (aSignalPacket.isEvent("confcallinvite"))
        {
	        getConferenceCallInfo(aConversation);
	        
	        // Country is set only by the callback; if details have not arrived yet, or never
	        // arrive, the "noinfo" text is used. Values from an earlier conversation stay in the
	        // fields but are not used.
	        if (itsCountry != null && aConversation.equals(itsDetailsConversation))
            {
                String[] subs = new String[] { itsCountry, itsNumber, itsPIN };
                
                if (aSender == itsCurrentUser)
                {
                    return itsResources.formatString("messages.info.confcallinvite.host.start", subs);
                }
                else
                {
                    return itsResources.formatString("messages.info.confcallinvite.other.start", subs);                
                }
            }
	        else
	        {
	            if (aSender == itsCurrentUser)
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
	    
	    else
	    {
    		String msg_resourceName = "messages.info.screensharesignal." + aSignalPacket.getEvent();
    		
    		// The screen sharer must be found in the contact store, because isMe() is called on
    		// the result without a check.
    		boolean messageIsAboutMe = itsContactStore.findByJid(aSignalPacket.getScreenSharer()).isMe();
            String who = messageIsAboutMe ? ".sharer" : ".sharee";
    		String senderType = (aSender.isMe()) ? ".self" : ".other";
    		
    		// The resource key is built as event + ".sharer"/".sharee" + ".self"/".other"; a
    		// missing key gives an empty message, so no text is shown.
    		String resourceId = msg_resourceName + who + senderType;
    		
    		String msg = itsResources.getString(resourceId, "");
    		if (msg.length() == 0)
    		{
    			// there is no message
    			return "";
    		}
    
    		if (aSignalPacket.isEvent("screensharecontrolaccepted"))
    		{
    			// There is only one special message - about who now has control. So in this case, get the
    		    // correct receipient as a convenience.
    		    
    		    IPerson receipient = findController(aConversation, aSignalPacket.getScreenShareController());
    		    // When the current user now has control, a fixed "you" text replaces the formatted
    		    // one.
    		    if (receipient.isMe())
    		    {
    		        return itsResources.getString("messages.info.screensharesignal.screensharecontrolaccepted.sharee.you");
    		    }
    		    
    			msg = itsResources.formatString(resourceId, receipient.getNickname());
    		}
    		
    		return msg;
	    }
	}

    /**
     * Fills the conference fields only if the callback runs before this returns; a later callback
     * updates them for the next message only.
     */
    private void getConferenceCallInfo(IConversation aConversation)
    {
        IConferenceBridgeDetailsReceivedCallback callback = 
            new IConferenceBridgeDetailsReceivedCallback()
        {
            public void conferenceBridgeDetailsReceived(IConversation aConversation, ConferenceBridgeDetails aDetails)
            {
                itsDetailsConversation = aConversation;
                setDetails(aDetails);
            }
            
            private void setDetails(ConferenceBridgeDetails aDetails)
            {
                itsCountry = aDetails.getCountry();
                itsNumber = aDetails.getNumber();
                itsPIN = aDetails.getParticipantPin();
            }
        };
        
        aConversation.getVoiceCall().getConferenceBridgeDetails(callback);
    }

	private boolean isDuplicateShareInviteHack(IConversation aConversation, XmppSignalPacket aSignal, IPerson aSender)
	{
		// Avoid displaying a share invite while a share which this user isn't sharing is already active.

		IScreenShare io = itsScreenShareManager.getScreenShareFor(aConversation);

		boolean isShareInvite 	= aSignal.isEvent("screensharereqested");

		// Only share requests are suppressed, and only while a valid share run by someone else
		// exists.
		return isShareInvite && io.isValid() && !io.isMeSharing();
	}
	
	/**
	 * Web conversations match the controller by nickname, ignoring case for the current user; the
	 * others match by JID. If nobody matches, the invalid participant lookup result is returned.
	 */
	private IPerson findController(IConversation aConversation, String aControllerIdentifier)
    {
        ParticipantList participants = (ParticipantList) aConversation.getRecipients();
        
        IPerson controller;
        
        if (aConversation.isWebConversation())
        {
            controller = participants.findByNickName(aControllerIdentifier); 
        }
        else
        {
            controller = participants.findByJid(new Jid(aControllerIdentifier));
        }

        if (controller.isValid()) return controller;

        // Not found among the participants, so it may be the current user.

        Contact currentUser = itsCurrentUser;
        
        if (aConversation.isWebConversation())
        {
            if (currentUser.getNickname().equalsIgnoreCase(aControllerIdentifier))
            {
                return currentUser;
            }
        } 
        else
        {
            if (currentUser.getJid().equals(new Jid(aControllerIdentifier)))
            {
                return currentUser;
            }
        }
        
        return controller;      
    }
}
