/*
 * Adapts the process-wide Skype singleton to the SkypeBridge API. Query and control calls are
 * forwarded to the singleton, and any SkypeException is wrapped in a SkypeBridgeException carrying
 * a short message. The instance registers itself as the singleton's connection listener and relays
 * each connection event to its own status listeners. When the singleton reports it has
 * synchronised, the roster, chat, call and custom menu managers are built in dependency order and
 * hooked to the matching Skype sources. Those managers then call the package-private fire methods,
 * which fan events out to the registered roster, chat and call listeners, while two static helpers
 * translate status values in both directions.
 */
package com.peldevik.client.comms.skype.bridge.impl;

import com.peldevik.client.comms.skype.bridge.ISkypeBridgeCallManager;
import com.peldevik.client.comms.skype.bridge.ISkypeBridgeChatManager;
import com.peldevik.client.comms.skype.bridge.ISkypeBridgeCustomMenuManager;
import com.peldevik.client.comms.skype.bridge.ISkypeBridgeRosterManager;
import com.peldevik.client.comms.skype.bridge.SkypeBridge;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeCallListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeChatListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeRosterListener;
import com.peldevik.client.comms.skype.bridge.listeners.ISkypeStatusListener;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChatMessage;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser.SkypeUserStatus;
import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeConnectionListener;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.exceptions.SkypeRequestTimeoutException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * {@link SkypeBridge} implementation backed by the Skype API singleton.
 */
public class BridgeImpl extends SkypeBridge implements SkypeConnectionListener
{
    /* Fields */
    private final Skype itsSkype;
    /**
     * These stay null until skypeSynchronised builds them; the roster, chat and call managers are
     * also handed this instance so they can call the fire methods below.
     */
    private BridgeRosterManager itsBridgeRosterManager;
    private BridgeChatManager itsBridgeChatManager;
    private BridgeCallManager itsBridgeCallManager;
    private BridgeCustomMenuManager itsBridgeCustomMenuManager;
    /**
     * ArrayList keeps duplicates, so a listener added twice is notified twice, and each remove
     * call drops only one occurrence.
     */
    private final List<ISkypeStatusListener> itsConnectionListeners;
    private final List<ISkypeRosterListener> itsRosterListeners;
    private final List<ISkypeChatListener> itsChatListeners;
    private final List<ISkypeCallListener> itsCallListeners;

    /* Constructors */
    public BridgeImpl(String applicationName)
    {
        itsConnectionListeners = new ArrayList<ISkypeStatusListener>();
        itsRosterListeners = new ArrayList<ISkypeRosterListener>();
        itsChatListeners = new ArrayList<ISkypeChatListener>();
        itsCallListeners = new ArrayList<ISkypeCallListener>();
        itsSkype = Skype.getInstance();
        // The Skype instance is shared, so the application name set here applies to every user of
        // it.
        itsSkype.setApplicationName(applicationName);
        // Registration comes last, after the lists exist, so any connection callback that arrives
        // sees fully built lists.
        itsSkype.addConnectionListener(this);
    }

    /* Implementation of SkypeBridge */

    @Override
    public String getSkypeVersion() throws SkypeBridgeException
    {
        // Each Skype call in this class follows the same pattern: a SkypeException is caught and
        // rethrown as a SkypeBridgeException with the cause kept, so callers only ever handle the
        // bridge exception type.
        try {
            return itsSkype.getSkypeVersion();
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to get Skype version", e);
        }
    }

    @Override
    public boolean isSkypeSupported()
    {
        // Passed straight through with no exception handling; the other availability checks below
        // behave the same way.
        return itsSkype.isSkypeSupported();
    }
    
    @Override
    public boolean isSkypeInstalled()
    {
        return itsSkype.isSkypeInstalled();
    }
    
    @Override
    public boolean isSkypeRunning()
    {
        return itsSkype.isSkypeRunning();
    }
    
