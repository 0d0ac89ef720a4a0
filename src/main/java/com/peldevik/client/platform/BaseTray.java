package com.peldevik.client.platform;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.IUnreadMessageListener;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.IConnectionListener;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Maps connection, unread-message and screen-share events to tray icons; callbacks that need no
 * icon change are left empty.
 */
public abstract class BaseTray implements IUnreadMessageListener, IConnectionListener, IScreenShareStatusListener 
{
	protected PlatformDrivenActions itsPlatformDrivenActions;
	protected IResources itsResources;
	private ConversationStore itsConversationStore;

	public void setPlatformDrivenActions(PlatformDrivenActions platformDrivenActions)
	{
		itsPlatformDrivenActions = platformDrivenActions;
	}

	public void setResources(IResources resources)
	{
		itsResources = resources;
	}

	public void setConversationStore(ConversationStore conversationStore)
	{
		itsConversationStore = conversationStore;
	}

	/**
	 * Subclasses supply the platform tray widget.
	 */
	public abstract void setPreferencesEnabled(boolean isEnabled);
	public abstract void setScheduleAMeetingEnabled(boolean isEnabled);
	public abstract void install();
	public abstract boolean hasAccessedSystemTray();

	/**
	 * The unread-message callbacks are also called internally to restore the base icon after
	 * connecting or after a share ends.
	 */
	@Override
	public void hasNoUnreadMessages()
	{
		displayNormalIcon();
	}

	@Override
	public void hasUnreadMessages()
	{
		displayUnreadMessageIcon();
	}

	@Override
	public void connectedAndLoggedIn() 
	{
		displayNormalOrUnreadIconDependingOnModel();
	}

	@Override
	public void connectionFailed() 
	{
		displayDisconnectedIcon();
	}

	@Override
	public void loginFailed(int reason) 
	{
	}

	@Override
	public void forciblyLoggedOut()
	{
	}

	@Override
	public void connected(IConversation conversation)
	{
		// A new connection starts as bad until receiver feedback shows the viewer is up to date.
		displayScreenShareBadIcon();
	}

	@Override
	public void controllerChanged(IConversation conversation, IPerson person)
	{		
	}

	@Override
	public void imageReceiveProgress(IConversation conversation, int percent)
	{
	}

	@Override
	public void imageReceived(IConversation conversation, BufferedImage image)
	{
	}

	@Override
	public void mousePositionReceived(IConversation conversation, Point point)
	{
	}

	@Override
	public void receiverFeedback(IConversation conversation, IScreenSharePersonStatus screenSharePersonState)
	{
		// Slow viewers take priority over the viewer-in-sync check.
		if(screenSharePersonState.getNumberOfSlowViewers() > 0)
		{
			displayScreenShareUglyIcon();
		}
		else if(screenSharePersonState.getScreenShareStatus().isViewerSeeingWhatHostSees())
		{
			displayScreenShareGoodIcon();
		}
		else
		{
			displayScreenShareBadIcon();
		}
	}

	@Override
	public void shareRequested(IConversation conversation, IPendingShareRequest pendingShareRequest)
	{
	}

	@Override
	public void shareEnded(IConversation conversation)
	{
		// After a share the icon returns to normal or unread, not to a screen-share state.
		displayNormalOrUnreadIconDependingOnModel();
	}

	@Override
	public void shareStarted(IConversation conversation, boolean isScreenShareWasDelayed)
	{
	}

	@Override
	public void showMeDeclined(IPendingShowMeRequest pendingShowMeRequest)
	{
	}

	@Override
	public void showMeRequested(IPendingShowMeRequest pendingShowMeRequest)
	{
	}

	@Override
	public void sharePaused(IConversation conversation)
	{
	}

	@Override
	public void shareRestarted(IConversation conversation)
	{
	}

	protected abstract void displayNormalIcon();
	protected abstract void displayUnreadMessageIcon();
	protected abstract void displayDisconnectedIcon();
	protected abstract void displayScreenShareGoodIcon();
	protected abstract void displayScreenShareBadIcon();
	protected abstract void displayScreenShareUglyIcon();

	/**
	 * The conversation store must be set before connect or share-end events arrive, otherwise this
	 * throws NullPointerException.
	 */
	private void displayNormalOrUnreadIconDependingOnModel()
	{
		if(itsConversationStore.hasUnreadConversations())
		{
			hasUnreadMessages();
		}
		else
		{
			hasNoUnreadMessages();
		}
	}
}
