/*
 * Keeps one set of automation listeners and forwards each automation request to them: show the
 * client, start a screen share, request show-me, view a conversation, or find or create a web
 * share. Each notify method wraps a single listener call in an IListenerCaller and hands it to the
 * Listeners set, so the arguments are captured as final and passed through unchanged.
 */
package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IAutomationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.screen.ScreenSharingType;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.Collection;

public class AutomationListenerNotifier
{
	/**
	 * The single listener set that every add, remove and notify method below goes through.
	 */
	private final Listeners<IAutomationListener> itsListeners = new Listeners<IAutomationListener>();
	
	public void addAutomationListener(IAutomationListener listener)
	{
		itsListeners.addListener(listener);
	}

	public void removeAutomationListener(IAutomationListener listener)
	{
		itsListeners.removeListener(listener);
	}
	
	public void notifyOfShowClient()
	{
		itsListeners.notify(new IListenerCaller<IAutomationListener>()
		{
			@Override
			public void call(IAutomationListener listener)
			{
				listener.showClient();
			}
		});
	}
	
	public void notifyOfStartScreenShare(final IConversation aConversation, final boolean aIsRequireConfirmation, final boolean aIsApplicationSharing)
	{
		itsListeners.notify(new IListenerCaller<IAutomationListener>()
		{
			@Override
			public void call(IAutomationListener listener)
			{
				// Both flags pass straight through; this class applies no confirmation logic of
				// its own.
				listener.startScreenShare(aConversation, aIsRequireConfirmation, aIsApplicationSharing);
			}
		});
	}
	
	public void notifyOfRequestShowMe(final IConversation aConversation, final IXmppAddressablePerson aContact)
	{
		itsListeners.notify(new IListenerCaller<IAutomationListener>()
		{
			@Override
			public void call(IAutomationListener listener)
			{
				listener.requestShowMe(aConversation, aContact);
			}
		});		
	}
	
	public void notifyOfViewConversation(final IConversation aConversation)
	{
		itsListeners.notify(new IListenerCaller<IAutomationListener>()
		{
			@Override
			public void call(IAutomationListener listener)
			{
				listener.viewConversation(aConversation);
			}
		});		
	}
	
	public void notityOfFindOrCreateWebShare(final Collection<IPerson> aListOfContacts, final ScreenSharingType aScreenSharingType, final boolean aIsRequireConfirmation)
	{
		itsListeners.notify(new IListenerCaller<IAutomationListener>()
		{
			@Override
			public void call(IAutomationListener listener)
			{
				// The fourth argument to findOrCreateWebShare is always null here; callers cannot
				// supply it through this method.
				listener.findOrCreateWebShare(aListOfContacts, aScreenSharingType, aIsRequireConfirmation, null);
			}
		});		
	}
}
