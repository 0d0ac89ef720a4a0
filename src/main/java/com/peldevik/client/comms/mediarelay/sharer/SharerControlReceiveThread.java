package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Reads and discards incoming data on the control connection, reporting connection errors
 * </p>
 * 
 * @see SharerCommsManager
 * 
 */
public class SharerControlReceiveThread implements Runnable
{
   /**
    * Set from another thread; read inside the loop to tell a requested stop from a real error.
    */
   private boolean itsIsStopRequested = false;
   private InputStream itsInputStream;
   private IMediaRelayConnectionErrorListener itsConnectionErrorListener;

   public void setConnection(MediaRelayConnection aConnection)
   {
      itsInputStream = aConnection.getInputStream();
   }

   public void setConnectionErrorListener(IMediaRelayConnectionErrorListener aConnectionErrorListener)
   {
      itsConnectionErrorListener = aConnectionErrorListener;
   }

   @Override
   public void run()
   {
      // Lets the starting thread continue before this loop begins blocking on reads.
      Thread.yield();
      while (!itsIsStopRequested)
      {
         try
         {
            // Incoming control data is read byte by byte and discarded; only errors, and the end
            // of the stream when the relay closes the connection, matter here.
            if (itsInputStream.read() == -1)
            {
               throw new EOFException("Control connection closed");
            }
         }
         catch (IOException ioe)
         {
            // After a stop request, read errors come from the disconnect and are not reported.
            if (!itsIsStopRequested)
            {
               // The loop keeps running after reporting, so it exits only once stop is requested.
               itsConnectionErrorListener.mediaRelayConnectionError(ioe);
            }
         }
      }
   }

   /**
    * Start the receive thread
    */
   public void start()
   {
      Thread t = new Thread(this);
      t.setName("ControlReceiveThread");
      t.start();
   }

   /**
    * Request the receive thread to stop
    */
   public void stopRequested()
   {
      itsIsStopRequested = true;
   }

}
