/*
 * Fans screen-share events out to six listener sets, each fed by its own fire methods: general
 * status, start and stop, show-me requests, requests to show status, connection loss, and control
 * requests. Start and end events reach two sets, status listeners first and start/stop listeners
 * second, so a consumer interested only in sharing beginning or ending can register on the
 * narrower set. Methods taking an IScreenShareConversationSource resolve its conversation inside
 * each listener call rather than once up front.
 */
package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.impl.screen.IScreenShareConversationSource;
import com.peldevik.client.model.impl.screen.PendingShowMeRequest;
import com.peldevik.client.model.screen.IControlRequestedListener;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareConnectionLostListener;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.model.screen.IShowMeRequestListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.awt.Point;
import java.awt.image.BufferedImage;

public class ScreenShareStatusListenerNotifier
{
	/**
	 * Broadest set: gets controller changes, share requests, feedback, connection, images,
	 * progress, mouse positions, pause and restart, plus start and end; it is the one set here
	 * with a remove method.
	 */
	private final Listeners<IScreenShareStatusListener> itsScreenShareStatusListeners = new Listeners<IScreenShareStatusListener>();
	/**
	 * Receives only shareStarted and shareEnded, each after the status set has been notified.
	 */
	private final Listeners<IScreenShareStartStopListener> itsScreenShareStartStopListeners = new Listeners<IScreenShareStartStopListener>();
	private final Listeners<IShowMeRequestListener> itsShowMeRequestListeners = new Listeners<IShowMeRequestListener>();
	private final Listeners<IShowScreenShareStatusListener> itsShowScreenShareStatusListeners = new Listeners<IShowScreenShareStatusListener>();
	/**
	 * Connection loss goes only here, not to the status set, even though fireConnected reports to
	 * the status set.
	 */
	private final Listeners<IScreenShareConnectionLostListener> itsScreenShareConnectionLostListeners = new Listeners<IScreenShareConnectionLostListener>();
	private final Listeners<IControlRequestedListener> itsControlRequestedListeners = new Listeners<IControlRequestedListener>();
	
	public void addShareStatusListener(IScreenShareStatusListener listener)
	{
		itsScreenShareStatusListeners.addListener(listener);
	}
	
	public void addControlRequestedListener(IControlRequestedListener listener)
	{
		itsControlRequestedListeners.addListener(listener);
	}
	
	public void addScreenShareConnectionLostListener(IScreenShareConnectionLostListener listener)
	{
		itsScreenShareConnectionLostListeners.addListener(listener);
	}

	public void addShowMeRequestListener(IShowMeRequestListener listener)
	{
		itsShowMeRequestListeners.addListener(listener);
	}

	public void addShowScreenShareStatusListener(IShowScreenShareStatusListener listener)
	{
		itsShowScreenShareStatusListeners.addListener(listener);
	}

	public void addShareStartStopListener(IScreenShareStartStopListener listener)
	{
		itsScreenShareStartStopListeners.addListener(listener);
	}

	public void removeShareStatusListener(IScreenShareStatusListener listener)
	{
		itsScreenShareStatusListeners.removeListener(listener);
	}

	/**
	 * Control requests reach only the control-requested set, not the general status listeners.
	 */
	public void fireControlRequested(final IConversation aConversation, final IPendingControlRequest aRequest)
	{
		itsControlRequestedListeners.notify(new IListenerCaller<IControlRequestedListener>()
		{
			@Override
			public void call(IControlRequestedListener listener)
			{
				listener.controlRequested(aConversation, aRequest);
			}
		});
	}

