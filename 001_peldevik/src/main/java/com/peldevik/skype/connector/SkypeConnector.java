/*
 * Picks and builds the platform connector, then carries Skype API text commands to it and turns
 * the replies into results or errors. getInstance reads the os.name property and loads a Mac or
 * Windows subclass by reflection, falling back to UnsupportedPlatformConnector. initialise must
 * run before connect, and sendCommand refuses to send until a subclass reports success through
 * connectedToSkype. Each request gets a '#N ' id prefix from a shared counter, and that prefix is
 * stripped from the reply. The manager setters are all forwarded to the one
 * SkypeNotificationHandler that the constructor creates.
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

public abstract class SkypeConnector {
	
	private static final Logger LOGGER = Logger.getLogger(SkypeConnector.class.getName());
	
	/**
	 * The logger name is the same one SkypeNotificationHandler fetches, so requests, responses and
	 * notifications are switched on together at FINEST.
	 */
	private static final Logger COMMS_LOGGER = Logger.getLogger("SkypeComms");
	
	private static final String MAC_CONNECTOR_CLASSNAME = "com.peldevik.skype.connector.macosx.MacConnector";
	
	protected String applicationName;

	/**
	 * Counter behind the '#N ' request prefix; it starts at 0 and is read only through the
	 * synchronized getNextRequestId.
	 */
	private int nextRequestId;
	
	protected SkypeImpl skypeImpl;
	
	protected SkypeNotificationHandler notificationHandler;
	
	/**
	 * Set true only by connectedToSkype and false only by disconnectedFromSkype; sendCommand
	 * checks it before anything else.
	 */
	private boolean connected;
	
	private boolean initialised;

	private static final String WINDOWS_CONNECTOR_CLASSNAME = "com.peldevik.skype.connector.windows.WindowsConnector";
	
	protected SkypeConnector(SkypeImpl skypeImpl) {
		this.skypeImpl = skypeImpl;
		notificationHandler = new SkypeNotificationHandler();
	}

	/**
	 * Mac is tested first, and any name starting with 'windows' gets the Windows connector; every
	 * other OS, Linux included, gets the unsupported one. Example: os.name 'Mac OS X' lowercases
	 * to 'mac os x' and matches.
	 */
	public static SkypeConnector getInstance(SkypeImpl skypeImpl) {
		String osName = System.getProperty("os.name");
		String connectorClassName = null;
		
		if (isMacOSX(osName)) {
			connectorClassName = MAC_CONNECTOR_CLASSNAME;
		} else if (!isLinux(osName) && isWindows(osName)) {
            connectorClassName = WINDOWS_CONNECTOR_CLASSNAME;
		}
		
		if (connectorClassName == null) {
			LOGGER.log(Level.WARNING,"Cannot find a platform specific Skype connector for this platform");
			return new UnsupportedPlatformConnector(skypeImpl);
		}
		
		// Loading by name means the platform classes need not be present. A missing class, a
		// missing (SkypeImpl) constructor or a constructor that throws all land in the catch and
		// yield the fallback connector.
		try {
			return Class.forName(connectorClassName)
						.asSubclass(SkypeConnector.class)
						.getConstructor(new Class[] { SkypeImpl.class })
						.newInstance(new Object[] { skypeImpl });
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Error occurred while instantiating platform specific Skype connector",e);
			return new UnsupportedPlatformConnector(skypeImpl);
		}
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
	
	/**
	 * Sets only the handler's reference; the connector's own skypeImpl field keeps the value given
	 * to the constructor.
	 */
	public void setSkypeImpl(SkypeImpl skypeImpl) {
		notificationHandler.setSkypeImpl(skypeImpl);
	}
	
	/**
	 * The check is done twice so that concurrent callers run platform_initialise only once.
	 * applicationName is stored before that call so platform code can read it. initialised is set
	 * only after the call returns, so a throw leaves the connector uninitialised and a later call
	 * retries.
	 */
	public void initialise(String applicationName) throws SkypeException {
		if (!initialised) {
			synchronized(this) {
				if (!initialised) {
					this.applicationName = applicationName;
					platform_initialise();
					initialised = true;
				}
			}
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
	
	public void setSilentMode(boolean silent) throws SkypeException {
		sendCommand("SET SILENT_MODE " + (silent ? "ON" : "OFF"));
	}

	public String sendCommand(String command) throws SkypeException {
		return sendCommand(command,true);
	}
		
	/**
	 * Passing false for logComms skips the FINEST request and response log lines for this call
	 * only. Example: id 5 and 'GET USER alice FULLNAME' go out as '#5 GET USER alice FULLNAME'.
	 */
	protected String sendCommand(String command, boolean logComms) throws SkypeException {
		if (!connected) {
			throw new SkypeNotConnectedException("Cannot send command as not connected to Skype");
		}
		int nextRequestId = getNextRequestId();
		String requestString = "#" + nextRequestId + " " + command;
		
		if (logComms) {
			COMMS_LOGGER.log(Level.FINEST,"REQUEST      [" + requestString + "]");
		}
		
		String rawResponse = platform_sendCommand(nextRequestId, requestString);
		
		if (logComms) {
			COMMS_LOGGER.log(Level.FINEST,"RESPONSE     [" + rawResponse + "]");		
		}
		
		// Example: a reply of '#5 ERROR 7 some text' becomes 'ERROR 7 some text'. The code is read
		// between the first and second spaces, giving 7, and the rest, 'some text', becomes the
		// message.
		String response = rawResponse.replaceFirst("#" + (nextRequestId) + " ", "");
		
		if (response.startsWith("ERROR ")) {
			int start = response.indexOf(" ") + 1;
			int end = response.indexOf(" ", start);
			int errorCode = Integer.parseInt(response.substring(start, end));
			String errorMessage = response.substring(end + 1);
			throw new SkypeErrorException(errorCode, errorMessage);
		}
		return response.replaceFirst("#" + nextRequestId + " ", "");
	}
	
	protected void connectedToSkype() {
		// The flag is set before skypeImpl is notified, so sendCommand already works inside
		// skypeImpl.connectedToSkype.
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
	
	protected void disconnectedFromSkype() {
		if (!connected) {
			// Ignore disconnections when no connection was established
			return;
		}
	    connected = false;
		skypeImpl.disconnectedFromSkype();
	}
	
	protected abstract boolean platform_isSkypeSupported();
	
	protected abstract boolean platform_isSkypeInstalled();
	
	protected abstract boolean platform_isSkypeRunning();
	
	protected abstract boolean platform_isSkypeAvailable();
		
	protected abstract void platform_initialise() throws SkypeException;
	
	protected abstract void platform_tearDown() throws SkypeException ;
	
	protected abstract String platform_sendCommand(int requestId, String request) throws SkypeException;
	
	protected abstract void platform_connect() throws SkypeException;
	
	protected abstract void platform_disconnect() throws SkypeException;

	protected abstract void platform_launchSkype() throws SkypeException;
 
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
	 * Synchronized so concurrent senders get distinct ids. It returns the current value and then
	 * increments it, so the first id is 0, and it wraps to negative after Integer.MAX_VALUE.
	 */
	private synchronized int getNextRequestId() {
        return nextRequestId++;
    }
}
