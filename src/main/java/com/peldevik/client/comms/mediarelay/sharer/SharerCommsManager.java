/*
 * Coordinates the sharer side of a screen share over the media relay. Callers set collaborators
 * first, then call start(), which connects and wires the worker threads on a separate thread. When
 * the relay supports protocol YG3 a second control connection is also opened, carrying mouse
 * positions. The send and receive threads share one ImageFeedbackHandler with the feedback
 * notifier and report failures back here. Any failure or end() stops every worker before the
 * connections are closed.
 */
package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.IScreenShareParticipantsSource;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharer.feedback.FeedbackNotifier;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ImageFeedbackHandler;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.Timer;

/**
 * <p>
 * A facade to coordinate all of the Sharer's communications needs (including in-band comms)
 * </p>
 * 
 */
public class SharerCommsManager implements Runnable, IMediaRelayConnectionErrorListener,
         ISharerInBandParticipantListener
{
   private MediaRelayDetails itsRelayDetails;
   private ISharerEventHandler itsEventHandler;
   private IScreenShareParticipantsSource itsParticipantsSource;
   private IScreenShareProtocolLevel itsScreenShareProtocolLevel;
   private IImageGrabber itsImageGrabber;
   private IRemoteControl itsRemoteControlListener;
   private ISharerInBandMessageHandler itsInBandMessageHandler;
   private MouseCoordinateHandler itsMouseCoordinateHandler;

   /**
    * Workers and connections are created once with the manager; run() only configures and starts
    * them.
    */
   private final SharerScreenSendThread itsSharerSendThread = new SharerScreenSendThread();
   private final SharerScreenReceiveThread itsSharerReceiveThread = new SharerScreenReceiveThread();
   private final FeedbackNotifier itsFeedbackNotifier = new FeedbackNotifier();

   private final MediaRelayConnection itsScreenShareConnection = new MediaRelayConnection();

   private final MediaRelayConnection itsControlConnection = new MediaRelayConnection();
   private final SharerControlSendThread itsControlSendThread = new SharerControlSendThread();
   private final SharerControlReceiveThread itsControlReceiveThread = new SharerControlReceiveThread();
   /**
    * Passed to both relay connections in run(), so it must be set before start().
    */
   private ProxyAwareConnectionManager itsConnectionManager;
   private IScreenShareSource itsScreenShareSource;

   public void setScreenShareSource(IScreenShareSource aScreenShareSource)
   {
      itsScreenShareSource  = aScreenShareSource;
      itsSharerSendThread.setScreenShareSource(itsScreenShareSource);
   }
   
   
   public void setInBandMessageHandler(ISharerInBandMessageHandler aInBandMessageHandler)
   {
      itsInBandMessageHandler = aInBandMessageHandler;
   }

   public void setProxyAwareConnectionManager(ProxyAwareConnectionManager aConnectionManager)
   {
      itsConnectionManager = aConnectionManager;
   }

   public void setUserScreenSharingProfile(IUserScreenSharingProfile aUserProfile)
   {
      itsSharerSendThread.setUserScreenSharingProfile(aUserProfile);
      itsControlSendThread.setUserScreenSharingProfile(aUserProfile);
   }

   public void setScreenShareProtocolLevel(IScreenShareProtocolLevel aScreenShareProtocolLevel)
   {
      itsScreenShareProtocolLevel = aScreenShareProtocolLevel;
      itsSharerSendThread.setProtocolLevel(itsScreenShareProtocolLevel);
   }

   public void setRelayDetails(MediaRelayDetails aRelayDetails)
   {
      itsRelayDetails = aRelayDetails;
   }

   public void setParticipantsSource(IScreenShareParticipantsSource aParticipantsSource)
   {
      itsParticipantsSource = aParticipantsSource;
   }

   public void setImageGrabber(IImageGrabber aImageGrabber)
   {
      itsImageGrabber = aImageGrabber;
   }

   public void setEventHandler(ISharerEventHandler aEventHandler)
   {
      itsEventHandler = aEventHandler;
   }

   public void setRemoteControlListener(IRemoteControl aListener)
   {
      itsRemoteControlListener = aListener;
   }

   public void setMouseCoordinateHandler(MouseCoordinateHandler aMouseHandler)
   {
      itsMouseCoordinateHandler = aMouseHandler;
   }

   public void enableRemoteControl()
   {
      itsSharerReceiveThread.enableRemoteControlRequested();
   }

   public void disableRemoteControl()
   {
      itsSharerReceiveThread.disableRemoteControlRequested();
   }

   public void sendControlAccepted()
   {
      // In-band control replies and the end notice all go out over the screen-share send thread,
      // not the control connection.
      itsSharerSendThread.sendInBandMessage("screensharecontrolaccepted");
   }

   public void sendControlDeclined()
   {
      itsSharerSendThread.sendInBandMessage("screensharecontroldeclined");
   }

   public void sendControlReleased()
   {
      itsSharerSendThread.sendInBandMessage("screensharecontrolreleased");
   }

   public void sendEndScreenShare()
   {
      itsSharerSendThread.sendInBandMessage("screenshareended");
   }

   public void pause()
   {
      // Pausing affects only the two send threads; both receive threads keep reading.
      itsSharerSendThread.pauseRequested();
      itsControlSendThread.pauseRequested();
   }

   public void resume()
   {
      itsSharerSendThread.resumeRequested();
      itsControlSendThread.resumeRequested();
   }

   public void imageModeChangeRequested(boolean aIsFullScreenMode)
   {
      itsSharerSendThread.imageModeChangeRequested(aIsFullScreenMode);
   }

   public void start()
   {
      // start() returns at once; connecting and wiring happen on the thread named
      // "SharerStartThread".
      Thread t = new Thread(this);
      t.setName("SharerStartThread");
      t.start();
   }

   @Override
   public void run()
   {
      itsScreenShareConnection.setRelayDetails(itsRelayDetails);
      itsScreenShareConnection.setProxyAwareConnectionManager(itsConnectionManager);
      itsControlConnection.setRelayDetails(itsRelayDetails);
      itsControlConnection.setProxyAwareConnectionManager(itsConnectionManager);

      try
      {
         // YG3 relays get a screen connection plus a separate control connection; otherwise only
         // the screen connection is opened and the control connection stays unconnected.
         if (itsScreenShareProtocolLevel.isScreenShareProtocolYG3Supported())
         {
            itsScreenShareConnection.connectAsSVSharer();
            itsControlConnection.connectAsControlSharer();
         }
         else
         {
            itsScreenShareConnection.connectAsSharer();
         }
         itsEventHandler.connected();
      }
      catch (Exception e)
      {
         // A connect failure is reported like any other relay error, and returning here means no
         // worker thread is started.
         mediaRelayConnectionError(e);
         return;
      }

      // One feedback handler is shared by the send thread, the receive thread and the feedback
      // notifier, so all three see the same share start time.
      ImageFeedbackHandler imageFeedbackHandler = new ImageFeedbackHandler();
      imageFeedbackHandler.setStartTime(new Date());

      itsSharerSendThread.setConnection(itsScreenShareConnection);
      itsSharerSendThread.setConnectionErrorListener(this);
      itsSharerSendThread.setImageGrabber(itsImageGrabber);
      itsSharerSendThread.setParticipantsSource(itsParticipantsSource);
      itsSharerSendThread.setImageFeedbackHandler(imageFeedbackHandler);
      // Reapplied after connecting so the send thread has the latest source even if
      // setScreenShareSource was called before any other wiring.
      itsSharerSendThread.setScreenShareSource(itsScreenShareSource);

      itsSharerReceiveThread.setConnection(itsScreenShareConnection);
      itsSharerReceiveThread.setConnectionErrorListener(this);
      itsSharerReceiveThread.setImageFeedbackHandler(imageFeedbackHandler);
      itsSharerReceiveThread.setRemoteControlListener(itsRemoteControlListener);
      itsSharerReceiveThread.setInBandParticipantListener(this);
      itsSharerReceiveThread.setInBandMessageHandler(itsInBandMessageHandler);
      // The screen receive thread is started on both protocol paths; the send threads and the
      // control receive thread are started only in the YG3 branch below.
      itsSharerReceiveThread.start();

      if (itsScreenShareProtocolLevel.isScreenShareProtocolYG3Supported())
      {
         itsControlSendThread.setMouseCoordinateHandler(itsMouseCoordinateHandler);
         itsControlSendThread.setConnection(itsControlConnection);
         itsControlSendThread.setConnectionErrorListener(this);

         itsSharerSendThread.fastStart();
         itsControlSendThread.fastStart();

         itsControlReceiveThread.setConnection(itsControlConnection);
         itsControlReceiveThread.setConnectionErrorListener(this);
         itsControlReceiveThread.start();
      }

      itsFeedbackNotifier.setImageFeedbackHandler(imageFeedbackHandler);
      itsFeedbackNotifier.setSharerEventHandler(itsEventHandler);
      itsFeedbackNotifier.start();
   }

   public void end(boolean aImmediate)
   {
      // Stop flags are set on every worker before any disconnect, so the I/O errors caused by
      // closing the sockets are not reported as connection errors by threads that check that flag.
      itsSharerSendThread.stopRequested();
      itsSharerReceiveThread.stopRequested();
      itsFeedbackNotifier.stop();
      itsControlSendThread.stopRequested();
      itsControlReceiveThread.stopRequested();

      stopAndDisconnect(aImmediate);
   }

   /**
    * Waits (if necessary) until the send threads have stopped before disconnecting from the media relay
    */
   private void stopAndDisconnect(boolean aImmediate)
   {
      if (aImmediate)
      {
         // Immediate mode closes both connections at once without waiting for the send threads to
         // finish their current write.
         itsScreenShareConnection.disconnect();
         itsControlConnection.disconnect();
      }
      else
      {
         PollingActionListener listener = new PollingActionListener();
         // A Swing timer polls once a second on the event dispatch thread until both send threads
         // have stopped.
         Timer t = new Timer(1000, listener);
         // The listener holds the timer so it can stop itself once it disconnects.
         listener.setTimer(t);
         t.start();
      }
   }

   @Override
   public void mediaRelayConnectionError(Exception aE)
   {
      // Worker threads call this when a read or write fails; the whole share is torn down with an
      // immediate disconnect before the handler is told the connection was lost.
      PeldevikLogger.getLogger().log(Level.INFO, "MediaRelay comms error: " + itsRelayDetails, aE);
      end(true);
      itsEventHandler.connectionLost();
   }

   @Override
   public void shareeJoined(InBandMessageConnectionId aConnectionId)
   {
      itsSharerSendThread.joinRequested();
      if (itsScreenShareProtocolLevel.isScreenShareProtocolYG3Supported())
      {
         // The control send thread is told of a join only on YG3, the only path where it was
         // started.
         itsControlSendThread.joinRequested();
      }
   }

   @Override
   public void shareeLeft(InBandMessageConnectionId aConnectionId)
   {
   }

   /**
    * Polls for the send threads to finish, then closes both connections and stops its timer.
    */
   public class PollingActionListener implements ActionListener
   {
      private Timer itsTimer;
      private int itsCount = 0;

      public void setTimer(Timer aTimer)
      {
         itsTimer = aTimer;
      }

      @Override
      public void actionPerformed(ActionEvent ae)
      {
         itsCount++;

         // && binds tighter than ||, so this reads (both stopped) or count > 60; the count limit
         // forces a disconnect on the 61st tick, about 61 seconds after end().
         if (itsSharerSendThread.isStopCompleted() && itsControlSendThread.isStopCompleted() || itsCount > 60)
         {
            itsScreenShareConnection.disconnect();
            itsControlConnection.disconnect();
            itsTimer.stop();
         }
      }
   }


   public boolean isFastestScreenSharingMode()
   {
      // Both queries report the state of the screen-share send thread only.
      return itsSharerSendThread.isFastestScreenSharingMode();
   }


   public boolean isScreenSharingPaused()
   {
      return itsSharerSendThread.isScreenSharingPaused();
   }
}
