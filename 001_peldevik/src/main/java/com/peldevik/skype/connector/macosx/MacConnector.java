/*
 * Connects to Skype on macOS through a native library that the constructor loads; the native
 * methods do the work, and a MacSkypeCallback relays Skype events back into this class. A command
 * whose native send returns null is answered later by a "#<id> ..." notification. For such a
 * command platform_sendCommand registers a handler keyed by request id, schedules that handler to
 * raise a timeout flag after five seconds, and polls until the reply or the flag. Attach, detach
 * and availability callbacks become base-class connection events. platform_initialise recreates
 * the timeout executor if platform_tearDown has shut it down, so the connector can be initialised
 * again.
 */
package com.peldevik.skype.connector.macosx;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.exceptions.SkypeRequestTimeoutException;
import com.peldevik.skype.impl.SkypeImpl;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MacConnector extends SkypeConnector {

	private static final Logger LOGGER = Logger.getLogger(MacConnector.class.getName());

	private static final String NATIVE_LIBRARY_NAME = "SkypeConnector";
	/**
	 * Seconds platform_sendCommand waits for an asynchronous reply before it throws
	 * SkypeRequestTimeoutException.
	 */
	private static final int ASYNCHRONOUS_RESPONSE_TIMEOUT = 5;

	// Location of applications
	private static final String SKYPE_APP_NAME = "Skype.app";

	/**
	 * These four directories are searched for Skype.app in the order set in getInstalledSkypePath.
	 */
	private static final String SYSTEM_APP_DIR = "/Applications";
	private static final String USER_APP_DIR = System.getProperty("user.home")
		+ "/Applications";
	private static final String USER_HOME_DIR = System.getProperty("user.home");
	private static final String USER_DESKTOP_DIR = System.getProperty("user.home")
		+ "/Desktop";

	/**
	 * Becomes true only after the library loads and the callback, handler map and executor exist;
	 * platform_isSkypeSupported and platform_initialise depend on it.
	 */
	private boolean libraryLoaded = false;
	/**
	 * Set by platform_connect and cleared by platform_disconnect; macSkypeBecameAvailable starts
	 * connecting only while it is true.
	 */
	private boolean connectRequested = false;

	private MacSkypeCallback skypeCallback;
	/**
	 * Concurrent because callback threads read it while the sending thread adds entries and
	 * removes them.
	 */
	private Map<Integer, AsynchronousResonseHandler> asynchronousResponseHandlers;
	/**
	 * Runs each handler once its timeout has passed; running a handler only sets its timeout flag.
	 */
	private ScheduledThreadPoolExecutor asynchronousResponseTimeoutExecutor;

	public MacConnector(SkypeImpl skypeImpl) throws SkypeException {
		super(skypeImpl);

		try {
			// Load native library
			System.loadLibrary(NATIVE_LIBRARY_NAME);
			skypeCallback = new MacSkypeCallback(this, notificationHandler);
			asynchronousResponseHandlers = new ConcurrentHashMap<Integer, AsynchronousResonseHandler>();
			asynchronousResponseTimeoutExecutor = new ScheduledThreadPoolExecutor(
				20);
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			LOGGER.log(Level.SEVERE, "Failed to load [" + NATIVE_LIBRARY_NAME
				+ "] native library", e);
			// A load failure is logged and rethrown, so the constructor never returns a connector
			// without the native library.
			throw new SkypeException("Failed to load Mac native library", e);
		}
	}

	@Override
	public void setSilentMode(boolean silent) throws SkypeException {
		this._setSkypeHidden(silent);
	}

	// //////////////////////////////////////////////////////////////
	// OVERRIDE PLATFORM SPECIFIC CODE
	// ///////////////////////////////////////////////////
	@Override
	protected boolean platform_isSkypeSupported() {
		return libraryLoaded;
	}

	@Override
	protected boolean platform_isSkypeInstalled() {
		return getInstalledSkypePath() != null;
	}

	@Override
	protected boolean platform_isSkypeAvailable() {
		return _isSkypeAvailable();
	}

	@Override
	protected boolean platform_isSkypeRunning() {
		return _isSkypeRunning();
	}

	@Override
	protected void platform_initialise() throws SkypeException {
		if (!libraryLoaded) {
			throw new SkypeException("Failed to initialise platform specific code");
		}
		// A shut-down executor rejects new tasks, so after a teardown a fresh pool is needed
		// before commands can be scheduled again.
		if (asynchronousResponseTimeoutExecutor.isShutdown()) {
			asynchronousResponseTimeoutExecutor = new ScheduledThreadPoolExecutor(20);
		}

		// Passes the callback object that native code uses to report events back to this
		// connector.
		_initSkypeApi(applicationName, skypeCallback);
	}

	@Override
	protected void platform_tearDown() throws SkypeException {
		if (libraryLoaded) {
			_tearDownSkypeApi();
			asynchronousResponseTimeoutExecutor.shutdown();
		}
	}

	@Override
	protected String platform_sendCommand(int requestId, String command)
		throws SkypeException {
		// Send command to Skype
		String response = _sendCommand(command);

		// If the response is not empty, return
		if (response != null) {
			return response;
		}

		// If the response is empty, we need to wait for a response notification
		AsynchronousResonseHandler handler = new AsynchronousResonseHandler(requestId);
		// Registered so macReceivedAsynchronousResponse can find this handler by its request id.
		asynchronousResponseHandlers.put(requestId, handler);
		asynchronousResponseTimeoutExecutor.schedule(handler,
			ASYNCHRONOUS_RESPONSE_TIMEOUT, TimeUnit.SECONDS);

		// Blocks the calling thread, polling every 100 ms, until the reply arrives or the
		// scheduled handler sets the timeout flag.
		return handler.waitForResponse();
	}

	@Override
	protected void platform_connect() throws SkypeException {
		// Set before _connect so that a later availability callback knows a connection was asked
		// for.
		connectRequested = true;

		_connect();

		if (platform_isSkypeRunning()) {
		}
	}

	@Override
	protected void platform_disconnect() throws SkypeException {
		connectRequested = false;

		_disconnect();
		// Reports the disconnection to the base class directly after the native disconnect.
		macSkypeDetached();
	}

	@Override
	protected void platform_launchSkype() throws SkypeException {
		File skypePath = getInstalledSkypePath();

		if (skypePath == null) {
			throw new SkypeException("Cannot find Skype installation to launch");
		}

		// On macOS "open" with the bundle path starts the app, and exec returns without waiting
		// for Skype to finish starting.
		String[] commands = new String[] { "open", skypePath.getAbsolutePath() };

		// Launch Skype using a system command
		try {
			Runtime.getRuntime().exec(commands);
		} catch (IOException e) {
			throw new SkypeException("Failed to launch Skype application", e);
		}
	}

	// //////////////////////////////////////////////////////////////
	// HANDLE CALLBACKS FROM OBJECTIVE C CODE
	// ////////////////////////////////////////////////////
	void macSkypeAttached() {
		connectedToSkype();
	}

	/**
	 * Method called back by obj-c when connection to skype running in the
	 * background is made.
	 */
	public void macSkypeBecameAvailable() {
		if (connectRequested == true)
		skypeImpl.connectingToSkype();
	}

	void macSkypeDetached() {
		disconnectedFromSkype();
	}

	void macReceivedAsynchronousResponse(String response) {
		// Keeps only the digits after the leading "#", so "#42 OK" gives request id 42.
		int requestId = Integer.parseInt(response.replaceAll("#(\\d++) .*", "$1"));

		// Ignore it if it's not a request we've created
		if (!asynchronousResponseHandlers.containsKey(requestId)) {
			return;
		}

		// Notify the handler a response was received
		asynchronousResponseHandlers.get(requestId).responseReceived(response);
	}

	// //////////////////////////////////////////////////////////////
	// THE NATIVE METHODS DEFINED IN OBJECTIVE C
	// //////////////////////////////////////////////////////
	private native void _initSkypeApi(String applicationName, MacSkypeCallback skypeCallback);

	private native void _tearDownSkypeApi();

	private native boolean _isSkypeAvailable();

	private native boolean _isSkypeRunning();

	private native void _connect();

	private native void _disconnect();

	private native String _sendCommand(String command);

	private native void _setSkypeHidden(boolean hideSkype);

	// //////////////////////////////////////////////////////////////
	// PRIVATE INTERNAL METHODS
	// /////////////////////////////////////////////////////
	private File getInstalledSkypePath() {
		// The first directory holding an existing Skype.app wins, so the system Applications
		// folder is preferred over the user's own folders.
		String[] applicationDirectories = new String[] { SYSTEM_APP_DIR,
			USER_APP_DIR, USER_DESKTOP_DIR, USER_HOME_DIR };

		for (String directory : applicationDirectories) {
			File element = new File(directory + File.separator + SKYPE_APP_NAME);

			if (element.exists()) {
				return element;
			}
		}

		return null;
	}

	// //////////////////////////////////////////////////////////////
	// HANDLER FOR ASYNCHRONOUS RESPONSES
	// /////////////////////////////////////////////
	private class AsynchronousResonseHandler extends Thread {
		private int requestId;
		/**
		 * Volatile because other threads write these fields while the sender's thread polls them.
		 */
		private volatile boolean timeoutFlag;
		private volatile String response;

		public AsynchronousResonseHandler(int requestId) {
			this.requestId = requestId;
		}

		public void responseReceived(String response) {
			this.response = response;
		}

		public String waitForResponse() throws SkypeException {
			// Wait for a response from Skype
			while (!timeoutFlag) {
				if (response != null) {
					asynchronousResponseHandlers.remove(requestId);
					return response;
				}

				try {
					// An interrupt is swallowed and polling continues until a reply or the
					// timeout.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}

			throw new SkypeRequestTimeoutException(
				"Timeout while waiting for asynchronous response");
		}

		@Override
		public void run() {
			timeoutFlag = true;
		}
	}
}
