/*
 * Connects to Skype on Windows through the "skype" native library; each command reply arrives
 * asynchronously through the skypeMessageReceived callback. platform_sendCommand registers a
 * PendingCommand under its message id, schedules its two-second timeout on a 20-thread executor,
 * sends the command natively and then polls for a "#<id>" reply. skypeAttachResponse turns native
 * attach codes into base-class connection events. On a successful attach it starts a
 * WindowsConnectionTester that pings Skype each second and disconnects after repeated failures.
 * Each native callback runs its work on a new thread.
 */
package com.peldevik.skype.connector.windows;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.exceptions.SkypeRequestTimeoutException;
import com.peldevik.skype.impl.SkypeImpl;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Native methods. Use javah to create a header file for jni calls
 */
public class WindowsConnector extends SkypeConnector {

	// Value in seconds to wait for Skype to reply to a command
	private static final int SKYPE_TIMEOUT_DELAY = 2;

	// WINDOWS ---- name of native libary - e.g skype.dll
	private final static String NATIVE_LIBRARY_NAME = "skype";
	/**
	 * A load failure is only printed; the flag stays false and platform_initialise then throws.
	 */
	private boolean libraryLoaded = false;
	/**
	 * On SKYPE_ATTACH_AVAILABLE the attach callback connects only while this is true.
	 */
	private boolean connectRequested = false;

	// ---- Attach response codes
	private static final int SKYPE_ATTACH_SUCCESS = 0;
	/**
	 * Codes reported to skypeAttachResponse; any other value is treated as a failed attach.
	 */
	private static final int SKYPE_ATTACH_PENDING_AUTH = 1;
	private static final int SKYPE_ATTACH_REFUSED = 2;
	private static final int SKYPE_ATTACH_NOT_AVAILABLE = 3;
	private static final int SKYPE_ATTACH_AVAILABLE = 0x8001;

	/**
	 * Synchronized because callback threads look up entries while the sending thread adds them and
	 * removes them.
	 */
	private Map<Integer, PendingCommand> pendingCommands;
	private ScheduledThreadPoolExecutor pendingCommandTimeoutExecutor;
	/**
	 * Null until the first successful attach, and replaced by a new tester on each later one.
	 */
	private WindowsConnectionTester connectionTester;

	/**
	 * DOTALL lets ".*" span line breaks, so a multi-line reply still reduces to its id: "#7 OK\nX"
	 * becomes "7".
	 */
	private Pattern commandIdRegex = Pattern.compile("#(\\d++) .*", Pattern.DOTALL);

