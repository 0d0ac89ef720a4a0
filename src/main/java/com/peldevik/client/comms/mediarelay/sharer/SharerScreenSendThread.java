package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.application.logic.screensharing.ScreenSharingConstants;
import com.peldevik.client.comms.mediarelay.IScreenShareParticipantsSource;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.inband.InBandMessage;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ImageFeedbackHandler;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ScreenShareFrameInfoAndFeedbackContainer;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.util.flashsv.FlvTag;
import com.peldevik.client.util.flashsv.v2.EncoderV2;
import com.peldevik.client.util.flashsv.v2.ScreenVideo2Packet;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Capture, encode and send loop for the sharer, using either the SV2 (YG3) path or the YG2 image
 * path, chosen again on every pass.
 */
public class SharerScreenSendThread extends SharerSendThread implements Runnable
{
	private static final Logger kLogger = PeldevikLogger.getLogger();
	
	private IImageGrabber itsImageGrabber;
	/**
	 * The last image passed on for sending; while sharing is paused the keep-alive sends it again.
	 */
	private BufferedImage itsLastGrabbedImage;

	/* The image sender encapsulates the logic of sending the images, and
	 * handles things such as image data type conversions, use of delta images,
	 * etc.
	 */ 
	private final ImageSender itsImageSender = new ImageSender();


	//YG2:
	private IScreenShareParticipantsSource itsParticipantsSource;
	private ImageFeedbackHandler itsImageFeedbackHandler;
	//These are "requested", may not be what we actually "do" (some capabilities are conversation-specific)
	private boolean itsYG2FullScreenRequested = true;
	/**
	 * 1 selects the fastest format, 0 the other; see imageModeChangeRequested.
	 */
	private int itsYG2ImageFormatTypeRequested = ScreenSharingConstants.kImageFormatType8BitPeldevikPalette;
	private final KeepGroupActive itsYG2GroupKeepActive = new KeepGroupActive();	
	private int itsYG2LastNumberOfParticipants = 0;

	//SV2
	private EncoderV2 itsSV2Encoder = new EncoderV2(64, 64, Integer.MAX_VALUE);
	
	private IScreenShareSource itsScreenShareSource;
	
	//In band messages
	private final List<String> itsInBandMessageSendingQueue = Collections.synchronizedList(new ArrayList<String>());

	
	//YG3:
	/**
	 * This private inner class allows the Sharer to figure out when the protocol that it
	 * should use has changed (i.e. if the protocol changes, do some other actions.)
	 */
	private class ProtocolChangeDetector
	{
		private Boolean itsIsYG3 = null;
		
		private boolean itsIsOnly24bitRgbPngSupported = false;
		
		private IScreenShareProtocolLevel itsProtocolLevel;

		public void setProtocolLevel(IScreenShareProtocolLevel protocolLevel)
		{
			this.itsProtocolLevel = protocolLevel;
		}
		/**
		 * Called at the top of every loop pass so that a protocol change from the conversation
		 * takes effect on the next frame.
		 */
		void detect()
		{
			
			this.itsIsOnly24bitRgbPngSupported = itsProtocolLevel.isOnly24bitRgbPngSupported();
			boolean isYG3 = itsProtocolLevel.isScreenShareProtocolYG3Supported();
			//The first time through here, we always perform the below code.
			if ( itsIsYG3 == null || isYG3 != itsIsYG3)
			{
				itsIsYG3 = isYG3;
				kLogger.info("Using Protocol: "+(itsIsYG3?"YG3":"YG2"));
				if (!itsIsYG3)
				{
					itsYG2FullScreenRequested = true;  
				}
			}
		}
		
		/**
		 * Unboxing: calling this before detect() has run throws NullPointerException.
		 */
		public boolean isYG3()
		{
			return itsIsYG3;
		}
		
		public boolean isOnly24bitRgbPngSupported()
		{
			return itsIsOnly24bitRgbPngSupported;
		}
	}
	
	private ProtocolChangeDetector itsProtocolDetector = new ProtocolChangeDetector();

	public SharerScreenSendThread()
	{
		itsThreadName = "SharerScreenSendThread";
	}
	
	public void setScreenShareSource(IScreenShareSource screenShareSource)
	{
		this.itsScreenShareSource = screenShareSource;
	}
	
	public void setProtocolLevel(IScreenShareProtocolLevel protocolLevel)
	{
		itsProtocolDetector.setProtocolLevel(protocolLevel);
	}

	/**
	 * Set the connection object to write to
	 *
	 * @param mediaRelayConnection
	 */
	@Override
	public void setConnection(MediaRelayConnection mediaRelayConnection)
	{
		super.setConnection(mediaRelayConnection);
		itsImageSender.setOutputStream(mediaRelayConnection.getOutputStream());
	}
	
