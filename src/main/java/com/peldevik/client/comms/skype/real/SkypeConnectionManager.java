/*
 * Drives the connection to the Skype client as a small integer state machine and reports each
 * state to registered ISkypeConnectionListeners. connect can first launch Skype and wait for it
 * with SkypeLaunchMonitor; connectToSkype then calls the bridge on a worker thread, and
 * SkypeConnectMonitor fails the attempt if it is still connecting after 15 seconds. After that,
 * bridge status callbacks received by SkypeStatusListener move the state, and the
 * connect/disconnect handler hears when a connection is made or broken. itsState is touched by
 * worker threads, Swing timers and bridge callbacks, and every change goes through
 * changeStateAndFireListeners.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.ISkypeConnectDisconnectHandler;
import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeStatusListener;
import com.peldevik.client.model.skype.ISkypeConnectionListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SkypeConnectionManager
{
   private static final Logger kLogger = PeldevikLogger.getLogger();

   private SkypeBridge itsSkypeBridge;
   private ISkypeConnectDisconnectHandler itsConnectDisconnectHandler;

   /**
    * Registered with the bridge on the first connect and removed again by disconnect.
    */
   private ISkypeStatusListener itsLowLevelConnectionListener = new SkypeStatusListener();
   private Listeners<ISkypeConnectionListener> itsSkypeConnectionListeners = new Listeners<ISkypeConnectionListener>();

   /**
    * States are plain ints. notifiyListenersOfStateChange maps each one to a listener method,
    * except kStateDoNotConnect, the idle state before connect and after disconnect, which maps to
    * none.
    */
   private static final int kStateDoNotConnect = 0;
   private static final int kStateStartingSkype = 1;
   private static final int kStateConnecting = 2;
   private static final int kStatePendingAuthorisation = 3;
   private static final int kStateSynchronising = 4;
   private static final int kStateSynchronised = 5;
   private static final int kStateConnectionFailed = 6;
   private static final int kStateConnectionBlocked = 7;
   private static final int kStateDisconnected = 8;

   private int itsState = kStateDoNotConnect;
   /**
    * Kept from the latest connect call; it decides both hiding on synchronise and whether an
    * unhandled notification unhides Skype.
    */
   private boolean itsIsToHideSkypeOnConnect = false;

   public void setConnectDisconnectHandler(ISkypeConnectDisconnectHandler handler)
   {
      itsConnectDisconnectHandler = handler;
   }

   public void setSkypeBridge(SkypeBridge aSkypeBridge)
   {
      itsSkypeBridge = aSkypeBridge;
   }

   public void addConnectionListener(ISkypeConnectionListener aListener)
   {
      itsSkypeConnectionListeners.addListener(aListener);
   }

   public void removeConnectionListener(ISkypeConnectionListener aListener)
   {
      itsSkypeConnectionListeners.removeListener(aListener);
   }

   public void connect(boolean aIsToHideSkypeOnConnect, boolean aShouldLaunchSkypeIfNotRunning)
   {
      itsIsToHideSkypeOnConnect = aIsToHideSkypeOnConnect;

      // Any state other than kStateDoNotConnect, failed or disconnected included, counts as
      // already started. The call may still launch Skype; otherwise it only re-announces the
      // current state and does not call the bridge again.
      if (itsState != kStateDoNotConnect)
      {
         if (launchSkypeIfRequired(aShouldLaunchSkypeIfNotRunning))
         {
            return;
         }
         notifiyListenersOfStateChange(itsState);
         return;
      }

      // Registration happens only on this first path, so repeated connect calls do not add the
      // listener twice.
      itsSkypeBridge.addConnectionListener(itsLowLevelConnectionListener);

      kLogger.info("Connecting to Skype");
      // If a launch was started, SkypeLaunchMonitor connects later. False means Skype is running
      // or no launch was asked for, so the connection is made now.
      if (launchSkypeIfRequired(aShouldLaunchSkypeIfNotRunning))
      {
         return;
      }

      kLogger.fine("Skype already running, or launch not requested");
      connectToSkype();
   }

   public void disconnect()
   {
      // Setting kStateDoNotConnect first fires no listener method, and it makes pending launch and
      // connect timers do nothing. The state stays there even though listeners are then told
      // skypeDisconnected, so the next connect starts afresh.
      int oldState = itsState;
      changeStateAndFireListeners(kStateDoNotConnect);

      if (oldState == kStateDisconnected || oldState == kStateDoNotConnect)
      {
         return;
      }
      itsSkypeBridge.removeConnectionListener(itsLowLevelConnectionListener);

      // The bridge disconnect runs on its own thread; the handler and listeners are told without
      // waiting for it.
      new Thread()
      {
         public void run()
         {
            try
            {
               itsSkypeBridge.disconnect();
            }
            catch (SkypeBridgeException e)
            {
               kLogger.log(Level.WARNING,"Failed to disconnect from skype.", e);
            }
         }
      }.start();

      itsConnectDisconnectHandler.skypeConnectionBroken();

      notifiyListenersOfStateChange(kStateDisconnected);
   }

   /**
    * Synchronising already counts as connected. isConnectingOrSynchronising excludes synchronised,
    * and neither method counts starting or pending authorisation.
    */
   public boolean isConnected()
   {
      return itsState == kStateSynchronising || itsState == kStateSynchronised;
   }

   public boolean isConnectingOrSynchronising()
   {
      return itsState == kStateConnecting || itsState == kStateSynchronising;
   }

   public boolean isSynchronised()
   {
      return itsState == kStateSynchronised;
   }

   private void connectToSkype()
   {
      // The state is set before the thread starts. The monitor is created only after the bridge
      // connect returns, so the 15-second window starts then and fails the attempt only if no
      // callback or disconnect has moved the state.
      changeStateAndFireListeners(kStateConnecting);

      new Thread()
      {
         public void run()
         {
            try
            {
               itsSkypeBridge.connect();
               new SkypeConnectMonitor();
            }
            catch (SkypeBridgeException e)
            {
               kLogger.log(Level.INFO,"Failed to connect to skype.", e);
               changeStateAndFireListeners(kStateConnectionFailed);
            }
         }
      }.start();
   }

   /**
    * Returns true only when it has started a launch, and the caller must then not connect by
    * itself.
    */
   private boolean launchSkypeIfRequired(boolean aShouldSkypeBeLaunched)
   {
      if (!aShouldSkypeBeLaunched)
      {
         return false;
      }

      if (itsSkypeBridge.isSkypeRunning())
      {
         return false;
      }

      // Listeners hear skypeStarting before the launch thread runs.
      changeStateAndFireListeners(kStateStartingSkype);

      new Thread()
      {
         public void run()
         {
            try
            {
               kLogger.info("Skype not running, launching it");
               itsSkypeBridge.launchSkype();
               new SkypeLaunchMonitor();
            }
            catch (SkypeBridgeException e)
            {
               kLogger.log(Level.WARNING,"Failed to launch skype", e);
               changeStateAndFireListeners(kStateConnectionFailed);
            }
         }
      }.start();

      return true;
   }

   private void changeStateAndFireListeners(int aNewState)
   {
      itsState = aNewState;
      notifiyListenersOfStateChange(aNewState);
   }

   /**
    * aEvent is the state passed in, which need not be itsState: disconnect announces
    * kStateDisconnected while the state stays kStateDoNotConnect.
    */
   private void notifiyListenersOfStateChange(final int aEvent)
   {
      itsSkypeConnectionListeners.notify(new IListenerCaller<ISkypeConnectionListener>()
      {
         public void call(ISkypeConnectionListener aListener)
         {
            switch(aEvent)
            {
               case kStateDoNotConnect:
                  break;
               case kStateStartingSkype:
                  aListener.skypeStarting();
                  break;
               case kStateConnecting:
                  aListener.skypeConnecting();
                  break;
               case kStatePendingAuthorisation:
                  aListener.skypeConnectionFailedPendingAuthorisation();
                  break;
               case kStateSynchronising:
                  aListener.skypeSynchronising();
                  break;
               case kStateSynchronised:
                  aListener.skypeSynchronised();
                  break;
               case kStateConnectionFailed:
                  aListener.skypeConnectionFailed();
                  break;
               case kStateConnectionBlocked:
                  aListener.skypeConnectionFailedBlocked();
                  break;
               case kStateDisconnected:
                  aListener.skypeDisconnected();
                  break;
               default:
                  kLogger.finest("Unknown state" + aEvent);
            }
         }
      });
   }

   /**
    * Only hides; Skype is shown again from receivedUnhandledNotification.
    */
   private void hideSkypeIfRequired()
   {
      if (itsIsToHideSkypeOnConnect)
      {
         changeSilentModeTo(true);
      }
   }

   /**
    * The bridge call runs on a worker thread; a failure is logged with "hide" or "unhide".
    */
   private void changeSilentModeTo(final boolean aIsToHide)
   {
      new Thread()
      {
         public void run()
         {
            try
            {
               itsSkypeBridge.setSilentMode(aIsToHide);
            }
            catch (SkypeBridgeException e)
            {
               String action = aIsToHide ? "hide" : "unhide";
               kLogger.log(Level.WARNING,"Failed to " + action + " skype", e);
            }
         }
      }.start();
   }

   /**
    * One-shot Swing Timer, so the check runs on the Swing thread. Each creation starts a separate
    * timer that is never stopped; once the state has left kStateConnecting, the timer does
    * nothing.
    */
   private class SkypeConnectMonitor implements ActionListener
   {
      private static final int kMsecToWaitForSkypeConnectSuccess = 15000;

      public SkypeConnectMonitor()
      {
         Timer aTimeoutTimer = new Timer(kMsecToWaitForSkypeConnectSuccess, this);
         aTimeoutTimer.setRepeats(false);
         aTimeoutTimer.start();
      }

      public void actionPerformed(ActionEvent e)
      {
         if ((itsState == kStateConnecting))
         {
            kLogger.warning("Connection to skype timed out");
            changeStateAndFireListeners(kStateConnectionFailed);
         }
      }
   }

   /**
    * Polls every 1000 ms for a running Skype and stops waiting after 60000 ms. Whichever comes
    * first stops both timers and, after a further 5000 ms, calls connectToSkype, so the timeout
    * path still attempts a connection.
    */
   private class SkypeLaunchMonitor
   {
      private static final int kMsecToWaitForSkypeLaunch = 60000;
      private static final int kMsecToWaitBetweenRunningAndConnecting = 5000;

      private Timer itsPollTimer;
      private Timer itsTimeOutTimer;

      public SkypeLaunchMonitor()
      {
         startPoll();
         startTimeOut();
      }

      private void startPoll()
      {
         ActionListener aTimerListener = new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               if (itsSkypeBridge.isSkypeRunning())
               {
                  kLogger.fine("Skype now running");
                  stopTimersAndConnect();
               }
            }
         };
         itsPollTimer = new Timer(1000, aTimerListener);
         itsPollTimer.setRepeats(true);
         itsPollTimer.start();
      }

      private void startTimeOut()
      {
         ActionListener aTimerListener = new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               kLogger.info("Timed out waiting for skype to start");
               stopTimersAndConnect();
            }
         };
         itsTimeOutTimer = new Timer(kMsecToWaitForSkypeLaunch, aTimerListener);
         itsTimeOutTimer.setRepeats(false);
         itsTimeOutTimer.start();
      }

      private void stopTimersAndConnect()
      {
         itsPollTimer.stop();
         itsTimeOutTimer.stop();

         ActionListener aTimerListener = new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Skips connecting if disconnect ran during the 5-second wait.
               if (itsState == kStateDoNotConnect)
                  return;
               kLogger.info("We've given Skype some time to sort itself out, connecting");
               connectToSkype();
            }
         };
         Timer aTimeoutTimer = new Timer(kMsecToWaitBetweenRunningAndConnecting, aTimerListener);
         aTimeoutTimer.setRepeats(false);
         aTimeoutTimer.start();
      }
   }

   private class SkypeStatusListener implements ISkypeStatusListener
   {
      /**
       * When already connecting, the callback is ignored so that a second timeout monitor does not
       * start. Otherwise the state becomes kStateConnecting and a monitor is started.
       */
      public void skypeConnecting()
      {
         kLogger.info("skypeConnecting");
         if (itsState == kStateConnecting)
         {
            return;
         }

         changeStateAndFireListeners(kStateConnecting);
         new SkypeConnectMonitor();
      }

      public void connectToSkypeFailed()
      {
         kLogger.info("connectToSkypeFailed");
         changeStateAndFireListeners(kStateConnectionFailed);
      }

      public void connectToSkypePending()
      {
         kLogger.info("connectToSkypePending");
         changeStateAndFireListeners(kStatePendingAuthorisation);
      }

      public void connectToSkypeRefused()
      {
         kLogger.info("connectToSkypeRefused");
         changeStateAndFireListeners(kStateConnectionBlocked);
      }

      public void skypeSynchronising()
      {
         kLogger.info("skypeSynchronising");
         changeStateAndFireListeners(kStateSynchronising);
      }

      public void skypeSynchronised()
      {
         kLogger.info("skypeSynchronised");
         // The handler call is queued to the Swing thread, so it may run after listeners have
         // already been told that Skype is synchronised.
         hideSkypeIfRequired();

         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               itsConnectDisconnectHandler.skypeConnectionMade();
            }
         });

         changeStateAndFireListeners(kStateSynchronised);
      }

      /**
       * Unlike disconnect, this leaves itsState at kStateDisconnected with the low-level listener
       * still registered, so a later connect takes the already-started branch.
       */
      public void skypeDisconnected()
      {
         kLogger.info("skypeDisconnected");
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               itsConnectDisconnectHandler.skypeConnectionBroken();
            }
         });
         changeStateAndFireListeners(kStateDisconnected);
      }

      public void receivedUnhandledNotification(String aNotification)
      {
         kLogger.fine("Received unhandled notification: " + aNotification);
         // Leave silent mode when a notification goes unhandled, unless the user asked for Skype to
         // be hidden
         if (!itsIsToHideSkypeOnConnect)
         {
            changeSilentModeTo(false);
         }
      }
   }
}
