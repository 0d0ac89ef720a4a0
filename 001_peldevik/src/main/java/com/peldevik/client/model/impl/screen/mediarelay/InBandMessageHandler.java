/*
 * Turns in-band control and join/leave signals from screen-share viewers into conversation
 * messages and ScreenShare calls. Each callback defers its work to the Swing event thread with
 * invokeLater and reads the conversation from the source. It acts only when that conversation is
 * external; for other conversations the signal is dropped. All three setters must be called before
 * any signal arrives, because the runnables dereference those fields. The viewer is resolved by
 * findViewerPerson from the conversation's participants.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharer.ISharerInBandMessageHandler;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.UnknownViewerContact;
import com.peldevik.client.model.impl.screen.IScreenShareConversationSource;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.client.util.resources.IResources;

import java.util.Collection;

import javax.swing.SwingUtilities;

public class InBandMessageHandler implements ISharerInBandMessageHandler
{
	private IScreenShareConversationSource itsScreenShareConversationSource;
	private ScreenShare itsScreenShare;
	protected IResources itsResources;
	
	public void setScreenShareConversationSource(IScreenShareConversationSource aScreenShareConversationSource)
	{
		this.itsScreenShareConversationSource = aScreenShareConversationSource;
	}

	public void setScreenShare(ScreenShare aScreenShare)
	{
		this.itsScreenShare = aScreenShare;
	}

	public void setResources(IResources aResources)
	{
		itsResources = aResources;
	}

	/**
	 * Posts a type 3 message from the viewer and hands the control request to the screen share.
	 * The connection id is not used on this path.
	 */
	public void requestControl(final InBandMessageConnectionId aId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				IConversation icon = itsScreenShareConversationSource.getConversation();
				if (icon.isExternalConversation())
				{
					IPerson aPerson = findViewerPerson(icon);
					String text = itsResources.getString("messages.info.screensharesignal.screensharecontrolrequested.sharer.other");
					Message aMessage = new Message(aPerson, text);
					aMessage.setType(3);
					icon.addMessage(aMessage);	
					itsScreenShare.onControlRequest(aPerson);
				}	
			}
		});
	}

	/**
	 * Posts a type 1 message and reports the join to onShareRequestResponse with true and the
	 * connection id. shareeLeft makes the same call with false.
	 */
	public void shareeJoined(final InBandMessageConnectionId aId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				IConversation icon = itsScreenShareConversationSource.getConversation();
				if (icon.isExternalConversation())
				{
					IPerson aPerson = findViewerPerson(icon);
					String text = itsResources.getString("messages.info.screensharesignal.screensharejoined.sharer.other");
					Message aMessage = new Message(aPerson, text);
					aMessage.setType(1);
					icon.addMessage(aMessage);		
					itsScreenShare.onShareRequestResponse(aPerson, true, aId);
					
				}	
			}
		});
	}

	public void shareeLeft(final InBandMessageConnectionId aId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				IConversation icon = itsScreenShareConversationSource.getConversation();
				if (icon.isExternalConversation())
				{
					IPerson aPerson = findViewerPerson(icon);
					String text = itsResources.getString("messages.info.screensharesignal.screenshareleft.sharer.other");
					Message aMessage = new Message(aPerson, text);
					aMessage.setType(1);
					icon.addMessage(aMessage);	
					itsScreenShare.onShareRequestResponse(aPerson, false, aId);
				}	
			}
		});
	}

	/**
	 * The screen share's releaseControl takes no argument, so the viewer found here is used only
	 * as the message sender.
	 */
	public void releaseControl(final InBandMessageConnectionId aId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				IConversation icon = itsScreenShareConversationSource.getConversation();
				if (icon.isExternalConversation())
				{
					IPerson aPerson = findViewerPerson(icon);
					String text = itsResources.getString("messages.info.screensharesignal.screensharecontrolreleased.sharer.other");
					Message aMessage = new Message(aPerson, text);
					aMessage.setType(0);
					icon.addMessage(aMessage);	
					itsScreenShare.releaseControl();
				}	
			}
		});
	}
	

	
	/**
	 * Returns the sole participant when there is exactly one. With zero or several participants
	 * the sender cannot be singled out, so a new UnknownViewerContact is returned instead. For
	 * example, a conversation with two recipients yields UnknownViewerContact.
	 */
	private IPerson findViewerPerson(IConversation aConversation)
	{
		Collection<IPerson> participants =aConversation.getRecipients().getParticipants();
		if(participants.size()==1)
		{
			return participants.iterator().next();
		}
		else
		{
			return new UnknownViewerContact();
		}
	}
}