	public void setImageGrabber(IImageGrabber imageGrabber)
	{
		this.itsImageGrabber = imageGrabber;
	}
	
	@Override
	public void setUserScreenSharingProfile(
			IUserScreenSharingProfile userScreenSharingProfile)
	{
		super.setUserScreenSharingProfile(userScreenSharingProfile);
		itsThrottle.setTargetCpuUsage(itsUserProfile.getScreenSharingTargetCpuUsage());
		itsThrottle.setMaxCaptureRate(itsUserProfile.getScreenShareMaxCaptureRate());
	}
	
	
	public void setParticipantsSource(
			IScreenShareParticipantsSource participantsSource)
	{
		this.itsParticipantsSource = participantsSource;
	}

	public void setImageFeedbackHandler(ImageFeedbackHandler imageFeedbackHandler)
	{
		this.itsImageFeedbackHandler = imageFeedbackHandler;
	}

	// true selects image format type 1 (the fastest mode), false selects type 0.
	public void imageModeChangeRequested(boolean sendFastestFrames)
	{
		synchronized(this)
		{
			if (sendFastestFrames)
			{
				itsYG2ImageFormatTypeRequested = ScreenSharingConstants.kImageFormatType8BitPeldevikPalette;
			}
			else
			{
				itsYG2ImageFormatTypeRequested = ScreenSharingConstants.kImageFormatType24BitRgbPng;
			}
		}
	}

	public void fastStart()
	{
		start();
	}
	/**
	 * A participant has just joined: perform sender-specific actions, e.g. full screen refresh on the new participant
	 */
	@Override
	public void joinRequested()
	{
		kLogger.fine("In-Band Join received");
		// Set before starting the thread, so the newcomer's first frame is a full screen: under
		// YG2 the full screen image, under YG3 the key frame that a fresh encoder starts with.
		synchronized (this)
		{
			itsYG2FullScreenRequested = true;
			itsSV2Encoder = new EncoderV2(64, 64, Integer.MAX_VALUE);
		}
		super.joinRequested();
	}


	public void run()
	{
		// Taken once per thread, not per frame, so zero-participant slowdown measures time since
		// the loop started.
		long processingStartTime = System.currentTimeMillis();
		try
		{
			while (!itsIsStopRequested)
			{
				itsProtocolDetector.detect();

				// if the screen share mode has been paused, sleep as necessary
				if ( isPausedAndNoKeepAliveRequired() )
				{
					// While paused with no keep-alive due, the loop only sleeps and never touches
					// the throttle or the message queue.
					continue;
				}

				itsThrottle.processingStarted();

				if ( itsProtocolDetector.isYG3() )
				{
					doSVWork(processingStartTime);
				}
				else
				{
					doYG2Work();
				}
				itsThrottle.processingCompleted();

				//sending any messages, if available
				if (itsInBandMessageSendingQueue.size()!=0)
				{
					sendMessage();
				}

				performThrottlingWait(processingStartTime);
			}

			//Send waiting messages before finishing
			while (itsInBandMessageSendingQueue.size()!=0)
			{
				sendMessage();
			}

			itsStopCompleted = true;
		}
		catch (Exception e)
		{
			// Errors caused by the stop closing the connection are not reported.
			if (!itsIsStopRequested)
			{
				itsConnectionErrorListener.mediaRelayConnectionError(e);
			}
		}
	}

	
	private boolean isPausedAndNoKeepAliveRequired() throws InterruptedException
	{
		if ( itsPausedRequested && !itsKeepAlive.isKeepAliveRequired() )
		{
			// if the screen sharing mode is paused and we don't need to send keep-alive frames
			// then just sleep and don't do any processing.
			Thread.sleep(500);	// sleep for 500ms
			return true;
		}
		else
		{
			return false;
		}
	}

	private void performThrottlingWait(long processingStartTime)
	{
		boolean didThrottle = performZeroParticipantThrottlingWait(processingStartTime);
		if ( ! didThrottle)
		{
			performThrottlingWait();
		}
	}