    @Override
    public boolean isSkypeAvailable()
    {
        return itsSkype.isSkypeAvailable();
    }

    @Override
    public void launchSkype() throws SkypeBridgeException
    {
        try {
            itsSkype.launchSkype();
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to launch Skype", e);
        }
    }

    @Override
    public void connect() throws SkypeBridgeException
    {
        try {
            itsSkype.connect();
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to connect to Skype", e);
        }
    }

    @Override
    public void disconnect() throws SkypeBridgeException
    {
        try {
            itsSkype.disconnect();
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to disconnect from Skype", e);
        }
    }
    
    @Override
    public ISkypeBridgeChatManager getChatManager()
    {
        // Returns null until skypeSynchronised has run; the call, roster and custom menu getters
        // behave the same way.
        return itsBridgeChatManager;
    }

    @Override
    public ISkypeBridgeCallManager getCallManager()
    {
        return itsBridgeCallManager;
    }
    
    @Override
    public ISkypeBridgeRosterManager getRosterManager()
    {
        return itsBridgeRosterManager;
    }
    
    @Override
    public ISkypeBridgeCustomMenuManager getCustomMenuManager()
    {
        return itsBridgeCustomMenuManager;
    }
    
    @Override
    public void addConnectionListener(ISkypeStatusListener aListener)
    {
        itsConnectionListeners.add(aListener);
    }
    
    @Override
    public void removeConnectionListener(ISkypeStatusListener aListener)
    {
        itsConnectionListeners.remove(aListener);
    }
    
    @Override
    public void addRosterListener(ISkypeRosterListener aListener)
    {
        itsRosterListeners.add(aListener);
    }
    
    @Override
    public void removeRosterListener(ISkypeRosterListener aListener)
    {
        itsRosterListeners.remove(aListener);
    }
    
    @Override
    public void addChatListener(ISkypeChatListener aListener)
    {
        itsChatListeners.add(aListener);
    }
    
    @Override
    public void removeChatListener(ISkypeChatListener aListener)
    {
        itsChatListeners.remove(aListener);
    }
    
    @Override
    public void addCallListener(ISkypeCallListener aListener)
    {
        itsCallListeners.add(aListener);
    }
    
    @Override
    public void removeCallListener(ISkypeCallListener aListener)
    {
        itsCallListeners.remove(aListener);
    }
    
    @Override
    public void setMuted(boolean aShouldMute) throws SkypeBridgeException
    {
        try {
            itsSkype.setMuted(aShouldMute);
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to (un)mute Skype", e);
        }
    }

    @Override
    public boolean isMuted() throws SkypeBridgeException
    {
        try {
            return itsSkype.isMuted();
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to get muted", e);
        }
    }

    @Override
    public void setSilentMode(boolean aShouldHide) throws SkypeBridgeException
    {
        try {
            itsSkype.setSilentMode(aShouldHide);
        } catch (SkypeRequestTimeoutException e) {
            // A timeout is not treated as fatal here: it is logged as a warning and the method
            // returns normally. For example, aShouldHide true logs "Failed to hide skype due to
            // timeout." Any other SkypeException is wrapped and thrown.
            String state = (aShouldHide ? "hide" : "unhide");
            PeldevikLogger.getLogger().log(Level.WARNING, "Failed to " + state + " skype due to timeout.");
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to (un)set silent mode", e);
        }
    }
    
    @Override
    public SkypeUserStatus getCurrentUserStatus() throws SkypeBridgeException
    {
        try {
            // The Skype value is read first and then mapped, so a status the helper does not list
            // comes back as kUnknown.
            return convertSkypeStatusToBridgeStatus(itsSkype.getCurrentUserStatus());
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to get current user status", e);
        }
    }

    @Override
    public void setCurrentUserStatus(SkypeUserStatus aStatus) throws SkypeBridgeException
    {
        try {
            // The status is mapped before the call, so a null or unlisted bridge status is sent to
            // Skype as unknown.
            itsSkype.setCurrentUserStatus(convertBridgeStatusToSkypeStatus(aStatus));
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to set current user status", e);
        }
    }
    
