/*
 * Forwards each new message, together with its conversation, to registered new-message listeners,
 * logging the event at FINE level first.
 */
package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NewMessageListenerNotifier
{
	private Listeners<INewMessageListener> itsNewMessageListeners = new Listeners<INewMessageListener>();
	
	public void addNewMessageListener(INewMessageListener listener)
	{
		itsNewMessageListeners.addListener(listener);
	}
	
	public void notifyOfNewMessage(final IConversation aConversation, final Message aMessage)
	{
		Logger logger = PeldevikLogger.getLogger();
		// The guard skips building the log text when FINE is off, so getRecipients and the
		// message's toString run, and a null conversation or message throws here, only when FINE
		// logging is enabled.
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine("NewMessageListenerNotifier.notifyOfNewMessage() Conversation: " + aConversation.getRecipients().toString() + " Message: " + aMessage.toString());
		}
		
		itsNewMessageListeners.notify(new IListenerCaller<INewMessageListener>()
		{
			@Override
			public void call(INewMessageListener listener)
			{
				listener.newMessage(aConversation, aMessage);
			}
		});
	}	
}
