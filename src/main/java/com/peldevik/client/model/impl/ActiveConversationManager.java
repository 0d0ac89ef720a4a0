/*
 * Tracks the single current conversation and notifies every registered listener each time it is
 * set, even when the new value equals the old one.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IActiveConversationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

public class ActiveConversationManager {

	private IConversation itsActiveConversation = null;
	
	private Listeners<IActiveConversationListener> itsListeners = new Listeners<IActiveConversationListener>();

	public void addActiveConversationListener(IActiveConversationListener aListener) {
		itsListeners.addListener(aListener);
	}

	public void setActiveConversation(final IConversation aConversation) {
		itsActiveConversation = aConversation;

		itsListeners.notify(new IListenerCaller<IActiveConversationListener>() {
			@Override
			public void call(IActiveConversationListener aListener) {
				// Passes the field rather than the parameter, so listeners receive whatever is
				// stored when the call runs.
				aListener.conversationActive(itsActiveConversation);
			}
		});
	}

	public boolean isActiveConversation(IConversation aConversation) {
		// A null argument is never active, even when no conversation has been set.
		if(aConversation == null) {
			return false;
		}
		return aConversation.equals(itsActiveConversation);
	}
}