	public WindowsConnector(SkypeImpl skypeImpl) {
		super(skypeImpl);

		// Created before the library loads, so these exist even when libraryLoaded stays false.
		pendingCommands = Collections.synchronizedMap(new HashMap<Integer, PendingCommand>());
		pendingCommandTimeoutExecutor = new ScheduledThreadPoolExecutor(20);

		// Find the skype.dll and load the library.
		try {
			System.loadLibrary(NATIVE_LIBRARY_NAME);
			libraryLoaded = true;
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////////////////////////////////////////
	// OVERRIDE PLATFORM SPECIFIC METHODS
	// ///////////////////////////////////////////////////////

	@Override
	protected boolean platform_isSkypeSupported() {
		return libraryLoaded;
	}

	@Override
	protected boolean platform_isSkypeInstalled() {
		// Installed means only that the native lookup gave a path; platform_launchSkype also
		// checks that the file exists.
		return _getSkypeInstallPath() != null;
	}

	@Override
	protected boolean platform_isSkypeAvailable() {
		// Availability and running status come from the same native check.
		return _isSkypeRunning();
	}

	@Override
	protected boolean platform_isSkypeRunning() {
		return _isSkypeRunning();
	}

	/**
	 * Requests a connection to Skype.
	 * 
	 * @throws SkypeException
	 */
	@Override
	protected void platform_connect() throws SkypeException {
		this.connectRequested = true;
		_connect();
	}

	/**
	 * Disconnects from Skype.
	 * 
	 * @throws SkypeException
	 */
	@Override
	protected void platform_disconnect() throws SkypeException {
		this.connectRequested = false;
		_disconnect();

		// Let the connection tester know that Skype was disconnected
		if (this.connectionTester != null) {
			// Ends the ping loop so the tester stops pinging after a requested disconnect.
			this.connectionTester.disconnected();
		}

		disconnectedFromSkype();
	}

	/**
	 * Initialises the native Skype API.
	 * 
	 * @throws SkypeException
	 */
	@Override
	protected void platform_initialise() throws SkypeException {
		if (libraryLoaded) {
			// platform_tearDown shuts this pool down, and a shut-down executor rejects new
			// schedules.
			if (pendingCommandTimeoutExecutor.isShutdown()) {
				pendingCommandTimeoutExecutor = new ScheduledThreadPoolExecutor(20);
			}
			_init(this.applicationName);
		} else {
			throw new SkypeException("Failed to initialise platform specific code");
		}
	}

	/**
	 * Unlike platform_initialise, this does not check libraryLoaded and makes no native call.
	 */
	@Override
	protected void platform_tearDown() throws SkypeException {
		// Timeouts already scheduled still run, then the executor threads end
		pendingCommandTimeoutExecutor.shutdown();
	}

	@Override
	protected String platform_sendCommand(int messageId, String command)
		throws SkypeException {
		PendingCommand pc = new PendingCommand(messageId);
		// Registered before the command is sent, so a fast reply can already find its
		// PendingCommand.
		pendingCommands.put(messageId, pc);
		// Schedule pc to time out after a certain time delay
		pendingCommandTimeoutExecutor.schedule(pc, SKYPE_TIMEOUT_DELAY, TimeUnit.SECONDS);

		_sendCommand(command);

		// Blocks, polling every 50 ms, and returns the whole reply, including its "#id" prefix, or
		// throws on timeout.
		return pc.getReply();
	}

	@Override
	protected void platform_launchSkype() throws SkypeException {
		String skypePath = _getSkypeInstallPath();

		if (skypePath == null) {
			throw new SkypeException("Cannot find Skype installation to launch");
		}

		File skypeFile = new File(skypePath);

		if (!skypeFile.exists()) {
			throw new SkypeException("Cannot find Skype installation to launch");
		}

		try {
			File dir = skypeFile.getParentFile();

			// "start /d" gives the program its own folder as working directory: C:\Skype\Skype.exe
			// becomes cmd /c start /d"C:\Skype" Skype.exe.
			String command = "cmd /c start /d\"" + dir.getAbsolutePath() + "\" "
				+ skypeFile.getName();
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			throw new SkypeException("Failed to launch skype", e);
		}
	}

	/**
	 * Handles command responses from the Windows API implementation
	 */
	void commandResponseReceived(int indexNo, String message) {
		// Same lookup as in skypeMessageReceived but with the id already parsed; unknown ids are
		// ignored.
		PendingCommand handler = this.pendingCommands.get(indexNo);

		if (handler == null) {
			return;
		}

		handler.replyReceived(message);
	}

	// ---- NATIVE METHODS IMPLEMENTED IN THE WINDOWS LIBRARY.
	private native String _getSkypeInstallPath();

	private native void _init(String applicationName) throws SkypeException;

	private native void _sendCommand(String command);

	private native void _connect() throws SkypeException;

	private native void _disconnect() throws SkypeException;

	private native boolean _isSkypeRunning();

	// ///////////////////////////////////////////////////////////////
	// CALL BACK METHODS FROM NATIVE CODE
	// ///////////////////////////////////////////////////////

	protected void skypeAttachResponse(final int responseCode) {
		// Each response is handled on a new thread, so the native caller is not held up by
		// _connect or by base-class handlers.
		Thread thread = new Thread() {
			public void run() {
				switch (responseCode) {
					case SKYPE_ATTACH_AVAILABLE:
						// When Skype reports it is available, a fresh connect is made only if one
						// was requested.
						if (connectRequested == true) {
							try {
								_connect();
								// Let main class know Skype is connecting
								skypeImpl.connectingToSkype();
							} catch (SkypeException e) {
								e.printStackTrace();
							}
						}
						break;
					case SKYPE_ATTACH_SUCCESS:
						// Every successful attach starts another ping thread.
						connectionTester = new WindowsConnectionTester();
						connectionTester.start();
						connectedToSkype();
						break;
					case SKYPE_ATTACH_PENDING_AUTH:
						connectToSkypePending();
						break;
					case SKYPE_ATTACH_REFUSED:
						connectToSkypeRefused();
						break;
					case SKYPE_ATTACH_NOT_AVAILABLE:
						// Not available raises no event.
						break;
					default:
						connectToSkypeFailed();
				}
			}
		};
		thread.start();
	}

	protected void skypeMessageReceived(final String message) {
		Thread thread = new Thread() {
			public void run() {
				// Command replies start with "#" and the command id; every other message is an
				// unrequested notification.
				if (message.startsWith("#")) {
					Matcher m = commandIdRegex.matcher(message);
					// For example "#12 PONG" reduces to "12", which gives id 12.
					int commandId = Integer.parseInt(m.replaceAll("$1"));

					if (!pendingCommands.containsKey(commandId)) {
						return;
					}

					// Grab the pending command
					PendingCommand pc = pendingCommands.get(commandId);
					pc.replyReceived(message);
				} else {
					notificationHandler.handleNotification(message);
				}
			}
		};
		thread.start();
	}

	// ///////////////////////////////////////////////////////////////
	// HANDLES PENDING COMMANDS IN A WINDOWS ENVIRONMENT
	// ////////////////////////////////////////////
	private class PendingCommand implements Runnable {
		/**
		 * Each instance tracks one pending command: the timeout executor runs it once to raise the
		 * flag, getReply polls on the sending thread, and the map entry is removed on both success
		 * and timeout.
		 */
		private int commandId;
		private volatile String reply;
		private volatile boolean timeoutFlag = false;

		private PendingCommand(int commandId) {
			this.commandId = commandId;
		}

		private String getReply() throws SkypeException {
			while (!timeoutFlag) {
				if (reply != null) {
					pendingCommands.remove(commandId);

					return reply;
				}

				try {
					// An interrupt is swallowed, and polling goes on until a reply or the timeout.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}

			}

			pendingCommands.remove(commandId);
			throw new SkypeRequestTimeoutException("Timeout while waiting for response from Skype");
		}

		private void replyReceived(String reply) {
			this.reply = reply;
		}

		public void run() {
			timeoutFlag = true;
		}
	}

	// ///////////////////////////////////////////////////////////////
	// CHECKS THAT 'Skype' IS STILL RUNNING
	// every PING_REPEAT_DELAY milliseconds
	// ////////////////////////////////////////////
	private class WindowsConnectionTester extends Thread {
		private static final long PING_REPEAT_DELAY = 1000L;
		/**
		 * failureCount must exceed this, so six pings in a row must fail before the tester
		 * disconnects.
		 */
		private static final int MAX_PING_FAILURE_COUNT = 5;

		private boolean disconnected;

		private void disconnected() {
			this.disconnected = true;
		}

		@Override
		public void run() {
			int failureCount = 0;

			while (!disconnected) {
				// After six straight failures the count is 6, and 6 > 5 triggers the disconnect;
				// one successful ping resets the count to 0.
				if (failureCount > MAX_PING_FAILURE_COUNT) {
					try {
						_disconnect();
						// Reports the loss of connection to the base class, then the thread ends.
						disconnectedFromSkype();
					} catch (SkypeException e) {
					}

					return;
				}

				try {
					sendCommand("PING", false);
					failureCount = 0;
				} catch (SkypeException e) {
					failureCount++;
				}

				try {
					sleep(PING_REPEAT_DELAY);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