	public void fireControllerChanged(final IConversation aConversation, final IPerson aNewController)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.controllerChanged(aConversation, aNewController);
			}
		});
	}
	
	/**
	 * Status listeners are told first and start/stop listeners second; a consumer registered on
	 * both sets gets two shareEnded calls for one event.
	 */
	public void fireShareEnded(final IConversation aConv)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.shareEnded(aConv);
			}
		});
		
		itsScreenShareStartStopListeners.notify(new IListenerCaller<IScreenShareStartStopListener>()
		{
			@Override
			public void call(IScreenShareStartStopListener listener)
			{
				listener.shareEnded(aConv);
			}
		});
	}

	public void fireShareRequested(final IConversation aConv, final IPendingShareRequest aPendingShareRequest)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.shareRequested(aConv, aPendingShareRequest);
			}
		});
	}

	/**
	 * Same two-set order as fireShareEnded; the sharer flag passes unchanged to both callbacks.
	 */
	public void fireShareStarted(final IConversation aConv, final boolean aIsSharer)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.shareStarted(aConv, aIsSharer);
			}
		});

		itsScreenShareStartStopListeners.notify(new IListenerCaller<IScreenShareStartStopListener>()
		{
			@Override
			public void call(IScreenShareStartStopListener listener)
			{
				listener.shareStarted(aConv, aIsSharer);
			}
		});
	}

	/**
	 * getConversation is called once per listener at notification time, so each listener sees the
	 * source's conversation as it is when that listener runs.
	 */
	public void fireReceiverFeedback(final IScreenShareConversationSource aSource, final IScreenSharePersonStatus aScreenShareFeedbackInfo)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.receiverFeedback(aSource.getConversation(), aScreenShareFeedbackInfo);
			}
		});
	}

	/**
	 * Connection-lost listeners get the source's conversation, not the source itself.
	 */
	public void fireConnectionLost(final IScreenShareConversationSource aSource)
	{
		itsScreenShareConnectionLostListeners.notify(new IListenerCaller<IScreenShareConnectionLostListener>()
		{
			@Override
			public void call(IScreenShareConnectionLostListener listener)
			{
				listener.connectionLost(aSource.getConversation());
			}
		});
	}

	public void fireConnected(final IScreenShareConversationSource aSource)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.connected(aSource.getConversation());
			}
		});
	}

	public void fireImageReceived(final IScreenShareConversationSource aSource, final BufferedImage aImage)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.imageReceived(aSource.getConversation(), aImage);
			}
		});				
	}

	/**
	 * The percent value is forwarded without any range check; listeners receive whatever the
	 * caller passes.
	 */
	public void fireImageReceiveProgress(final IScreenShareConversationSource aSource, final int aPercent)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.imageReceiveProgress(aSource.getConversation(), aPercent);
			}
		});
	}

	/**
	 * Takes the concrete PendingShowMeRequest while fireShowMeDeclined takes the
	 * IPendingShowMeRequest interface; both go to the same show-me listener set.
	 */
	public void fireShowMeRequested(final PendingShowMeRequest aRequest)
	{
		itsShowMeRequestListeners.notify(new IListenerCaller<IShowMeRequestListener>()
		{
			@Override
			public void call(IShowMeRequestListener listener)
			{
				listener.showMeRequested(aRequest);
			}
		});
	}
	
	public void fireShowMeDeclined(final IPendingShowMeRequest aRequest)
	{
		itsShowMeRequestListeners.notify(new IListenerCaller<IShowMeRequestListener>()
		{
			@Override
			public void call(IShowMeRequestListener listener)
			{
				listener.showMeDeclined(aRequest);
			}
		});
	}
	
	/**
	 * Uses the IShowScreenShareStatusListener set declared in this package, separate from the
	 * status listeners, and passes the conversation and share as given.
	 */
	public void fireShowScreenShareStatus(final IConversation aConversation, final IScreenShare aScreenShare)
	{
		itsShowScreenShareStatusListeners.notify(new IListenerCaller<IShowScreenShareStatusListener>()
		{
			@Override
			public void call(IShowScreenShareStatusListener listener)
			{
				listener.showScreenShareStatus(aConversation, aScreenShare);
			}
		});
	}

	/**
	 * The same Point object reaches every listener, so a listener that moves it changes the
	 * position later listeners see.
	 */
	public void fireMousePositionReceived(final IScreenShareConversationSource aSource, final Point aPosition)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.mousePositionReceived(aSource.getConversation(), aPosition);
			}
		});
	}

	/**
	 * Pause and restart take a conversation directly rather than a source, unlike the image,
	 * progress and mouse events.
	 */
	public void fireSharePaused(final IConversation aConversation)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.sharePaused(aConversation);
			}
		});
	}

	public void fireShareRestarted(final IConversation aConversation)
	{
		itsScreenShareStatusListeners.notify(new IListenerCaller<IScreenShareStatusListener>()
		{
			@Override
			public void call(IScreenShareStatusListener listener)
			{
				listener.shareRestarted(aConversation);
			}
		});
	}
}
