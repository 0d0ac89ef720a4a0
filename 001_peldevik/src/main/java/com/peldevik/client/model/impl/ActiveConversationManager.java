/*
 * Tracks which conversation is currently active and broadcasts each change to registered
 * listeners. Setting the conversation stores it first and then notifies every listener. Queries
 * compare a candidate against the stored one by equality.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

public class ActiveConversationManager
{
	private IConversation itsActiveConversation = null;
	private Listeners itsListeners = new Listeners();

	public void addActiveConversationListener(
		IActiveConversationListener theListener )
	{
		itsListeners.addListener( theListener );
	}

	public void setActiveConversation( final IConversation theConversation )
	{
		// Stored before notifying, so a listener that calls isActiveConversation during the
		// callback already sees the new value.
		itsActiveConversation = theConversation;

		itsListeners.notify( new IListenerCaller()
		{
			public void call( Object theListener )
			{
				IActiveConversationListener l = ( IActiveConversationListener ) theListener;
				// Reads the field when each listener is called instead of capturing the argument.
				l.conversationActive( itsActiveConversation );
			}
		} );
	}

	public boolean isActiveConversation( IConversation conversation )
	{
		// A null argument always gives false, even when no conversation is active; otherwise the
		// argument's equals decides.
		if( conversation != null && conversation.equals( itsActiveConversation ) )
		{
			return true;
		}
		return false;
	}
}
