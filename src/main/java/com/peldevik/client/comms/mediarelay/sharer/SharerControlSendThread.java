/*
 * Repeatedly reads the mouse position as a shared relative location and writes it to the control
 * connection as a small binary packet whenever it changes. When it does not change, and while
 * paused, a keep-alive packet is sent whenever the keep-alive tracker says one is due. The
 * throttle and keep-alive state, stop and pause flags and output stream come from
 * SharerSendThread. Stopping or a write failure ends the loop and marks the stop as completed.
 */
package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.application.logic.screensharing.ControlSharingConstants;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>
 * This thread is responsible for gathering local mouse movement and sending to the sharee. It will also send a
 * keep-alive if no mouse events are triggered within a certain period of time.
 * </p>
 * 
 * @see SharerCommsManager
 * 
 */
public class SharerControlSendThread extends SharerSendThread implements Runnable
{
   private MouseCoordinateHandler itsMouseCoordinateHandler;

   public SharerControlSendThread()
   {
      itsThreadName = "SharerControlSendThread";
   }

   public void setMouseCoordinateHandler(MouseCoordinateHandler aMouseHandler)
   {
      itsMouseCoordinateHandler = aMouseHandler;
   }

   @Override
   public void setUserScreenSharingProfile(IUserScreenSharingProfile aUserProfile)
   {
      super.setUserScreenSharingProfile(aUserProfile);

      // The throttle is given the profile's control-sharing CPU target and rate instead of the
      // screen-sharing ones.
      itsThrottle.setTargetCpuUsage(itsUserProfile.getControlSharingTargetCpuUsage());
      itsThrottle.setMaxCaptureRate(itsUserProfile.getControlShareMaxCaptureRate());
   }


   public void fastStart()
   {
      start();
   }

   @Override
   public void run()
   {
      // The sentinel starting value makes the first pass normally send a position.
      Point lLastPosition = new Point(-999, -999);
      Thread.yield();
      try
      {
         while (!itsIsStopRequested)
         {
            if (itsPausedRequested)
            {
               if (itsKeepAlive.isKeepAliveRequired())
               {
                  sendKeepAlive();
               }
               // While paused the loop only checks every 500 ms, still sending keep-alives so the
               // control connection stays in use.
               interruptableWait(500);
               continue;
            }
            itsThrottle.processingStarted();

            Point lNewPosition = itsMouseCoordinateHandler.getRelativeMouseLocation();
            if (!lNewPosition.equals(lLastPosition))
            {
               grabSendAndUpdate(lNewPosition);
               lLastPosition = lNewPosition;
            }
            else if (itsKeepAlive.isKeepAliveRequired())
            {
               sendKeepAlive();
            }
            itsThrottle.processingCompleted();
            // The wait between polls comes straight from the profile rate: for example 20 per
            // second gives 1000/20 = 50 ms.
            interruptableWait((long) (1000F / itsUserProfile.getControlShareMaxCaptureRate()));
         }
      }
      catch (IOException ioe)
      {
         if (!itsIsStopRequested)
         {
            // A write failure during a requested stop is expected and not reported; either way the
            // loop ends and completion is recorded below.
            itsConnectionErrorListener.mediaRelayConnectionError(ioe);
         }
      }
      itsStopCompleted = true;
   }

   private void sendKeepAlive() throws IOException
   {
      PeldevikLogger.getLogger().fine("No changes for a while, sending control keep-alive");

      itsThrottle.sendingStarted(System.currentTimeMillis());
      ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream lDataOutputStream = new DataOutputStream(lByteArrayOutputStream);
      lDataOutputStream.writeShort(ControlSharingConstants.kControlShareHeaderSize);// packet size 11
      lDataOutputStream.writeByte(ControlSharingConstants.kDataTypeKeepAlive);
      // The header is a 2-byte size, a 1-byte type and an 8-byte timestamp, 2+1+8 = 11 bytes.
      lDataOutputStream.writeLong((int) System.currentTimeMillis()); // timestamp
      lByteArrayOutputStream.writeTo(itsOutputStream);
      itsOutputStream.flush();

      itsKeepAlive.dataSent();
   }

   private void grabSendAndUpdate(Point aNewPosition) throws IOException
   {
      itsThrottle.sendingStarted(System.currentTimeMillis());
      // The packet is assembled in memory and then written to the connection in one call, followed
      // by a flush.
      ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream lDataOutputStream = new DataOutputStream(lByteArrayOutputStream);

      // HEADER
      lDataOutputStream.writeShort(0x000f);// packet size 15
      // A mouse packet is the 11-byte header plus two 2-byte coordinates, 11+4 = 15 bytes.
      lDataOutputStream.writeByte(ControlSharingConstants.kDataTypeMouseLocation);
      lDataOutputStream.writeLong((int) System.currentTimeMillis()); // timestamp

      // DATA TO SEND
      lDataOutputStream.writeShort(aNewPosition.x);
      lDataOutputStream.writeShort(aNewPosition.y);

      lByteArrayOutputStream.writeTo(itsOutputStream);
      itsOutputStream.flush();

      // Any packet sent counts as activity, postponing the next keep-alive.
      itsKeepAlive.dataSent();
   }
}
