/*
 * Drives Skype on macOS through the native "SkypeConnector" library, supplying the platform hooks
 * the base connector calls. The constructor loads the library and creates the callback object, the
 * handler map and the timeout executor, and the platform_* methods then hand off to native calls.
 * A command whose native send returns null waits on a handler stored under its command id, which
 * macReceivedAsynchronousResponse fills in when the matching "#id ..." reply arrives. A task
 * scheduled on the executor flags the handler as timed out after 60 seconds.
 */
package com.peldevik.skype.connector.macosx;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.exceptions.SkypeRequestTimeoutException;
import com.peldevik.skype.impl.SkypeImpl;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MacConnector extends SkypeConnector {

	private static final Logger LOGGER = Logger.getLogger(MacConnector.class
			.getName());

	private static final String NATIVE_LIBRARY_NAME = "SkypeConnector";
	/**
	 * Seconds that platform_sendCommand waits for an asynchronous reply before the handler's
	 * timeout task runs.
	 */
	private static final int ASYNCHRONOUS_RESPONSE_TIMEOUT = 60;
	private static final String SKYPE_APP_NAME = "Skype.app";
	private static final String SYSTEM_APP_DIR = "/Applications";
	/**
	 * These paths are read from user.home once, when the class loads.
	 */
	private static final String USER_APP_DIR = System
			.getProperty("user.home") + "/Applications";
	private static final String USER_HOME_DIR = System
			.getProperty("user.home");
	private static final String USER_DESKTOP_DIR = System
			.getProperty("user.home") + "/Desktop";

	/**
	 * Set only after the library loads and the helpers are created; platform_isSkypeSupported
	 * reports it, and platform_tearDown skips its native and executor steps while it is false.
	 */
	private boolean libraryLoaded = false;
	/**
	 * Remembers a pending connect request so that macSkypeBecameAvailable reports connecting only
	 * when one was made.
	 */
	private boolean connectRequested = false;

	private MacSkypeCallback skypeCallback;
	/**
	 * Keyed by command id; a handler removes its own entry once it has a response.
	 */
	private Map<Integer, AsynchronousResonseHandler> asynchronousResponseHandlers;
	private ScheduledThreadPoolExecutor asynchronousResponseTimeoutExecutor;
	
	public MacConnector(SkypeImpl skype) throws SkypeException {
		super(skype);

		try {
			// A link failure is logged and rethrown as SkypeException, so construction fails.
			System.loadLibrary(NATIVE_LIBRARY_NAME);

			skypeCallback = new MacSkypeCallback(this, notificationHandler);
			asynchronousResponseHandlers = new ConcurrentHashMap<Integer, MacConnector.AsynchronousResonseHandler>();
			asynchronousResponseTimeoutExecutor = new ScheduledThreadPoolExecutor(
					20);

			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			LOGGER.log(Level.SEVERE, "Failed to load ["
					+ NATIVE_LIBRARY_NAME + "] native library", e);
			throw new SkypeException("Failed to load Mac native library", e);
		}
	}

	public void setSilentMode(boolean flag) throws SkypeException {
		_setSkypeHidden(flag);
	}

	protected boolean platform_isSkypeSupported() {
		return libraryLoaded;
	}

	protected boolean platform_isSkypeInstalled() {
		return getInstalledSkypePath() != null;
	}

	protected boolean platform_isSkypeAvailable() {
		return _isSkypeAvailable();
	}

	protected boolean platform_isSkypeRunning() {		
		return _isSkypeRunning();
	}

	protected void platform_initialise() throws SkypeException {
		if (!libraryLoaded) {
			throw new SkypeException(
					"Failed to initialise platform specific code");
		}

		// platform_tearDown shuts this executor down, and a shut-down executor rejects new tasks,
		// so initialising again after a teardown needs a fresh one.
		if (asynchronousResponseTimeoutExecutor.isShutdown()) {
			asynchronousResponseTimeoutExecutor = new ScheduledThreadPoolExecutor(
					20);
		}

		_initSkypeApi(applicationName, skypeCallback);
	}

	protected void platform_tearDown() throws SkypeException {
		if (libraryLoaded) {
			_tearDownSkypeApi();
			asynchronousResponseTimeoutExecutor.shutdown();
		}
	}

	protected String platform_sendCommand(int commandId, String command)
			throws SkypeException {
		try {
			// A non-null result is the synchronous reply; null means the reply will come later
			// through macReceivedAsynchronousResponse.
			String response = _sendCommand(command);
			if(response != null) {
				return response;
			}
		} catch (IllegalArgumentException e) {
			throw new SkypeException("Illegal command sent to skype", e);
		} catch (RuntimeException e) {
			throw new SkypeException("Unexpected error from Skype", e);
		}

		// No immediate reply: wait for the asynchronous response
		AsynchronousResonseHandler handler = new AsynchronousResonseHandler(
				commandId);
		// The handler is stored under the command id so an incoming reply can find it, and the
		// scheduled run() marks it timed out after 60 seconds.
		asynchronousResponseHandlers.put(commandId, handler);
		asynchronousResponseTimeoutExecutor.schedule(handler,
				ASYNCHRONOUS_RESPONSE_TIMEOUT, TimeUnit.SECONDS);

		// Polls every 100 ms until a response is set or the timeout task runs.
		return handler.waitForResponse();
	}

	protected void platform_connect() throws SkypeException {
		connectRequested = true;

		_connect();

		if (platform_isSkypeRunning()) {

		}
	}

	protected void platform_disconnect() throws SkypeException {
		connectRequested = false;

		_disconnect();
		macSkypeDetached();
	}

	protected void platform_launchSkype() throws SkypeException {
		File installedSkypePath = getInstalledSkypePath();
		if (installedSkypePath == null) {
			throw new SkypeException("Cannot find Skype installation to launch");
		}

		String[] command = { "open", installedSkypePath.getAbsolutePath() };

		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			throw new SkypeException("Failed to launch Skype application", e);
		}
	}

	void macSkypeAttached() {
		connectedToSkype();
	}

	public void macSkypeBecameAvailable() {
		if (connectRequested) {
			skypeImpl.connectingToSkype();
		}
	}

	void macSkypeDetached() {
		disconnectedFromSkype();
	}

	void macReceivedAsynchronousResponse(String response) {
		// The regex keeps the digits between the leading '#' and the first space, e.g. "#12 OK"
		// becomes "12" and then 12; a response of another shape is left unchanged and parseInt
		// throws NumberFormatException.
		int commandID = Integer.parseInt(response.replaceAll(
				"#(\\d++) .*", "$1"));
		// Replies whose id has no waiting handler are dropped.
		if (!asynchronousResponseHandlers.containsKey(commandID)) {
			return;
		}

		asynchronousResponseHandlers.get(commandID).responseReceived(
				response);
	}

	private native void _initSkypeApi(String applicationName,
			MacSkypeCallback skypeCallback);

	private native void _tearDownSkypeApi();

	private native boolean _isSkypeAvailable();

	private native boolean _isSkypeRunning();

	private native void _connect();

	private native void _disconnect();

	private native String _sendCommand(String command);

	private native void _setSkypeHidden(boolean flag);

	private File getInstalledSkypePath() {
		// Searched in this order, and the first Skype.app that exists is returned.
		String[] searchDirs = { SYSTEM_APP_DIR, USER_APP_DIR,
				USER_DESKTOP_DIR, USER_HOME_DIR };
		for (String dir : searchDirs) {
			File skypeApp = new File(dir + File.separator + SKYPE_APP_NAME);
			if (skypeApp.exists()) {
				return skypeApp;
			}
		}

		return null;
	}

	/**
	 * Used only as a Runnable by the timeout executor; run() marks the request as timed out and
	 * never starts a thread of its own.
	 */
	private class AsynchronousResonseHandler extends Thread {

		private int requestId;
		private volatile String response;
		private volatile boolean timeoutFlag;

		public AsynchronousResonseHandler(int requestId) {
			this.requestId = requestId;
		}

		public void responseReceived(String response) {
			this.response = response;
		}

		public String waitForResponse() throws SkypeException {
			while (!timeoutFlag) {
				if (response != null) {
					asynchronousResponseHandlers.remove(requestId);
					return response;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

				}
			}

			throw new SkypeRequestTimeoutException(
					"Timeout while waiting for asynchronous response");
		}

		public void run() {
			timeoutFlag = true;
		}
	}

}
