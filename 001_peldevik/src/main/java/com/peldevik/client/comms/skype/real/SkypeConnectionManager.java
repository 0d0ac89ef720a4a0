/*
 * Tracks a Skype connection as one integer state and reports each change to the registered
 * ISkypeConnectionListener objects. connect optionally launches Skype and then connects on worker
 * threads; after that the bridge's status callbacks, received by SkypeStatusListener, move the
 * state on, while Swing timers limit how long launching and connecting may take. State changes go
 * through changeStateAndFireListeners, which keeps itsState and the listeners in step, and the
 * connect/disconnect handler is told when synchronisation finishes or the link breaks. Calls
 * arrive from the caller's thread, worker threads, bridge callbacks and the Swing event thread.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.ISkypeConnectDisconnectHandler;
import com.peldevik.client.model.skype.ISkypeConnectionListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.listeners.ISkypeStatusListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class SkypeConnectionManager {
	private static final Logger kLogger = PeldevikLogger.getLogger();

	private SkypeBridge itsSkypeBridge;

	private ISkypeConnectDisconnectHandler itsConnectDisconnectHandler;

	/**
	 * Registered on the bridge by connect only when the state is kStateDoNotConnect, and removed
	 * by disconnect only when leaving a state other than kStateDisconnected or kStateDoNotConnect.
	 */
	private ISkypeStatusListener itsLowLevelConnectionListener = new SkypeStatusListener();

	private Listeners itsSkypeConnectionListeners = new Listeners();

	/**
	 * Values of itsState; notifiyListenersOfStateChange maps each to one listener callback, except
	 * kStateDoNotConnect, which fires none.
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

	// TODO: Obviously there's two seperate status enumerations that need
	// to be merged into one piece of data to control the GUI.
	private int itsState = kStateDoNotConnect;

	/**
	 * Read when synchronisation completes and on an unhandled notification, so the value from the
	 * latest connect call wins.
	 */
	private boolean itsIsToHideSkypeOnConnect = false;

	public void setConnectDisconnectHandler(
			ISkypeConnectDisconnectHandler aConnectDisconnectHandler) {
		itsConnectDisconnectHandler = aConnectDisconnectHandler;
	}

	public void setSkypeBridge(SkypeBridge aSkypeBridge) {
		itsSkypeBridge = aSkypeBridge;
	}

	public void addConnectionListener(ISkypeConnectionListener aListener) {
		itsSkypeConnectionListeners.addListener(aListener);
	}

	public void removeConnectionListener(ISkypeConnectionListener aListener) {
		itsSkypeConnectionListeners.removeListener(aListener);
	}

	/**
	 * From kStateDoNotConnect this starts a fresh attempt. From any other state it only launches
	 * Skype, if asked and Skype is not running, or else replays the current state so listeners
	 * learn where things stand. The hide flag is stored first in both cases.
	 */
	public void connect(
			boolean aIsToHideSkypeOnConnect,
			boolean aIsToLaunchIfRequired) {
		itsIsToHideSkypeOnConnect = aIsToHideSkypeOnConnect;
		if (itsState == kStateDoNotConnect) {
			itsSkypeBridge.addConnectionListener(itsLowLevelConnectionListener);
			kLogger.info("Connecting to Skype");
			// A true result means a launch is under way; SkypeLaunchMonitor calls connectToSkype
			// later, once Skype is up or the wait times out.
			if (launchSkypeIfRequired(aIsToLaunchIfRequired))
				return;
			kLogger.fine("Skype already running, or launch not requested");
			connectToSkype();
		}
		else {
			if (launchSkypeIfRequired(aIsToLaunchIfRequired))
				return;
			notifiyListenersOfStateChange(itsState);
		}
	}

	/**
	 * Always leaves the state at kStateDoNotConnect, which also stops a pending launch monitor
	 * from connecting. The bridge is torn down only when leaving a live or in-progress state; from
	 * kStateDisconnected or kStateDoNotConnect nothing more happens.
	 */
	public void disconnect() {
		int oldState = itsState;
		changeStateAndFireListeners(kStateDoNotConnect);
		if (oldState != kStateDisconnected
				&& oldState != kStateDoNotConnect) {
			itsSkypeBridge
					.removeConnectionListener(itsLowLevelConnectionListener);
			// The bridge disconnect runs on its own thread, so this method returns without waiting
			// for it.
			new Thread() {
				public void run() {
					try {
						itsSkypeBridge.disconnect();
					}
					catch (SkypeBridgeException exception) {
						kLogger.log(
								Level.WARNING,
								"Failed to disconnect from skype.",
								exception);
					}
				}
			}.start();
			// The rest of this is a little hacky.
			itsConnectDisconnectHandler.skypeConnectionBroken();
			// Listeners hear kStateDisconnected, yet itsState stays kStateDoNotConnect, so a later
			// connect call starts a fresh attempt.
			notifiyListenersOfStateChange(kStateDisconnected);
		}
	}

	/**
	 * True as soon as the bridge reports synchronising, before the synchronised callback arrives.
	 */
	public boolean isConnected() {
		return itsState == kStateSynchronising
				|| itsState == kStateSynchronised;
	}

	public boolean isConnectingOrSynchronising() {
		return itsState == kStateConnecting
				|| itsState == kStateSynchronising;
	}

	public boolean isSynchronised() {
		return itsState == kStateSynchronised;
	}

	/**
	 * Sets kStateConnecting before the thread starts, so a skypeConnecting callback raised by the
	 * bridge during connect returns early instead of starting a second monitor.
	 */
	private void connectToSkype() {
		changeStateAndFireListeners(kStateConnecting);
		new Thread() {
			public void run() {
				try {
					itsSkypeBridge.connect();
					// The monitor starts only if connect returns without an exception; it fails
					// the attempt if the state is still kStateConnecting 15 seconds later.
					new SkypeConnectMonitor();
				}
				catch (SkypeBridgeException exception) {
					kLogger
							.log(
									Level.INFO,
									"Failed to connect to skype.",
									exception);
					changeStateAndFireListeners(kStateConnectionFailed);
				}
			}
		}.start();
	}

	/**
	 * Returns true only when a launch was requested and Skype is not running; the caller must then
	 * skip connecting, because the launch monitor connects later.
	 */
	private boolean launchSkypeIfRequired(boolean aIsToLaunchIfRequired) {
		if (!aIsToLaunchIfRequired)
			return false;
		if (itsSkypeBridge.isSkypeRunning())
			return false;
		changeStateAndFireListeners(kStateStartingSkype);
		new Thread() {
			public void run() {
				try {
					kLogger.info("Skype not running, launching it");
					itsSkypeBridge.launchSkype();
					new SkypeLaunchMonitor();
				}
				catch (SkypeBridgeException exception) {
					kLogger.log(
							Level.WARNING,
							"Failed to launch skype",
							exception);
					changeStateAndFireListeners(kStateConnectionFailed);
				}
			}
		}.start();
		return true;
	}

	/**
	 * The only assignment to itsState after initialisation.
	 */
	private void changeStateAndFireListeners(int aState) {
		itsState = aState;
		notifiyListenersOfStateChange(aState);
	}

	/**
	 * Also used without a state change, to replay the current state in connect and to announce
	 * kStateDisconnected in disconnect.
	 */
	private void notifiyListenersOfStateChange(final int aEvent) {
		itsSkypeConnectionListeners.notify(new IListenerCaller() {
			public void call(Object aItem) {
				ISkypeConnectionListener listener = (ISkypeConnectionListener) aItem;
				switch (aEvent) {
					case kStateConnecting :
						listener.skypeConnecting();
						break;
					case kStateConnectionFailed :
						listener.skypeConnectionFailed();
						break;
					case kStatePendingAuthorisation :
						listener.skypeConnectionFailedPendingAuthorisation();
						break;
					case kStateSynchronising :
						listener.skypeSynchronising();
						break;
					case kStateSynchronised :
						listener.skypeSynchronised();
						break;
					case kStateConnectionBlocked :
						listener.skypeConnectionFailedBlocked();
						break;
					case kStateStartingSkype :
						listener.skypeStarting();
						break;
					case kStateDisconnected :
						listener.skypeDisconnected();
						break;
					case kStateDoNotConnect :
						// Disconnect
						break;
					default :
						// This should never happen.
						kLogger.finest("Unknown state" + aEvent);
						break;
				}
			}
		});
	}

	private void hideSkypeIfRequired() {
		if (itsIsToHideSkypeOnConnect)
			changeSilentModeTo(true);
	}

	/**
	 * The bridge call runs on a worker thread; a failure is only logged and the connection state
	 * is left as it is.
	 */
	private void changeSilentModeTo(final boolean aIsToHide) {
		new Thread() {
			public void run() {
				try {
					itsSkypeBridge.setSilentMode(aIsToHide);
				}
				catch (SkypeBridgeException exception) {
					String action = aIsToHide ? "hide" : "unhide";
					kLogger.log(
							Level.WARNING,
							"Failed to " + action + " skype",
							exception);
				}
			}
		}.start();
	}

	/**
	 * Receives the bridge's connection events; most of them move itsState, and a connect the
	 * bridge starts on its own gets its own timeout monitor.
	 */
	private class SkypeStatusListener implements ISkypeStatusListener {
		public void skypeConnecting() {
			kLogger.info("skypeConnecting");
			if (itsState == kStateConnecting)
				// We were already "connecting" - so we've already set state to
				// connecting.
				return;
			// Reached when connecting was not begun through connectToSkype, so this path starts
			// its own timeout monitor.
			changeStateAndFireListeners(kStateConnecting);
			new SkypeConnectMonitor();
		}

		public void connectToSkypeFailed() {
			kLogger.info("connectToSkypeFailed");
			changeStateAndFireListeners(kStateConnectionFailed);
		}

		public void connectToSkypePending() {
			kLogger.info("connectToSkypePending");
			changeStateAndFireListeners(kStatePendingAuthorisation);
		}

		public void connectToSkypeRefused() {
			kLogger.info("connectToSkypeRefused");
			changeStateAndFireListeners(kStateConnectionBlocked);
		}

		public void skypeSynchronising() {
			kLogger.info("skypeSynchronising");
			changeStateAndFireListeners(kStateSynchronising);
		}

		public void skypeSynchronised() {
			kLogger.info("skypeSynchronised");
			// Hiding follows the flag from the latest connect call. The handler runs later on the
			// Swing event thread, so listeners may hear skypeSynchronised before the handler is
			// told.
			hideSkypeIfRequired();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					itsConnectDisconnectHandler.skypeConnectionMade();
				}
			});
			changeStateAndFireListeners(kStateSynchronised);
		}

		/**
		 * The low-level listener stays registered here, so a later disconnect, seeing
		 * kStateDisconnected, does not remove it.
		 */
		public void skypeDisconnected() {
			kLogger.info("skypeDisconnected");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					itsConnectDisconnectHandler.skypeConnectionBroken();
				}
			});
			changeStateAndFireListeners(kStateDisconnected);
		}

		public void receivedUnhandledNotification(String aNotification) {
			kLogger.fine("Received unhandled notification: " + aNotification);
			// An unrecognised bridge notification turns silent mode off, making Skype visible
			// again, unless the user asked for Skype to be hidden.
			if (!itsIsToHideSkypeOnConnect)
				changeSilentModeTo(false);
		}
	}

	/**
	 * One-shot Swing timer, so the check runs on the event thread 15 seconds after creation; it
	 * does nothing unless the state is still kStateConnecting, so any progress or failure in
	 * between makes it a no-op.
	 */
	private class SkypeConnectMonitor implements ActionListener {
		private static final int kMsecToWaitForSkypeConnectSuccess = 15 * 1000;

		public SkypeConnectMonitor() {
			Timer t = new Timer(kMsecToWaitForSkypeConnectSuccess, this);
			t.setRepeats(false);
			t.start();
		}

		public void actionPerformed(ActionEvent aArg0) {
			if (itsState == kStateConnecting) {
				kLogger.warning("Connection to skype timed out");
				changeStateAndFireListeners(kStateConnectionFailed);
			}
		}
	}

	/**
	 * Waits for a launched Skype: a one-second poll and a 60-second timeout both lead to
	 * stopTimersAndConnect, so connecting is tried even if Skype never shows as running, and 5
	 * more seconds pass before connectToSkype runs.
	 */
	private class SkypeLaunchMonitor {
		private static final int kMsecToWaitForSkypeLaunch = 60 * 1000;

		private static final int kMsecToWaitBetweenRunningAndConnecting = 5 * 1000;

		public SkypeLaunchMonitor() {
			startPoll();
			startTimeOut();
		}

		private Timer itsPollTimer;

		private Timer itsTimeOutTimer;

		private void startPoll() {
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent aArg0) {
					if (itsSkypeBridge.isSkypeRunning()) {
						kLogger.fine("Skype now running");
						stopTimersAndConnect();
					}
				}
			};
			itsPollTimer = new Timer(1000, listener);
			itsPollTimer.setRepeats(true);
			itsPollTimer.start();
		}

		private void startTimeOut() {
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent aArg0) {
					kLogger.info("Timed out waiting for skype to start");
					stopTimersAndConnect();
				}
			};
			itsTimeOutTimer = new Timer(kMsecToWaitForSkypeLaunch, listener);
			itsTimeOutTimer.setRepeats(false);
			itsTimeOutTimer.start();
		}

		/**
		 * Stopping both timers means whichever fires first schedules the only delayed connect.
		 */
		private void stopTimersAndConnect() {
			itsPollTimer.stop();
			itsTimeOutTimer.stop();
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent aArg0) {
					// A disconnect during the launch wait leaves kStateDoNotConnect, which cancels
					// the connect here.
					if (itsState == kStateDoNotConnect)
						return;
					kLogger
							.info("We've given Skype some time to sort itself out, connecting");
					connectToSkype();
				}
			};
			Timer t = new Timer(kMsecToWaitBetweenRunningAndConnecting,
					listener);
			t.setRepeats(false);
			t.start();
		}
	}
}
