/*
 * Drives Skype on Windows through the native "skype" library, supplying the platform hooks the
 * base connector calls. Each command is stored under its id with a two-second timeout before it is
 * sent natively, and the caller then polls until skypeMessageReceived matches a "#id ..." reply to
 * it. Attach status codes passed to skypeAttachResponse are mapped, on a new thread, to the base
 * class's connected, refused, pending or failed callbacks. After a successful attach, a tester
 * thread sends PING every second and disconnects once pings keep failing. Messages without a
 * leading '#' go to the notification handler.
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
import java.util.regex.Pattern;

public class WindowsConnector extends SkypeConnector {

	/**
	 * Seconds before a pending command is marked timed out.
	 */
	private static final int SKYPE_TIMEOUT_DELAY = 2;

	private static final String NATIVE_LIBRARY_NAME = "skype";
    private static final int SKYPE_ATTACH_SUCCESS = 0;
    private static final int SKYPE_ATTACH_PENDING_AUTH = 1;
    private static final int SKYPE_ATTACH_REFUSED = 2;
    private static final int SKYPE_ATTACH_NOT_AVAILABLE = 3;
    /**
     * Attach codes compared in skypeAttachResponse; any other code is reported through
     * connectToSkypeFailed.
     */
    private static final int SKYPE_ATTACH_AVAILABLE = 32769;		

	private boolean libraryLoaded = false;
	private boolean connectRequested = false;

	private Map<Integer, PendingCommand> pendingCommands;
	private ScheduledThreadPoolExecutor pendingCommandTimeoutExecutor;
	private WindowsConnectionTester connectionTester;
	/**
	 * DOTALL lets the trailing ".*" span multi-line replies, so "#7 ..." over several lines still
	 * yields 7.
	 */
	private Pattern commandIdRegex = Pattern.compile("#(\\d++) .*", Pattern.DOTALL);

    public WindowsConnector(SkypeImpl skypeImpl) {
        super(skypeImpl);

        // Synchronized because senders, message threads and the ping tester all read and change
        // it.
        pendingCommands = Collections
                .synchronizedMap(new HashMap<Integer, PendingCommand>());
        pendingCommandTimeoutExecutor = new ScheduledThreadPoolExecutor(20);

        try {
            System.loadLibrary(NATIVE_LIBRARY_NAME);

            libraryLoaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean platform_isSkypeSupported() {
        return libraryLoaded;
    }

    @Override
    protected boolean platform_isSkypeInstalled() {
        return _getSkypeInstallPath() != null;
    }

    @Override
    protected boolean platform_isSkypeAvailable() {
        // Availability is the same native running check as platform_isSkypeRunning.
        return _isSkypeRunning();
    }

    @Override
    protected boolean platform_isSkypeRunning() {
        return _isSkypeRunning();
    }

    @Override
    protected void platform_connect() throws SkypeException {
    	connectRequested = true;
    	
    	_connect();
    }

    @Override
    protected void platform_disconnect() throws SkypeException {
        connectRequested = false;
    	
        _disconnect();
        // The tester exists only after a successful attach, so it may still be null here.
        if (connectionTester != null) {
            connectionTester.disconnected();
        }        
      
        disconnectedFromSkype();
    }
    
    @Override
    protected void platform_initialise() throws SkypeException {
        if (!libraryLoaded) {
            throw new SkypeException("Failed to initialise platform specific code");
        }

        // A shut-down executor rejects new tasks, so a teardown followed by initialise needs a
        // fresh one.
        if (pendingCommandTimeoutExecutor.isShutdown()) {
            pendingCommandTimeoutExecutor = new ScheduledThreadPoolExecutor(20);
        }

        _init(applicationName);
    }
    
    @Override
    protected void platform_tearDown() throws SkypeException {
        // Timeouts already scheduled still fire, then the executor threads end.
        pendingCommandTimeoutExecutor.shutdown();
    }

    @Override
    protected String platform_sendCommand(int commandId, String command) throws SkypeException {
        PendingCommand cmd = new PendingCommand(commandId);
        // The entry and its timeout are set up before the native send, so a reply that arrives
        // quickly already finds its pending command.
        pendingCommands.put(commandId, cmd);
        pendingCommandTimeoutExecutor
                .schedule(cmd, SKYPE_TIMEOUT_DELAY, TimeUnit.SECONDS);
        _sendCommand(command);

        // Blocks, polling every 50 ms, until the reply arrives or the two-second timeout runs.
        return cmd.getReply();
    }

    @Override
    protected void platform_launchSkype() throws SkypeException {
    	String installedSkypePath = _getSkypeInstallPath();
    	if(installedSkypePath == null) {
            throw new SkypeException("Cannot find Skype installation to launch");    		
    	}
    	
    	File skypeFile = new File(installedSkypePath);
    	if(!skypeFile.exists()) {
            throw new SkypeException("Cannot find Skype installation to launch");    		
    	}
    	
    	try {
			File parentFile = skypeFile.getParentFile();
			// The path is quoted so folders with spaces work, and start /d runs the program from
			// its own folder, e.g. C:\Apps\Skype\Skype.exe becomes cmd /c start /d"C:\Apps\Skype"
			// Skype.exe.
			String command = "cmd /c start /d\"" + parentFile.getAbsolutePath() + 
				"\" " + skypeFile.getName();
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			throw new SkypeException("Failed to launch skype", e);
		}
    }
    
    /**
     * Replies for ids that are no longer pending, such as ones that timed out, are ignored.
     */
    void commandResponseReceived(int commandId, String reply) {
        PendingCommand cmd = pendingCommands.get(commandId);
        if (cmd == null) {
            return;
        }
        cmd.replyReceived(reply);
    }
  
    private native String _getSkypeInstallPath();

    private native void _init(String s) throws SkypeException;

    private native void _sendCommand(String command);
    
    private native void _connect() throws SkypeException;
    
    private native void _disconnect() throws SkypeException;
    
    private native boolean _isSkypeRunning();

    protected void skypeAttachResponse(final int responseCode) {
        // Each attach event is handled on its own new thread, so the native caller is not held
        // while the base class reacts.
        new Thread() {
            public void run() {
                switch (responseCode) {
                    case SKYPE_ATTACH_SUCCESS:
                        // The ping tester starts before the base class is told it is connected.
                        connectionTester = new WindowsConnectionTester();
                        connectionTester.start();
                        connectedToSkype();
                        break;
                    case SKYPE_ATTACH_REFUSED:
                        connectToSkypeRefused();
                        break;
                    case SKYPE_ATTACH_PENDING_AUTH:
                        connectToSkypePending();
                        break;
                    case SKYPE_ATTACH_AVAILABLE:
                        // Skype becoming available triggers a connect only if one was requested; a
                        // failure is just printed.
                        if(connectRequested) {
                        	try {
								_connect();
								
								skypeImpl.connectingToSkype();
							} catch (SkypeException e) {
								e.printStackTrace();
							}
                        }
                        break;
                    case SKYPE_ATTACH_NOT_AVAILABLE:
                        // Not treated as an error; ignored
                        break;
                    default:
                        connectToSkypeFailed();
                }
            }
        }.start();
    }

    protected void skypeMessageReceived(final String msg) {
        new Thread() {
            public void run() {
                // Replies to commands start with "#id "; any other message is treated as a
                // notification.
                if (msg.startsWith("#")) {
            		// E.g. "#15 PONG" becomes "15" and then 15.
            		int commandId = Integer.parseInt(commandIdRegex.matcher(msg).replaceAll("$1"));
	                if (!pendingCommands.containsKey(commandId)) {
	                    // No pending command with this id (ignore the reply)
	                    return;
	                }
	                pendingCommands.get(commandId).replyReceived(msg);
                } else {
                    notificationHandler.handleNotification(msg);
                }
            }
        }.start();
    }

    private class PendingCommand implements Runnable {

        private volatile String reply;
        private int commandId;
        private volatile boolean timeoutFlag = false;

        private PendingCommand(int commandId) {
            this.commandId = commandId;
        }

        /**
         * Interrupts do not end the wait; on timeout the entry is removed and
         * SkypeRequestTimeoutException is thrown.
         */
        private String getReply() throws SkypeException {
            while (!timeoutFlag) {
                if (reply != null) {
                    pendingCommands.remove(commandId);
                    return reply;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    // No action required
                }
            }
            pendingCommands.remove(commandId);
            throw new SkypeRequestTimeoutException("Timeout while waiting for response from Skype");
        }

        private void replyReceived(String reply) {
            this.reply = reply;
        }

        public void run() {
            // Called by the timeout executor after SKYPE_TIMEOUT_DELAY seconds.
            timeoutFlag = true;
        }
    }

    private class WindowsConnectionTester extends Thread {

        private static final long PING_REPEAT_DELAY = 1000;
        private static final int MAX_PING_FAILURE_COUNT = 5;
        private boolean disconnected;

        private void disconnected() {
            disconnected = true;
        }

        public void run() {
            int failureCount = 0;
            while (!disconnected) {
                // The check runs before each ping and the count is reset by any success, so the
                // connection is dropped only after six pings in a row have failed.
                if (failureCount > MAX_PING_FAILURE_COUNT) {
                    try {
                        _disconnect();

                        // Tells the base class the connection is gone, then leaves the loop.
                        disconnectedFromSkype();
                    } catch (SkypeException e) { }
                    break;
                }

                try {
                    sendCommand("PING", false);
                    failureCount = 0;
                } catch (SkypeException e) {
                    ++failureCount;
                }

                try {
                    sleep(PING_REPEAT_DELAY);
                } catch (InterruptedException e) {
                    // No action required
                }
            }
        }
    }
}
