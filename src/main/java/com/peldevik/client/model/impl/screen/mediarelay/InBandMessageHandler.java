/*
 * Receives the sharer-side signals a viewer sends over the in-band connection (control request,
 * join, leave, control release) and turns each into a chat message plus a call on the ScreenShare.
 * Each handler hands its work to the Swing event thread with invokeLater. The deferred task reads
 * the conversation from the source and acts only on external conversations. It picks the viewer
 * with findViewerPerson, adds a localized message of a set type to the conversation and then
 * notifies the ScreenShare. All three setters must be called before any signal arrives, because
 * the deferred tasks dereference every field.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharer.ISharerInBandMessageHandler;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.NullPerson;
import com.peldevik.client.model.impl.screen.IScreenShareConversationSource;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.client.util.resources.IResources;

import java.util.Collection;

import javax.swing.SwingUtilities;

public class InBandMessageHandler implements ISharerInBandMessageHandler
{
	/**
	 * Gives the conversation each signal is reported into; it is read again inside every deferred
	 * task rather than cached.
	 */
	private IScreenShareConversationSource itsScreenShareConversationSource;
	
	/**
	 * Receives the state changes that follow each signal: control request, join/leave response and
	 * control release.
	 */
	private ScreenShare itsScreenShare;

	/**
	 * Looks up the localized text of each signal message by key.
	 */
	protected IResources itsResources;
	
	@Override
	public void setScreenShareConversationSource(IScreenShareConversationSource aScreenShareConversationSource)
	{
		itsScreenShareConversationSource = aScreenShareConversationSource;
	}
	
	@Override
	public void setScreenShare(ScreenShare aScreenShare)
	{
		itsScreenShare = aScreenShare;
	}

	@Override
	public void setResources(IResources aResources)
	{
		itsResources = aResources;
	}

	@Override
	public void requestControl(final InBandMessageConnectionId aId)
	{
		// The work runs later on the Swing event thread, so the conversation and ScreenShare are
		// only touched from that thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				IConversation conversation = itsScreenShareConversationSource.getConversation();
				// For a conversation that is not external, the signal is dropped: no message is
				// added and the ScreenShare is not called.
				if(conversation.isExternalConversation())
				{
					IPerson viewerPerson = findViewerPerson(conversation);

					String msg = itsResources.getString("messages.info.screensharesignal.screensharecontrolrequested.sharer.other");
					Message myMessage = new Message(viewerPerson, msg);
					// Uses its own message type rather than the info type used for join and leave.
					myMessage.setType(Message.MessageType.ScreenShareControlRequest);
					conversation.addMessage(myMessage);
					
					// Called after the message is added, with the same viewer that was named as
					// the message's sender.
					itsScreenShare.onControlRequest(viewerPerson);
				}
			}
		});
	}

	@Override
	public void shareeJoined(final InBandMessageConnectionId aId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				IConversation conversation = itsScreenShareConversationSource.getConversation();
				if(conversation.isExternalConversation())
				{
					IPerson viewerPerson = findViewerPerson(conversation);

					String msg = itsResources.getString("messages.info.screensharesignal.screensharejoined.sharer.other");
					Message myMessage = new Message(viewerPerson, msg);
					myMessage.setType(Message.MessageType.SystemGeneratedInfoMessage);
					conversation.addMessage(myMessage);
					
					// Passing true together with the connection id reports the viewer as joined.
					itsScreenShare.onShareRequestResponse(viewerPerson, true, aId);
				}
			}
		});
	}

	@Override
	public void shareeLeft(final InBandMessageConnectionId aId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				IConversation conversation = itsScreenShareConversationSource.getConversation();
				if(conversation.isExternalConversation())
				{
					IPerson viewerPerson = findViewerPerson(conversation);

					String msg = itsResources.getString("messages.info.screensharesignal.screenshareleft.sharer.other");
					Message myMessage = new Message(viewerPerson, msg);
					myMessage.setType(Message.MessageType.SystemGeneratedInfoMessage);
					conversation.addMessage(myMessage);
					
					// Same call as on join, but with false, so a leave is reported through the
					// share-response path.
					itsScreenShare.onShareRequestResponse(viewerPerson, false, aId);
				}
			}
		});
	}

	@Override
	public void releaseControl(final InBandMessageConnectionId aId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				IConversation conversation = itsScreenShareConversationSource.getConversation();
				if(conversation.isExternalConversation())
				{
					IPerson viewerPerson = findViewerPerson(conversation);

					String msg = itsResources.getString("messages.info.screensharesignal.screensharecontrolreleased.sharer.other");
					Message myMessage = new Message(viewerPerson, msg);
					// Logged as a ChatMessage, unlike join and leave, which use
					// SystemGeneratedInfoMessage.
					myMessage.setType(Message.MessageType.ChatMessage);
					conversation.addMessage(myMessage);
					
					// Unlike the other handlers, no viewer or id is passed on.
					itsScreenShare.releaseControl();
				}
			}
		});
	}

	/**
	 * Returns the only participant when the conversation has exactly one. With zero or several
	 * participants it returns a new NullPerson, so for example a three-way conversation gets
	 * messages from a NullPerson sender.
	 */
	private IPerson findViewerPerson(IConversation conversation)
	{
		IPerson viewerPerson;
		
		Collection<IPerson> participants = conversation.getRecipients().getParticipants();
		if(participants.size() == 1)
		{
			viewerPerson = participants.iterator().next();
		}
		else
		{
			viewerPerson = new NullPerson();
		}
		
		return viewerPerson;
	}


}
