/*
 * Sets up and tears down the sharee's connections to a media relay and the threads that use them.
 * All setters must be called before start, which does the connection work on its own thread. That
 * thread connects, informs the success listeners, wires a remote control sender and a feedback
 * sender to the send thread, and then starts the send, receive and, optionally, control threads. A
 * failure while connecting, or one the threads later report through mediaRelayConnectionError,
 * shuts everything down and tells the event handler the connection was lost.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionSuccessfulListener;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.util.logging.Level;

/**
 * Start the sharee's communications threads of sending and receiving to a media relay.
 */
public class ShareeCommsManager implements Runnable, IMediaRelayConnectionErrorListener {

    private MediaRelayDetails itsRelayDetails;
    private IShareeEventHandler itsEventHandler;
    private IScreenShareProtocolLevel itsScreenShareProtocolLevel;
    /**
     * Volatile because other threads read it through getRemoteControlSender while run replaces it.
     * Until setup finishes, callers get the null sender rather than null.
     */
    private volatile IRemoteControl itsRemoteControlSender = new NullRemoteControlSender();
    private ShareeScreenSendThread itsShareeSendThread = new ShareeScreenSendThread();
    private ShareeScreenReceiveThread itsShareeReceiveThread = new ShareeScreenReceiveThread();
    private ShareeControlReceiveThread itsControlReceiveThread = new ShareeControlReceiveThread();
    private MediaRelayConnection itsShareeConnection = new MediaRelayConnection();
    private MediaRelayConnection itsControlConnection = new MediaRelayConnection();
    private Listeners<IMediaRelayConnectionSuccessfulListener> itsListeners = new Listeners<IMediaRelayConnectionSuccessfulListener>();
    private Jid itsJid;
    private ProxyAwareConnectionManager itsConnectionManager;

    public void addMediaRelayConnectionSuccessfulListener(IMediaRelayConnectionSuccessfulListener listener) {
        itsListeners.addListener(listener);
    }

    public void setRelayDetails(MediaRelayDetails relayDetails) {
        itsRelayDetails = relayDetails;
    }

    public void setProxyAwareConnectionManager(ProxyAwareConnectionManager connectionManager) {
        this.itsConnectionManager = connectionManager;
    }

    public void setCurrentUserJid(Jid jid) {
        this.itsJid = jid;
    }

    public void setEventHandler(IShareeEventHandler eventHandler) {
        itsEventHandler = eventHandler;
    }

    public void setScreenShareProtocolLevel(IScreenShareProtocolLevel screenShareProtocolLevel) {
        itsScreenShareProtocolLevel = screenShareProtocolLevel;
    }
    
    public IRemoteControl getRemoteControlSender() {
        return itsRemoteControlSender;
    }

    /**
     * Returns at once; the connecting, which can block, happens on the new thread named
     * ShareeStartThread.
     */
    public void start() {
        Thread startThread = new Thread(this);
        startThread.setName("ShareeStartThread");
        startThread.start();
    }

    /**
     * Both connections get the relay details and the proxy manager before either one connects, so
     * the control connection is ready if the YG3 branch needs it.
     */
    public void run() {
        itsShareeConnection.setRelayDetails(itsRelayDetails);
        itsShareeConnection.setProxyAwareConnectionManager(itsConnectionManager);
        itsControlConnection.setRelayDetails(itsRelayDetails);
        itsControlConnection.setProxyAwareConnectionManager(itsConnectionManager);
        try {
            // Viewers with YG3 support open a screen video sharee connection plus a separate
            // control connection. Otherwise only the plain sharee connection is opened and the
            // control connection stays unconnected.
            boolean kUseSvWithFallbackProtocol = itsScreenShareProtocolLevel.isScreenShareProtocolYG3SupportedAsViewer();
            if(kUseSvWithFallbackProtocol) {
                PeldevikLogger.getLogger().info("Connecting to a YG3 Session");
                itsShareeConnection.connectAsSVSharee();
                itsControlConnection.connectAsControlSharee();
            } else {
                PeldevikLogger.getLogger().info("Connecting to a YG2 Session");
                itsShareeConnection.connectAsSharee();
            }
            
            // Listeners are told of success only after every connect call in the chosen branch has
            // returned without throwing.
            itsListeners.notify(new IListenerCaller<IMediaRelayConnectionSuccessfulListener>() {
                public void call(IMediaRelayConnectionSuccessfulListener listener) {
                    listener.mediaRelayShareeConnectionSuccessful();
                }});
        } catch (Exception e) {
            // On failure the method returns before any thread is started, so only end and the
            // connection-lost callback run.
            mediaRelayConnectionError(e);
            return;
        }
        
        // Remote control messages and feedback both go out through the send thread on the sharee
        // connection.
        RemoteControlSender remoteControlSender = new RemoteControlSender();
        remoteControlSender.setResponseSender(itsShareeSendThread);
        FeedbackSender feedbackSender = new FeedbackSender();
        feedbackSender.setProtocolLevel(itsScreenShareProtocolLevel);
        feedbackSender.setResponseSender(itsShareeSendThread);
        feedbackSender.setCurrentUserJid(itsJid);
        
        itsShareeSendThread.setConnection(itsShareeConnection);
        itsShareeSendThread.setConnectionErrorListener(this);
        itsShareeSendThread.start();
        itsShareeReceiveThread.setConnection(itsShareeConnection);
        itsShareeReceiveThread.setConnectionErrorListener(this);
        itsShareeReceiveThread.setShareeEventHandler(itsEventHandler);
        itsShareeReceiveThread.setFeedbackSender(feedbackSender);
        itsShareeReceiveThread.start();
        // This uses isScreenShareProtocolYG3Supported, a different check from the viewer check
        // that decided whether the control connection was opened.
        boolean kUseTestShareViewerProtocol = itsScreenShareProtocolLevel.isScreenShareProtocolYG3Supported();
        if(kUseTestShareViewerProtocol) {
            itsControlReceiveThread.setConnection(itsControlConnection);
            itsControlReceiveThread.setShareeEventHandler(itsEventHandler);
            itsControlReceiveThread.setConnectionErrorListener(this);
            itsControlReceiveThread.start();
        }
        // Set last, so a caller never gets the real sender before the send thread has been
        // started.
        itsRemoteControlSender = remoteControlSender;
    }

    /**
     * Stops all three threads and disconnects both connections, even if run never started or
     * connected them.
     */
    public void end() {
        itsShareeSendThread.stopRequested();
        itsShareeReceiveThread.stopRequested();
        itsControlReceiveThread.stopRequested();
        itsShareeConnection.disconnect();
        itsControlConnection.disconnect();
    }

    /**
     * Called from run when a connect fails, and by the threads as their error listener. It logs
     * the relay details with the cause, shuts everything down, then reports connectionLost.
     */
    public void mediaRelayConnectionError(Exception e) {
        PeldevikLogger.getLogger().log(Level.INFO, "MediaRelay comms error: " + itsRelayDetails, e);
        end();
        itsEventHandler.connectionLost();
    }

}