	/**
	 * If there have been no participants for X seconds, throttle back to min. speed.
	 */
	private boolean performZeroParticipantThrottlingWait(long processingStartTime)
	{
		if ( ! itsProtocolDetector.isYG3())
		{
			return false;
		}
		
		int numCurrentParticipants = itsParticipantsSource.getNumberOfParticipants();
		
		if (numCurrentParticipants > 0)
		{
			// there is at least one participant, do normal throttling
			return false;
		}
		
		IUserScreenSharingProfile.ZeroParticipantBehaviour zoi = itsUserProfile.getZeroParticipantBehaviour();
		
		long timeDiff = System.currentTimeMillis() - processingStartTime;
		//timeDiff maybe negative but that's ok
		if (timeDiff < zoi.itsMsecBeforeSlowingDown)
		{
			return false;
		}
		
		kLogger.fine("No participants for "+ zoi.itsMsecBeforeSlowingDown + "ms. Throttling back to "+ zoi.itsMaxCaptureFps +"fps");
		int SLEEP_INC = 200;
		// Example: 2 fps gives 500 ms, waited as three 200 ms sleeps that end early once a
		// participant appears; a rate above 1000 fps gives 0 and no wait.
		int millisToWait = (int) (1000.0f / zoi.itsMaxCaptureFps);
		while(numCurrentParticipants == 0 && millisToWait > 0)
		{
			try
			  {
			    Thread.sleep(SLEEP_INC);
			  }
			  catch(InterruptedException ie)
			  {
			  }

			millisToWait-=SLEEP_INC;
			numCurrentParticipants = itsParticipantsSource.getNumberOfParticipants();
		}
		
		return true;
	}

	private void doSVWork(long captureStartTime) throws IOException
	{
		grabSendAndUpdateSV(captureStartTime);
	}
	
	private void doYG2Work() throws IOException
	{
		boolean needSendFrame = false;
		boolean itsKeepAliveRequested = false;

		int numCurrentParticipants = itsParticipantsSource.getNumberOfParticipants();
		
		// Any change in participant count, join or leave, forces a frame.
		if (itsYG2LastNumberOfParticipants != numCurrentParticipants)
		{
			kLogger.fine("Participants changed from "+ itsYG2LastNumberOfParticipants
							+ " to "+ numCurrentParticipants + ", sending frame.");
			itsYG2LastNumberOfParticipants = numCurrentParticipants;
			needSendFrame = true;
		}
		else if (itsKeepAlive.isKeepAliveRequired())
		{
			// The socket is idle for more than a given time: send an idle frame
			// to keep the connection alive.
			needSendFrame = true;
			itsKeepAliveRequested = true;
			kLogger.fine("No changes for a while, sending keep-alive");
		}
		else if (itsYG2GroupKeepActive.isKeepGroupActiveRequired(numCurrentParticipants))
		{
			needSendFrame = true;
		}
		else if (itsImageFeedbackHandler.isShareeReadyForANewImage(numCurrentParticipants, new Date()))
		{
			needSendFrame = true;
		}
		
		if ( needSendFrame )
		{
			grabSendAndUpdateYG2(itsKeepAliveRequested, numCurrentParticipants);
		}
	}

	private void grabSendAndUpdateSV(long captureStartTime) throws IOException
	{
		itsImageFeedbackHandler.onGrabStart();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// Locked so that image format and full-screen requests from other threads are not changed
		// in the middle of a frame.
		synchronized (this)
		{
			// Grab
			boolean isKeepAliveSent = false;
			if (itsKeepAlive.isKeepAliveRequired())
			{
				// The socket is idle for more than a given time: send an idle frame
				// to keep the connection alive.
				kLogger.fine("No changes for a while, sending keep-alive");
				isKeepAliveSent = true;
			}
		
			BufferedImage image = null;
			if ( ! itsPausedRequested)
			{
				image = itsImageGrabber.grabImage(itsScreenShareSource, false);
			}
			else if (isKeepAliveSent)
			{
				// Paused: the keep-alive repeats the last image, so no new screen content is sent.
				image = itsLastGrabbedImage;
			}

			if ( image != null)
			{						
				itsLastGrabbedImage = image;
				// Encode
				ScreenVideo2Packet frame = itsSV2Encoder.encode(image, itsUserProfile.getSV2EncodeQuality());
				FlvTag tag = new FlvTag(frame, captureStartTime);
				//Only send if there's a (real) difference with the previous image, or a keep alive is needed
				if (isKeepAliveSent || !tag.isEmptyImage())
				{
					// Send data
					int dataLength = tag.encode(dos);
					byte[] sv2Bytes = itsImageSender.writeSVData(baos, dataLength, 2);
			
					if (sv2Bytes != null)
					{
						doSVFeedback(tag,sv2Bytes);
					}
					
					itsKeepAlive.dataSent();
				}
			}
		}
		itsImageFeedbackHandler.onGrabEnd();
	}

