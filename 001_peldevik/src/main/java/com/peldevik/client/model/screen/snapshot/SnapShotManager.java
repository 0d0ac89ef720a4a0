/*
 * Keeps the most recent screen-share image and its conversation by listening for share status
 * events, and writes that image to a PNG file on request. imageReceived overwrites the stored
 * pair, shareEnded and connectionLost clear it, and every other callback does nothing.
 * saveSnapShotFile builds a file name from the sharer's nickname, used only when a conversation is
 * stored, and the current time. It places the file under the platform's personal writable
 * directory and returns the file path. setPlatfrom must be called before saving, or the lookup of
 * the folder throws and the save returns null.
 */
package com.peldevik.client.model.screen.snapshot;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.platform.IPlatform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class SnapShotManager
implements IScreenShareStatusListener, ISnapShotManager
{

	/**
	 * Latest image from imageReceived; it is null before the first image and after clear.
	 */
	private BufferedImage itsLastImage;

	/**
	 * Conversation the stored image came from, used to look up the sharer's nickname for the file
	 * name.
	 */
	private IConversation itsConversation;

	private IScreenShareManager itsScreenShareManager;

	/**
	 * Underscore-separated year-to-second stamp, so the names sort by time and contain no
	 * separators that are special in paths.
	 */
	private final SimpleDateFormat itsFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	private IPlatform itsPlatform;

	public SnapShotManager()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see com.peldevik.client.model.screen.snapshot.ISnapShotManager#setPlatfrom(com.peldevik.client.platform.IPlatform)
	 */
	public void setPlatfrom(IPlatform aPlatform)
	{
		itsPlatform = aPlatform;
	}

	public void setScreenShareManager(IScreenShareManager aScreenShareManager)
	{
		itsScreenShareManager = aScreenShareManager;
	}

	public void connected(IConversation aConversation)
	{
	}

	public void connectionLost(IConversation aConversation)
	{
		clear();
	}

	public void controlRequested(IConversation aConversation,
			IPendingControlRequest aPendingControlRequest)
	{
	}

	public void controllerChanged(IConversation aConversation, IPerson anOldController)
	{
	}

	public void imageReceiveProgress(IConversation aConversation, int aPercentComplete)
	{
	}

	/**
	 * Replaces any earlier image and stores the conversation with it, so the nickname in the file
	 * name belongs to this image's sharer.
	 */
	public void imageReceived(IConversation aConversation, BufferedImage anImage)
	{
		itsLastImage = anImage;
		itsConversation = aConversation;
	}

	public void receiverFeedback(IConversation aConversation, int aNumReceivers)
	{
	}

	public void shareRequested(IConversation aConversation,
			IPendingShareRequest aPendingShareRequest)
	{
	}

	public void shareEnded(IConversation aConversation)
	{
		clear();
	}

	public void shareStarted(IConversation aConversation)
	{
	}

	public void showMeDeclined(IPendingShowMeRequest aShowMeRequest)
	{
	}

	public void showMeRequested(IPendingShowMeRequest aShowMeRequest)
	{
	}

	/**
	 * Nulls both fields together; a later save then writes no image and leaves out the nickname
	 * prefix.
	 */
	private void clear()
	{
		itsLastImage = null;
		itsConversation = null;
	}

	public String saveSnapShotFile()
	{
		String path = null;
		try
		{
			StringBuffer fileName = new StringBuffer();
			if (itsScreenShareManager != null)
			{
				if (itsConversation != null)
				{
					// Needs a share for the stored conversation that has a sharer; a null at any
					// step throws, and the catch turns that into a null return.
					String username = itsScreenShareManager.getScreenShareFor(itsConversation).getSharer().getNickname();
					// Removes every character that is not an ASCII letter or digit, so "a.b-c 1"
					// becomes "abc1".
					String pureUserName = username.replaceAll("[^a-zA-Z0-9]","");	
					fileName.append(pureUserName+"_");
				}
			}
			fileName.append(itsFormat.format(new Date()));
			fileName.append(".png");
			
			// mkdirs creates any missing folders and its result is not checked.
			File folder = new File(itsPlatform.getPersonalWritableDirectory(), "Peldevik/Snap_Snots");
			folder.mkdirs();
			File snapShotFile = new File(folder, fileName.toString());
			// With no image stored, nothing is written, but the path is still returned below.
			if (itsLastImage != null)
			{
				ImageIO.write(itsLastImage, "png", snapShotFile);
			}
			path = snapShotFile.getAbsolutePath();
		}
		catch (Exception exception)
		{
			// On any failure the stack trace is printed and path stays null, so callers get null
			// rather than an exception.
			exception.printStackTrace();
		}
		return path;
	}
}
