package com.peldevik.client.gui.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets the client's own windows out of the way while the user shares their screen, when the
 * user's "hide when screen sharing" setting is on: the frames showing when a share starts with the
 * user as sharer are minimised, and brought back when it ends. Viewing another's share leaves
 * them alone.
 */
public class ClientMinimiser implements IScreenShareStartStopListener
{
	private final List<Frame> itsMinimisedFrames = new ArrayList<Frame>();
	private ILocalPreferences itsLocalPreferences;

	public void setLocalPreferences(ILocalPreferences aLocalPreferences)
	{
		itsLocalPreferences = aLocalPreferences;
	}

	/**
	 * @param anIsMeSharing true when this user is the sharer (the manager passes its start-sharing
	 *            flag here)
	 */
	public void shareStarted(IConversation aConversation, boolean anIsMeSharing)
	{
		if (!anIsMeSharing || !itsLocalPreferences.isToHideClientWhenScreenSharing())
		{
			return;
		}
		for (Frame frame : Frame.getFrames())
		{
			if (frame.isShowing() && (frame.getExtendedState() & Frame.ICONIFIED) == 0)
			{
				frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
				itsMinimisedFrames.add(frame);
			}
		}
	}

	public void shareEnded(IConversation aConversation)
	{
		for (Frame frame : itsMinimisedFrames)
		{
			if (frame.isDisplayable())
			{
				frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
			}
		}
		itsMinimisedFrames.clear();
	}
}