    /* Implementation of SkypeConnectionListener */
    
    public void currentUserStatusChanged(UserStatus a_Status)
    {
        // TODO currentUserStatusChanged not implemented yet.
    }
    
    public void skypeConnecting()
    {
        // Connection events are relayed to every status listener in registration order.
        for (ISkypeStatusListener listener : itsConnectionListeners)
        {
            listener.skypeConnecting();
        }
    }
    
    public void skypeSynchronising()
    {
        for (ISkypeStatusListener listener : itsConnectionListeners)
        {
            listener.skypeSynchronising();
        }
    }
    
    public void skypeSynchronised()
    {
        // Build order matters: the chat manager needs the roster manager, the call manager needs
        // both, and the custom menu manager needs the chat manager. The roster manager's
        // constructor also loads the full friend list, which can throw.
        try
        {
            // Initialise the Roster Manager
            itsBridgeRosterManager = new BridgeRosterManager(this, itsSkype);
            // The manager is registered only after it is constructed, so roster events reach a
            // manager whose initial map is already filled.
            itsSkype.getRoster().addRosterListener(itsBridgeRosterManager);

            // Initialise the Chat Manager
            itsBridgeChatManager = new BridgeChatManager(this, itsBridgeRosterManager, itsSkype);
            itsSkype.getChatManager().addChatListener(itsBridgeChatManager);
            
            // Initialise the Call Manager
            itsBridgeCallManager = new BridgeCallManager(this, itsBridgeRosterManager, itsBridgeChatManager, itsSkype);
            itsSkype.getCallManager().addCallListener(itsBridgeCallManager);
            
            // Initialise the Custom Menu Manager
            itsBridgeCustomMenuManager = new BridgeCustomMenuManager(itsSkype, itsBridgeChatManager);
            
            // listeners
            for (ISkypeStatusListener listener : itsConnectionListeners) {
                // Status listeners hear skypeSynchronised only after every manager has been built
                // and registered, so the getters return them by then.
                listener.skypeSynchronised();
            }
        }
        catch (SkypeException ex)
        {
           // If any step fails, the error is logged and connection listeners are told that
           // connecting failed.
           PeldevikLogger.getLogger().log(Level.WARNING, "Failed to set up Skype managers", ex);
           // Fields assigned before the failing step keep their new values; later fields keep
           // whatever they held before.
           connectToSkypeFailed();
        }
    }
    
    public void skypeDisconnected()
    {
        for (ISkypeStatusListener listener : itsConnectionListeners)
        {
            listener.skypeDisconnected();
        }
    }
    
    public void connectToSkypeFailed()
    {
        for (ISkypeStatusListener listener : itsConnectionListeners)
        {
            listener.connectToSkypeFailed();
        }
    }
    
    public void connectToSkypeRefused()
    {
        for (ISkypeStatusListener listener : itsConnectionListeners)
        {
            listener.connectToSkypeRefused();
        }
    }
    
    public void connectToSkypePending()
    {
        for (ISkypeStatusListener listener : itsConnectionListeners)
        {
            listener.connectToSkypePending();
        }
    }

    /**
     * Notifications the Skype layer does not handle are forwarded to status listeners as raw
     * strings.
     */
    public void receivedUnhandledNotification(String aNotification)
    {
        for (ISkypeStatusListener listener : itsConnectionListeners)
        {
            listener.receivedUnhandledNotification(aNotification);
        }
    }
    
    /* Methods to be called from the other Bridge Managers */
    
    void fireUserUpdated(SkypeBridgeUser aBridgeUser)
    {
        // The loop runs over a copy, so a listener that adds or removes listeners during its
        // callback does not disturb the iteration. The chat and call fire methods below copy for
        // the same reason.
        for (ISkypeRosterListener listener : new ArrayList<ISkypeRosterListener>(itsRosterListeners))
        {
            listener.skypeUserUpdated(aBridgeUser);
        }
    }
    