	private void doSVFeedback(FlvTag itsPreviousFlvtag, byte[] sv2Bytes)
	{
		long timestamp = itsPreviousFlvtag.getTimestampMsec();
		// Writes the low 24 bits of the timestamp into bytes 1 to 3 and clears byte 4, in the
		// layout the feedback value calculation reads; for example, 0x012345 gives 0x01, 0x23,
		// 0x45, 0x00.
		sv2Bytes[1] = (byte)(timestamp>>16);
		sv2Bytes[2] = (byte)(timestamp>>8);
		sv2Bytes[3] = (byte)(timestamp>>0);
		sv2Bytes[4] = (byte)(0);

		// update lastSendTime.
		itsThrottle.sendingStarted(itsImageSender.getLastStartOfSendingTime());
		//get data from image send if there has been some activity
		long feedbackTime = ScreenShareFrameInfoAndFeedbackContainer.calculateSVFeedbackValue(sv2Bytes);
		itsKeepAlive.dataSent();
		itsYG2GroupKeepActive.dataSent(feedbackTime);

		itsImageFeedbackHandler.addYG3FrameSent(timestamp);
	}

	private void grabSendAndUpdateYG2(
			boolean itsKeepAliveRequested,
			int numCurrentParticipants) throws IOException
	{
		BufferedImage image = null;
		itsImageFeedbackHandler.onGrabStart();
		if ( ! itsPausedRequested)
		{
			image = itsImageGrabber.grabImage(itsScreenShareSource, true);
		}
		else if (itsKeepAliveRequested)
		{
			// Paused: the keep-alive repeats the last image, so no new screen content is sent.
			image = itsLastGrabbedImage;
		}
		
		// note: any additional checking to see if we need to send new frame data,
		// should be done above so that this method always sends data.
		
		if (image != null)
		{	
			itsLastGrabbedImage = image;
			boolean sendFullScreen = updateYG2ImageControlVariables();
			
			byte[] sentScreenShareHeader = itsImageSender.sendImageIfNeeded(image, 
					sendFullScreen, itsKeepAliveRequested);
			// A null header means nothing was written, so keep-alive and throttle timings are left
			// unchanged.
			if (sentScreenShareHeader != null)
			{
				//update the lastSendTime variables based on the current time
				itsThrottle.sendingStarted(itsImageSender.getLastStartOfSendingTime());
				
				//get data from image send
				long feedbackTime = ScreenShareFrameInfoAndFeedbackContainer.calculateFeedbackValue(sentScreenShareHeader);
				
				itsKeepAlive.dataSent();
				itsYG2GroupKeepActive.dataSent(feedbackTime);
				itsImageFeedbackHandler.addSentScreenShareHeader(
						sentScreenShareHeader,numCurrentParticipants,new Date());
			}
		}
		itsImageFeedbackHandler.onGrabEnd();
	}

	private void sendMessage() throws IOException
	{
		// Called only when the queue is non-empty, by the one send thread, so remove(0) cannot
		// find it empty.
		String message = itsInBandMessageSendingQueue.remove(0);
		InBandMessage inBandMessage = new InBandMessage(new InBandMessageConnectionId("sharer"));
		inBandMessage.sendMessage(message,itsOutputStream);
		itsKeepAlive.dataSent();

	}

	/**
	 * Consume a pending full screen request and apply the REQUESTED image format to the image sender,
	 * if that format is valid for this conversation (e.g. only 24bit RGB PNG sometimes).
	 *
	 * @return whether a full screen should be sent
	 */
	private boolean updateYG2ImageControlVariables()
	{
		boolean sendFullScreen;
		synchronized (this)
		{
			sendFullScreen = false;
			if ( itsYG2FullScreenRequested )
			{
				itsYG2FullScreenRequested = false;
				sendFullScreen = true;
			}
			

			// A requested non-zero format is ignored while the conversation supports only 24bit
			// RGB PNG, and the current format is kept.
			if ( isValidRequestedImageTypeForConversation() )
			{
				if ( itsImageSender.getImageFormat() !=  itsYG2ImageFormatTypeRequested )
				{
					// The image format changes: send a full screen
					itsImageSender.setImageFormat(itsYG2ImageFormatTypeRequested);
					// A format change needs a full screen because the previous frame was in
					// another format.
					sendFullScreen = true;

				}
			}

			kLogger.fine("Sending full screen?" +sendFullScreen);
		}
		
		return sendFullScreen;
	}

	/**
	 * This is called with a lock held on (this) by updateYG2ImageControlVariables().
	 */
	private boolean isValidRequestedImageTypeForConversation()
	{
		boolean retVal = true;
		if (0 == itsYG2ImageFormatTypeRequested)
		{
			retVal = true;  //always valid
		}
		else if (itsProtocolDetector.isOnly24bitRgbPngSupported())
		{
			retVal = false;
		}
		return retVal;
	}

    public boolean isFastestScreenSharingMode()
    {
        return (1 == itsYG2ImageFormatTypeRequested);
    }

    public boolean isScreenSharingPaused()
	{
		return itsPausedRequested;
	}

	/**
	 * Queue a message for delivery.
	 *
	 * @param message The message to be sent.
	 */
	public void sendInBandMessage(String message)
	{
		itsInBandMessageSendingQueue.add(message);
	}
}
