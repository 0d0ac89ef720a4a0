/*
 * Provides the platform-independent side of talking to Skype: getInstance picks and loads the
 * subclass for the running system, and each public operation delegates to a platform_ method that
 * subclasses supply. sendCommand tags every command with a fresh "#id" prefix, logs it, waits for
 * the platform reply, strips the tag and turns an ERROR reply into SkypeErrorException. Subclasses
 * report connection changes through the protected connectedToSkype family, which keeps the
 * connected flag that sendCommand checks and forwards each change to SkypeImpl. Incoming
 * notifications go through the SkypeNotificationHandler created here, whose targets are filled in
 * by the set methods.
 */
package com.peldevik.skype.connector;

import com.peldevik.skype.calls.impl.CallManager;
import com.peldevik.skype.chat.impl.ChatManager;
import com.peldevik.skype.exceptions.SkypeErrorException;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.exceptions.SkypeNotConnectedException;
import com.peldevik.skype.impl.SkypeImpl;
import com.peldevik.skype.menu.impl.CustomMenuManager;
import com.peldevik.skype.roster.impl.Roster;
import com.peldevik.skype.skypeui.impl.UIManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * <p>This is the base class for all implementations of the Skype API which
 * deal with the communication to Skype at a platform specific level.</p>
 */
public abstract class SkypeConnector {
	
	private static final Logger LOGGER = Logger.getLogger(SkypeConnector.class.getName());
	private static final Logger COMMS_LOGGER = Logger.getLogger("SkypeComms");
	
	/** The full class name of the Skype connector implementation for Mac OS X */
	private static final String MAC_CONNECTOR_CLASSNAME = "com.peldevik.skype.connector.macosx.MacConnector";
	
	/** The full class name of the Skype connector implementation for Linux */
	private static final String LINUX_CONNECTOR_CLASSNAME = "com.peldevik.skype.connector.linux.LinuxConnector";
	
	/** The full class name of the Skype connector implementation for Windows */
	private static final String WINDOWS_CONNECTOR_CLASSNAME = "com.peldevik.skype.connector.windows.WindowsConnector";
	
	protected String applicationName;
	
	protected SkypeImpl skypeImpl;
	
	protected SkypeNotificationHandler notificationHandler;
	
	private boolean connected;
	
	/**
	 * Starts at 0 and is only advanced through getNextRequestId.
	 */
	private int nextRequestId;
	
	private boolean initialised;
	
	/**
	 * Stays null unless the command-window property is set, and even then until the event thread
	 * has built the frame; every use checks for null.
	 */
	private ConnectorLoggingFrame loggingFrame;
	