    void fireUserAdded(SkypeBridgeUser aBridgeUser)
    {
    }
    
    void fireUserDeleted(SkypeBridgeUser aBridgeUser)
    {
    }

    void fireChatMessageReceived(SkypeBridgeChat aChat, SkypeBridgeChatMessage aMessage)
    {
        for (ISkypeChatListener listener : new ArrayList<ISkypeChatListener>(itsChatListeners))
        {
            listener.chatMessageReceived(aChat, aMessage);
        }
    }
    
    void fireCallStarted(SkypeBridgeCall aCall)
    {
        for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners))
        {
            listener.skypeCallStarted(aCall);
        }
    }

    void fireCallUpdated(SkypeBridgeCall aCall)
    {
        for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners))
        {
            listener.skypeCallUpdated(aCall);
        }
    }

    /**
     * Conference events go to the same call listener list as one-to-one calls, through separate
     * callback methods.
     */
    void fireConferenceCallStarted(SkypeBridgeConferenceCall aCall)
    {
        for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners))
        {
            listener.skypeConferenceStarted(aCall);
        }
    }
    
    void fireConferenceCallUpdated(SkypeBridgeConferenceCall aCall)
    {
        for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners))
        {
            listener.skypeConferenceUpdated(aCall);
        }
    }

    void fireCallDurationUpdated(SkypeBridgeCall aCall) 
    {
        for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners))
        {
            listener.skypeCallDurationUpdated(aCall);
        }
    }

    void fireConferenceCallDurationUpdated(SkypeBridgeConferenceCall aCall)
    {
        for (ISkypeCallListener listener : new ArrayList<ISkypeCallListener>(itsCallListeners))
        {
            listener.skypeConferenceDurationUpdated(aCall);
        }
    }
    
    /* Internal Helper Methods */
    
    static SkypeUserStatus convertSkypeStatusToBridgeStatus(com.peldevik.skype.datatypes.UserStatus aStatus)
    {
        // aStatus must not be null, because a switch on a null enum reference throws
        // NullPointerException. There is no default branch: any other constant, such as unknown,
        // falls out of the switch and returns kUnknown.
        switch (aStatus) {
            case online: return SkypeUserStatus.kOnline;
            case skypeMe: return SkypeUserStatus.kSkypeMe;
            case away: return SkypeUserStatus.kAway;
            case notAvailable: return SkypeUserStatus.kNotAvailable;
            case doNotDisturb: return SkypeUserStatus.kDoNotDisturb;
            case offline: return SkypeUserStatus.kOffline;
        }
        return SkypeUserStatus.kUnknown;
    }
    
    static com.peldevik.skype.datatypes.UserStatus convertBridgeStatusToSkypeStatus(SkypeUserStatus aStatus)
    {
        // Values are compared with == in a fixed order. Null or kUnknown matches none of the
        // checks and maps to unknown, so unlike the reverse helper this one accepts null.
        if (aStatus == SkypeUserStatus.kOnline) return com.peldevik.skype.datatypes.UserStatus.online;
        if (aStatus == SkypeUserStatus.kSkypeMe) return com.peldevik.skype.datatypes.UserStatus.skypeMe;
        if (aStatus == SkypeUserStatus.kAway) return com.peldevik.skype.datatypes.UserStatus.away;
        if (aStatus == SkypeUserStatus.kNotAvailable) return com.peldevik.skype.datatypes.UserStatus.notAvailable;
        if (aStatus == SkypeUserStatus.kDoNotDisturb) return com.peldevik.skype.datatypes.UserStatus.doNotDisturb;
        if (aStatus == SkypeUserStatus.kOffline) return com.peldevik.skype.datatypes.UserStatus.offline;
        return com.peldevik.skype.datatypes.UserStatus.unknown;
    }

}