	/**
	 * @param skypeImpl The Skype implementation informed of connection events
	 */
	protected SkypeConnector(SkypeImpl skypeImpl) {
		this.skypeImpl = skypeImpl;
		notificationHandler = new SkypeNotificationHandler(this);
		
		// Boolean.getBoolean is true only when the system property
		// peldevik.skype.show.command.window equals "true", ignoring case. The frame is built
		// later on the Swing event thread, so messages logged before that runs reach only the
		// logger.
		if (Boolean.getBoolean("peldevik.skype.show.command.window")) {
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					loggingFrame = new ConnectorLoggingFrame();
				}
			});
		}
	}
	
	/**
	 * Picks the connector class from "os.name" by prefix, ignoring case. Unknown systems, and a
	 * platform whose connector class is absent, get an UnsupportedPlatformConnector. The class is
	 * loaded by name, so this class does not need the platform classes in order to compile or load.
	 */
	public static SkypeConnector getInstance(SkypeImpl skypeImpl) {
		String osName = System.getProperty("os.name");
		
		String className = null;
		if (isMacOSX(osName)) {
			className = MAC_CONNECTOR_CLASSNAME;
		} else if (isLinux(osName)) {
			className = LINUX_CONNECTOR_CLASSNAME;
		} else if (isWindows(osName)) {
			className = WINDOWS_CONNECTOR_CLASSNAME;
		}
		
		if (className == null) {
			LOGGER.log(Level.WARNING, "Cannot find a platform specific Skype connector for this platform");
			return new UnsupportedPlatformConnector(skypeImpl);
		}
		
		try {
			// asSubclass throws ClassCastException if the loaded class does not extend
			// SkypeConnector; that, a missing class, or the lack of a public constructor taking
			// SkypeImpl all land in the catch below and fall back to UnsupportedPlatformConnector.
			Class<? extends SkypeConnector> clazz = Class.forName(className).asSubclass(SkypeConnector.class);
			return clazz.getConstructor(SkypeImpl.class).newInstance(skypeImpl);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error occurred while instantiating platform specific Skype connector", e);
		}
		
		return new UnsupportedPlatformConnector(skypeImpl);
	}

	public void setCallManager(CallManager callManager) {
		notificationHandler.setCallManager(callManager);
	}
	
	public void setChatManager(ChatManager chatManager) {
		notificationHandler.setChatManager(chatManager);
	}
	
	public void setRoster(Roster roster) {
		notificationHandler.setRoster(roster);
	}
	
	public void setUIManager(UIManager uiManager) {
		notificationHandler.setUIManager(uiManager);
	}
	
	public void setMenuManager(CustomMenuManager menuManager) {
		notificationHandler.setMenuManager(menuManager);
	}
	
	public void setSkypeImpl(SkypeImpl skypeImpl) {
		notificationHandler.setSkypeImpl(skypeImpl);
	}
	
	/**
	 * The unsynchronised check skips the lock once set up, and the second check under the lock
	 * stops two racing callers from both running platform_initialise. If platform_initialise
	 * throws, initialised stays false, so a later call tries again. The name is stored first so
	 * platform_initialise can read it.
	 */
	public void initialise(String applicationName) throws SkypeException {
		if (initialised) {
			return;
		}
		
		synchronized (this) {
			if (initialised) {
				return;
			}
			
			this.applicationName = applicationName;
			
			platform_initialise();
			initialised = true;
		}
	}
	
	public boolean isSkypeSupported() {
		return platform_isSkypeSupported();
	}
	
	public boolean isSkypeInstalled() {
		return platform_isSkypeInstalled();
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public boolean isSkypeRunning() {
		return platform_isSkypeRunning();
	}
	
	public boolean isSkypeAvailable() {
		return platform_isSkypeAvailable(); 
	}
	
	public void launchSkype() throws SkypeException {
		platform_launchSkype();
	}
	
	public void connect() throws SkypeException {
		platform_connect();
	}
	
	public void disconnect() throws SkypeException {
		platform_disconnect();
	}
	
	public void setSilentMode(boolean silentMode) throws SkypeException {
		sendCommand("SET SILENT_MODE " + (silentMode ? "ON" : "OFF"));
	}
	
	public String sendCommand(String commandLine) throws SkypeException {
		return sendCommand(commandLine, true);
	}
	
	/**
	 * Example: with id 3 and "GET USER x" the platform is sent "#3 GET USER x"; a reply "#3 ERROR
	 * 7 Invalid" loses its tag, the code 7 is read between the first and second spaces, and the
	 * rest, "Invalid", becomes the message. With debug false neither the request nor the reply is
	 * logged. The error parse expects ERROR, a code and a message separated by single spaces.
	 */
	protected String sendCommand(String commandLine, boolean debug) throws SkypeException {
		if (!connected) {
			throw new SkypeNotConnectedException("Cannot send command as not connected to Skype");
		}
		
		int requestId = getNextRequestId();
		commandLine = "#" + requestId + " " + commandLine;
		
		if (debug) {
			logRequestSent(commandLine);
		}
		
		String response = platform_sendCommand(requestId, commandLine);
		
		if (debug) {
			logResponseReceived(response);
		}
		
		response = response.replaceFirst("#" + requestId + " ", "");
		
		if (response.startsWith("ERROR ")) {
			int indexOfErrorCodeStart = response.indexOf(" ") + 1;
			int indexOfErrorCodeEnd = response.indexOf(" ", indexOfErrorCodeStart);
			int code = Integer.parseInt(response.substring(indexOfErrorCodeStart, indexOfErrorCodeEnd));
			String message = response.substring(indexOfErrorCodeEnd + 1);
			
			throw new SkypeErrorException(code, message);
		}
		
		return response.replaceFirst("#" + requestId + " ", "");
	}
	
	/**
	 * connected is set before SkypeImpl is told, so code reacting to the connection can already
	 * send commands.
	 */
	protected void connectedToSkype() {
		if (loggingFrame != null) {
			loggingFrame.connectionEvent();
		}
		connected = true;
		skypeImpl.connectedToSkype();
	}
	
	protected void connectToSkypePending() {
		skypeImpl.connectToSkypePending();
	}
	
	protected void connectToSkypeRefused() {
		skypeImpl.connectToSkypeRefused();
	}
	
	protected void connectToSkypeFailed() {
		skypeImpl.connectToSkypeFailed();
	}
	
	/**
	 * The guard means repeated disconnect reports reach SkypeImpl only once per connection.
	 * Clearing connected first makes any command sent from the disconnection callback fail with
	 * SkypeNotConnectedException.
	 */
	protected void disconnectedFromSkype() {
		if (!connected) {
			return;
		}
		
		connected = false;
		skypeImpl.disconnectedFromSkype();
		if (loggingFrame != null) {
			loggingFrame.disconnectionEvent();
		}
	}
	
	protected abstract boolean platform_isSkypeSupported();
	
	protected abstract boolean platform_isSkypeInstalled();
	
	protected abstract boolean platform_isSkypeRunning();
	
	protected abstract boolean platform_isSkypeAvailable();
	
	protected abstract void platform_initialise() throws SkypeException;
	
	protected abstract void platform_tearDown() throws SkypeException;
	
	protected abstract String platform_sendCommand(int requestId, String commandLine) throws SkypeException;
	
	protected abstract void platform_connect() throws SkypeException;
	
	protected abstract void platform_disconnect() throws SkypeException;
	
	protected abstract void platform_launchSkype() throws SkypeException;
	
	/**
	 * Compared by lower-cased prefix, so any os.name starting with "Mac OS X" in any case matches,
	 * whatever follows.
	 */
	private static boolean isMacOSX(String osName) {
		return osName.toLowerCase().startsWith("mac os x");
	}
	
	private static boolean isLinux(String osName) {
		return osName.toLowerCase().startsWith("linux");
	}
	
	private static boolean isWindows(String osName) {
		return osName.toLowerCase().startsWith("windows");
	}
	
	/**
	 * Synchronized so concurrent callers never get the same id; after Integer.MAX_VALUE the
	 * increment wraps to negative values.
	 */
	private synchronized int getNextRequestId() {
		return nextRequestId++;
	}
	
	/**
	 * Logged at FINEST to the SkypeComms logger, so nothing appears unless that logger is set that
	 * low; the frame copy is shown regardless of the log level.
	 */
	public void logRequestSent(String request) {
		COMMS_LOGGER.log(Level.FINEST, "REQUEST      [" + request + "]");
		if (loggingFrame != null) {
			loggingFrame.requestSent(request);
		}
	}
	
	public void logResponseReceived(String response) {
		COMMS_LOGGER.log(Level.FINEST, "RESPONSE     [" + response + "]");
		if (loggingFrame != null) {
			loggingFrame.responseReceived(response);
		}
	}
	
	public void logNotificationReceived(String notification) {
		COMMS_LOGGER.log(Level.FINEST, "NOTIFICATION  [" + notification + "]");
		if (loggingFrame != null) {
			loggingFrame.notificationReceived(notification);
		}
	}
}
