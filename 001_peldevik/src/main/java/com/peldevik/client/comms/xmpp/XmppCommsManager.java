/*
 * Drives the client's XMPP session: it registers packet parsers at construction, takes its
 * listeners and collaborators through setters, and runs a login in several stages. login stores
 * the credentials and asks the connection checker to connect, and onConnected takes the resulting
 * connection, attaches every listener, authenticates and sends a login notification request with a
 * 60 second timeout. The reply updates the account info, picks the conversation mode from server
 * stored features, sends client system info and loads user private data; only after that are the
 * connection listeners told the user is logged in. Failures at each stage end in loginFailed or
 * onConnectionError, which clear the connection and notify the same listeners. The remaining
 * methods send packets and IQs over the current connection, either asynchronously with a handler
 * or blocking for a reply.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.external.ExternalAccountErrorListener;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.iq.IqPacketResponseHandler;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerNoResultSet;
import com.peldevik.client.comms.xmpp.listener.AccountInfoChangePacketListener;
import com.peldevik.client.comms.xmpp.listener.InitialRosterPacketListener;
import com.peldevik.client.comms.xmpp.listener.InvalidateConferenceBridgeListener;
import com.peldevik.client.comms.xmpp.listener.LoggingPacketListener;
import com.peldevik.client.comms.xmpp.listener.MessageListenerBase;
import com.peldevik.client.comms.xmpp.listener.MucInvitationListener;
import com.peldevik.client.comms.xmpp.listener.MucParticipantListener;
import com.peldevik.client.comms.xmpp.listener.PresencePacketListener;
import com.peldevik.client.comms.xmpp.listener.RosterListener;
import com.peldevik.client.comms.xmpp.listener.SignalListener;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatListener;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchivePersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatSummaryInfoIQ;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatSummaryInfoResultIQHandler;
import com.peldevik.client.comms.xmpp.packet.async.AsyncPacketProcessor;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.comms.xmpp.packet.conversation.LoginNotificationRequestIq;
import com.peldevik.client.comms.xmpp.packet.conversation.LoginNotificationResponseIq;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingPacketExtensionProvider;
import com.peldevik.client.comms.xmpp.packet.userprivatedata.IUserPrivateDataCallback;
import com.peldevik.client.comms.xmpp.provider.AccountInfoInboundIqProvider;
import com.peldevik.client.comms.xmpp.provider.AccountVerificationResponseIqProvider;
import com.peldevik.client.comms.xmpp.provider.AddToConversationPacketExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.EmailNewPasswordToUserRequestIqProvider;
import com.peldevik.client.comms.xmpp.provider.GetChatHistoryInfoResultIQProvider;
import com.peldevik.client.comms.xmpp.provider.GetChatSummaryInfoResultIQProvider;
import com.peldevik.client.comms.xmpp.provider.GetWebLoginTokenResultIQProvider;
import com.peldevik.client.comms.xmpp.provider.InvalidateConfBridgePinProvider;
import com.peldevik.client.comms.xmpp.provider.InviteItemsResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.JingleProvider;
import com.peldevik.client.comms.xmpp.provider.LastActivityIqProvider;
import com.peldevik.client.comms.xmpp.provider.LastReadMessageProvider;
import com.peldevik.client.comms.xmpp.provider.LoginNotificationResponseIqProvider;
import com.peldevik.client.comms.xmpp.provider.MucUserProvider;
import com.peldevik.client.comms.xmpp.provider.MyChangePasswordUrlLinkIqProvider;
import com.peldevik.client.comms.xmpp.provider.PendingInvitesResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.SearchInvitesResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.UserPrivateDataIqProvider;
import com.peldevik.client.comms.xmpp.provider.WebSessionIqProvider;
import com.peldevik.client.comms.xmpp.provider.XmppSignalEventProvider;
import com.peldevik.client.model.IConnectionListener;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.ClientSystemInfo;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.LoginCredentials;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.ServerStoredFeatures;
import com.peldevik.client.model.impl.userprivatedata.UserPrivateData;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.accountinfo.AccountInfo;

import java.util.Date;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Connects to the XMPP server and manages all connection state
 * 
 * Also manages manual login state and having a ConnectionListener which fires on success or failures, mainly the asynchronous 
 * component of the login process.
 */
public class XmppCommsManager implements ConnectionListener, IXmppConnectionListener
{
    /**
     * Holds the IConnectionListener objects told about login success, login failure, forced logout
     * and connection failure; every notify callback casts each entry, so only IConnectionListener
     * objects may be added, which addConnectionListener ensures.
     */
    private final Listeners itsConnectionListeners = new Listeners();
    /**
     * Supplied through a setter; login hands the start of connecting to it, so it must be set
     * before login is called.
     */
    private ParallelConnectionChecker itsConnectionChecker;

    /**
     * Shared with the initial roster packet listener and added to the Smack roster after
     * authentication; roster and person change registrations delegate to it, so it must be set
     * before those calls.
     */
    private RosterListener itsRosterListener;

    /**
     * Null until onConnected stores a connection, and reset to null by loginFailed and
     * onConnectionError; isLoggedIn, sendPacket and getServerDomain check for null, while
     * getLoggedInUserJid and sendPacketAndBlockWaitingForResponse need it to be non-null.
     */
    private XMPPConnection itsConnection;
    
    /**
     * This convertor and the listeners below are handed the connection in onConnected without null
     * checks, so each of their setters must run before a connection is established.
     */
    private ContactsRosterConvertor itsContactsRosterConvertor;
    private MucInvitationListener itsMucInvitationListener;
    private MessageListenerBase itsChatMessageListener; 
    private SignalListener itsSignalListener;
    private InvalidateConferenceBridgeListener itsInvalidateConferenceBridgeListener;
    private PresencePacketListener itsPresencePacketListener;
    
    private MucParticipantListener itsMucParticipantListener;

    /**
     * Used only after the login notification reply, to send client system information once the
     * conversation mode has been chosen.
     */
    private ClientSystemInfo itsClientSystemInfo;
    
    /**
     * Holds the credentials that login stores and onConnected reads back, the JID set after
     * authentication and the account info from the login notification reply; it must be set before
     * login.
     */
    private CurrentUser itsCurrentUser;
    
    private MessageListenerBase itsExternalChatListener;
    private ExternalAccountErrorListener itsExternalAccountErrorListener;
    /**
     * Final, and assigned in the constructor from the provider's registration.
     */
    private final GetChatHistoryInfoResultIQProvider itsChatHistoryInfoResultIQProvider;
    /**
     * The store, factory and lookup strategy are only needed after the login notification reply,
     * when the mode is switched and chat summaries are fetched.
     */
    private ConversationStore itsConversationStore;
    private ConversationFactory itsConversationFactory;
    private MessageArchivePersonLookupStrategy itsMessageArchivePersonLookupStrategy;
    private MessageArchiveChatListener itsMessageArchiveChatListener;
    private AccountInfoChangePacketListener itsAccountInfoChangePacketListener;
    /**
     * Required: the constructor registers a provider with its manager, and the last login stage
     * loads it for the logged-in JID.
     */
    private final UserPrivateData itsUserPrivateData;
    
    /**
     * Used by the two-argument sendIq and by the sendPacket overload that takes a response
     * handler.
     */
    public static final int kDefaultIqResponseTimeoutInSeconds = 15;
    /**
     * Passed only for the login notification request, whose error or timeout tears the session
     * down.
     */
    private static final int kLoginIqResponseTimeoutInSeconds = 60; //give the server a longer timeout on login requests

    public XmppCommsManager(UserPrivateData theUserPrivateData)
    {
        // Every provider is registered here, before any connection exists, so the stanzas that
        // later listeners and handlers expect arrive as their own types; the login notification
        // reply handler, for example, casts its result to LoginNotificationResponseIq.
        LoginNotificationResponseIqProvider.register();
        LastReadMessageProvider.register();
        InvalidateConfBridgePinProvider.register();
        XmppSignalEventProvider.register();
        MucUserProvider.register();
        JingleProvider.register();
        WebSessionIqProvider.register();
        LastActivityIqProvider.register();
        AccountVerificationResponseIqProvider.register();
        AccountInfoInboundIqProvider.register();
        MyChangePasswordUrlLinkIqProvider.register();
        EmailNewPasswordToUserRequestIqProvider.register();
        ExtendedStanzaAddressingPacketExtensionProvider.register();
        
        //handle roster / contacts changes ourselves (manual subscription mode)
        Roster.setDefaultSubscriptionMode(2);

        GetChatSummaryInfoResultIQProvider.register();
        // The returned provider is kept so setCurrentUser can pass it the user after construction.
        itsChatHistoryInfoResultIQProvider = GetChatHistoryInfoResultIQProvider.register();
        SearchInvitesResultIqProvider.register();
        PendingInvitesResultIqProvider.register();
        InviteItemsResultIqProvider.register();
        AddToConversationPacketExtensionProvider.register();
        GetWebLoginTokenResultIQProvider.register();
        // Assigned before the next line reads its manager, so a null argument fails construction
        // here.
        itsUserPrivateData = theUserPrivateData;
        UserPrivateDataIqProvider.register(itsUserPrivateData.getManager());
    }

    public void setMessageArchivePersonLookupStrategy(MessageArchivePersonLookupStrategy theMessageArchivePersonLookupStrategy)
    {
        itsMessageArchivePersonLookupStrategy = theMessageArchivePersonLookupStrategy;
    }

    public void setMessageArchiveChatListener(MessageArchiveChatListener theMessageArchiveChatListener)
    {
        itsMessageArchiveChatListener = theMessageArchiveChatListener;
    }

    public void setConversationFactory(ConversationFactory theConversationFactory)
    {
        itsConversationFactory = theConversationFactory;
    }

    public void setConversationStore(ConversationStore theConversationStore)
    {
        itsConversationStore = theConversationStore;
    }

    public void setCurrentUser(CurrentUser theCurrentUser)
    {
        itsCurrentUser = theCurrentUser;
        // Also forwards the user to the chat history provider, so replacing the user keeps the two
        // in step.
        itsChatHistoryInfoResultIQProvider.setCurrentUser(itsCurrentUser);
    }

    public LoginCredentials getLastLoginCredentials()
    {
        // Fails unless setCurrentUser has been called; returns whatever login last stored.
        return itsCurrentUser.getLastLoginCredentials();
    }

    public void setMucInvitationListener(MucInvitationListener theMucInvitationListener)
    {
        itsMucInvitationListener = theMucInvitationListener;
    }

    public void setContactsRosterConvertor(ContactsRosterConvertor theContactsRosterConvertor)
    {
        itsContactsRosterConvertor = theContactsRosterConvertor;
    }

    public void setConnectionChecker(ParallelConnectionChecker theConnectionChecker)
    {
        itsConnectionChecker = theConnectionChecker;
    }

    public void setRosterListener(RosterListener theRosterListener)
    {
        itsRosterListener = theRosterListener;
    }
    
    public void setPresencePacketListener(PresencePacketListener thePresencePacketListener)
    {
        itsPresencePacketListener = thePresencePacketListener;
    }
    
    public void setChatMessageListener(MessageListenerBase theChatMessageListener)
    {
        itsChatMessageListener = theChatMessageListener;
    }

    public void setSignalListener(SignalListener theSignalListener)
    {
        itsSignalListener = theSignalListener;
    }

    public void setInvalidateConferenceBridgeListener(InvalidateConferenceBridgeListener theInvalidateConferenceBridgeListener)
    {
        itsInvalidateConferenceBridgeListener = theInvalidateConferenceBridgeListener;
    }

    public void setMucParticipantListener(MucParticipantListener theMucParticipantListener)
    {
        itsMucParticipantListener = theMucParticipantListener;
    }

    public void setClientSystemInfo(ClientSystemInfo theClientSystemInfo)
    {
        itsClientSystemInfo = theClientSystemInfo;
    }

    public void setExternalChatListener(MessageListenerBase theExternalChatListener)
    {
        itsExternalChatListener = theExternalChatListener;
    }

    public void setExternalAccountErrorListener(ExternalAccountErrorListener theExternalAccountErrorListener)
    {
        itsExternalAccountErrorListener = theExternalAccountErrorListener;
    }

    public void setAccountInfoChangePacketListener(AccountInfoChangePacketListener theAccountInfoChangePacketListener)
    {
        itsAccountInfoChangePacketListener = theAccountInfoChangePacketListener;
    }

    public void addConnectionListener(IConnectionListener theListener)
    {
        itsConnectionListeners.addListener(theListener);
    }

    public void addRosterChangeListener(IRosterChangeListener theListener)
    {
        // Delegates to the roster listener, so setRosterListener must come first.
        itsRosterListener.addRosterChangeListener(theListener);
    }

    public void addPersonChangeListener(IPersonChangeListener theListener)
    {
        // Person changes come both from roster updates and from presence packets, so the listener
        // is added to both sources, and both must already be set.
        itsRosterListener.addPersonChangeListener(theListener);
        itsPresencePacketListener.addPersonChangeListener(theListener);
    }
    
    public boolean isLoggedIn()
    {
        // True only while a connection is stored and Smack reports it authenticated; between
        // onConnected storing the connection and a successful login call it stays false.
        return itsConnection != null && itsConnection.isAuthenticated();
    }

    //---------------------------------------------------------------------------------
    // connection handling
    //---------------------------------------------------------------------------------

    public void login(String theUserEmail, String thePassword)
    {       
        // Stored before connecting because onConnected reads the credentials back from the current
        // user instead of receiving them; the outcome is reported later through the connection
        // listeners rather than returned.
        itsCurrentUser.storeLoginCredientials(new LoginCredentials(theUserEmail, thePassword));

        //the connection checker starts the connection process
        itsConnectionChecker.connect();
    }

    public void logout()
    {
        // Does nothing without a connection; any exception from closing is logged and swallowed,
        // so logout never throws.
        if (itsConnection != null )
        {
            try
            {
                itsConnection.close();
            }
            catch(Exception ex)
            {
                PeldevikLogger.getLogger().log(Level.WARNING, "Exception on XMPP Logout", ex);
            }
        }
    }
    
    /*
     * IXmppConnectionListener
     */
    @Override
    public void onConnected(XMPPConnection theConnection)
    {
        // Stored first because getLoggedInUserJid, the listener registrations and the login step
        // below all read the field.
        itsConnection = theConnection;

        //put a handler on the connection so we can dump out any XMPP traffic received
        LoggingPacketListener theLoggingPacketListener = new LoggingPacketListener();
        // Registered before the other listeners, so traffic is logged from the start of the
        // session.
        theLoggingPacketListener.register(theConnection);
        itsContactsRosterConvertor.setConnection(itsConnection);
        
        //listen for the connection closing
        itsConnection.addConnectionListener(new OneShotSmackConnectionListenerWrapper(this));

        //wait for the initial roster to be received
        InitialRosterPacketListener theInitialRosterPacketListener = new InitialRosterPacketListener();
        theInitialRosterPacketListener.setRosterListener(itsRosterListener);
        // Registered before the login call, so the first roster reply cannot arrive unobserved.
        theInitialRosterPacketListener.register(theConnection);
        
        // All packet listeners are attached before authentication, so no stanza the server sends
        // right after login is missed.
        itsMucInvitationListener.register(theConnection);
                
        itsChatMessageListener.register(theConnection);
        
        itsSignalListener.register(itsConnection);
        itsInvalidateConferenceBridgeListener.register(itsConnection);
        
        itsPresencePacketListener.register(itsConnection);
        
        itsMucParticipantListener.register(itsConnection);
        
        itsExternalChatListener.register(itsConnection);
        itsExternalAccountErrorListener.register(itsConnection);
        
        itsMessageArchiveChatListener.register(itsConnection);

        itsAccountInfoChangePacketListener.register(itsConnection);

        //do the actual logging in
        try
        {
            LoginCredentials theLoginCredentials = itsCurrentUser.getLastLoginCredentials();
            // Authenticates synchronously; an XMPPException here covers bad credentials and server
            // refusals, which loginFailed turns into reason codes.
            itsConnection.login(theLoginCredentials.getUserEmail(), theLoginCredentials.getPassword());
            // Read after login because the connection knows the full user address only once
            // authenticated.
            itsCurrentUser.setJid(getLoggedInUserJid());

            //listen to roster changes after logging in
            //so that if the server returns a new entry each time the roster is requested in
            //InitialRosterPacketListener it doesn't fire
            itsConnection.getRoster().addRosterListener(itsRosterListener);
            
            //notify the server that the user has logged in
            sendLoginNotification();
        }
        catch (XMPPException ex)
        {
            // Closed before loginFailed clears the reference, so the connection the checker opened
            // is not left open.
            itsConnection.close();
            loginFailed(ex);
        }
    }

    private void sendLoginNotification()
    {
        //always wait for the login notification response with the server stored features
        sendLoginNotificationV2WaitForServerClientPropertiesThenLogin();
    }

    /**
     * Call this on the login response instead of call on construction
     */
    private void continueInitialisationProcessWhichDependsOnLoginNotificationCompletion()
    {
        // Called only from the login notification reply handler, after accountInfoUpdated and
        // before user private data is loaded.
        configureXmppProtocolVersionInUse();
        
        itsClientSystemInfo.sendClientSystemInfo();
    }

    private void configureXmppProtocolVersionInUse()
    {
        ServerStoredFeatures theServerStoredFeatures = ApplicationConfiguration.getServerStoredPreferences();
        
        // MUC v1 is checked first, so if both flags are set only room-based comms are enabled;
        // with neither set no conversation mode is configured and no summaries are fetched.
        if (theServerStoredFeatures.isXmppProtocolMucV1())
        {
            configureXmppV1MucRoomOperation();
        }
        else if (theServerStoredFeatures.isXmppProtocolEsaV2())
        {
            configureXmppV2MessageArchiveOperation();
        }
    }

    private void configureXmppV1MucRoomOperation()
    {
        itsConversationFactory.enableMucRoomBasedComms();
    }

    private void configureXmppV2MessageArchiveOperation()
    {
        // Summaries are fetched only in message archive mode, after the factory has been switched
        // to it.
        itsConversationFactory.enableMessageArchiveBasedComms();
        
        fetchChatSummaries();
    }
    
    private void fetchChatSummaries()
    {
        // Epoch zero as the start time asks for summaries across all history.
        final Date theOldestTimeOfInterest = new Date(0); // 01/01/1970
        
        GetChatSummaryInfoIQ theGetChatSummaryInfoIq1 = 
            new GetChatSummaryInfoIQ();
        theGetChatSummaryInfoIq1.setStartTime(theOldestTimeOfInterest);
        // Both the sender JID and the archive service address are taken from the current
        // connection.
        theGetChatSummaryInfoIq1.setFrom(getLoggedInUserJid().toString());
        theGetChatSummaryInfoIq1.addressToArchiveService(getServerDomain());
        // The handler gets the request and the store, factory and lookup strategy to turn the
        // reply into conversations, and it waits the default 15 seconds.
        sendIq(theGetChatSummaryInfoIq1, 
            new GetChatSummaryInfoResultIQHandler(
                theGetChatSummaryInfoIq1,
                itsConversationStore,
                itsConversationFactory,
                itsMessageArchivePersonLookupStrategy)
                );
    }
    
    private void sendLoginNotificationV2WaitForServerClientPropertiesThenLogin()
    {
        LoginNotificationRequestIq theLoginNotificationRequestIq = new LoginNotificationRequestIq();
        sendIq(
            theLoginNotificationRequestIq,
            new IqResultHandlerAdapter(theLoginNotificationRequestIq)
            {
                public void onResult(IQ theResult)
                {
                    // The cast relies on LoginNotificationResponseIqProvider, registered in the
                    // constructor, producing this type for the reply.
                    LoginNotificationResponseIq theResultIq = (LoginNotificationResponseIq) theResult;
                    AccountInfo theAccountInfo = theResultIq.getAccountInfo();
                    if (theAccountInfo == null)
                    {
                        //no account info in the response, derive it from the client properties
                        theAccountInfo = ServerStoredFeatures.convertClientPropertiesToFeatures(theResultIq.getClientProperties());
                    }

                    // Account info is applied before protocol setup and before private data
                    // loading.
                    XmppCommsManager.this.itsCurrentUser.accountInfoUpdated(theAccountInfo);

                    // Protocol selection and client system info come first, then user private
                    // data, whose callback alone reports a successful login.
                    XmppCommsManager.this.continueInitialisationProcessWhichDependsOnLoginNotificationCompletion();

                    XmppCommsManager.this.continueInitialisationProcessFetchUserPrivateData();
                }

    
                @Override
                public void onError(IQ theError)
                {
                    // Both error and timeout run the adapter's own handling first and then tear
                    // down the session.
                    super.onError(theError);
                    closeConnectionAndRetry();
                }

                @Override
                public void onTimeout()
                {
                    super.onTimeout();
                    closeConnectionAndRetry();
                }

                private void closeConnectionAndRetry()
                {
                    // logout closes the connection, then onConnectionError with null clears the
                    // reference and, since null is not a conflict, tells every listener that the
                    // connection failed.
                    XmppCommsManager.this.logout();
                    XmppCommsManager.this.onConnectionError(null);
                }
            },
            kLoginIqResponseTimeoutInSeconds
        );
    }

    protected void continueInitialisationProcessFetchUserPrivateData()
    {
        // Both outcomes end in loggedIn, so a failed private data load only logs a warning and
        // does not block login.
        IUserPrivateDataCallback theUserPrivateDataCallback = new IUserPrivateDataCallback()
        {
            @Override
            public void onUserPrivateDataError()
            {
                PeldevikLogger.getLogger().warning("User Private Data load failed");
                loggedIn();
            }
            @Override
            public void onUserPrivateDataReceived()
            {
                loggedIn();
            }
        };
        // Loads for the authenticated JID, which needs the connection still to be present.
        itsUserPrivateData.load(getLoggedInUserJid(), theUserPrivateDataCallback);
    }

    private void loginFailed(final XMPPException theException)
    {
        // Cleared first so isLoggedIn is false and plain sends are dropped before the listeners
        // hear of the failure.
        itsConnection = null;
        
        // Reasons follow XMPP error codes: 401, 409 and 403 pass through, and any other code or a
        // missing XMPPError gives 500; an error code of 404, for example, reaches the default
        // branch and is reported as 500.
        int theReason = 500; //general server error
        XMPPError theXmppError = theException.getXMPPError();
        if (theXmppError != null)
        {
            switch (theXmppError.getCode())
            {
                case 401 :
                    theReason = 401; //bad username / password
                    break;
                case 409 :
                    theReason = 409; //too many users error
                    break;
                case 403 :
                    theReason = 403; //invite only error
                    break;
                default :
                    theReason = 500; //general server error
            }
        }
        
        // Copied into a final local so the anonymous caller can read it.
        final int theReason1 = theReason;
        itsConnectionListeners.notify(new IListenerCaller()
            {
                @Override
                public void call(Object theListener)
                {
                    ((IConnectionListener)theListener).loginFailed(theReason1);
                }
            }
        );
    }

    private void loggedIn()
    {
        // The only success notification, reached from the user private data callback after every
        // login stage.
        itsConnectionListeners.notify(new IListenerCaller()
        {
            @Override
            public void call(Object theListener)
            {
                ((IConnectionListener)theListener).connectedAndLoggedIn();
            }
        });
    }
    
    //called when the connection fails; a conflict is reported as a forced logout
    public void onConnectionError(final Throwable aException)
    {
        // Cleared before notifying so listeners see a manager without a connection.
        itsConnection = null;
        itsConnectionListeners.notify(new IListenerCaller()
            {
                @Override
                public void call(Object theListener)
                {
                    IConnectionListener theConnectionListener = (IConnectionListener)theListener;
                    // Checked for each listener, but the answer is the same each time, so every
                    // listener gets either forciblyLoggedOut or connectionFailed.
                    if (isLoggedOutDueToConflict(aException))
                    {
                        theConnectionListener.forciblyLoggedOut();
                    }
                    else
                    {
                        theConnectionListener.connectionFailed();
                    }
                }
            }
        );
    }

    
    /*
     * ConnectionListener
     */
    @Override
    public void connectionClosed()
    {
    }

    @Override
    public void connectionClosedOnError(final Exception aException)
    {
        //notify in Swing thread to avoid unnecessary threading issues
        SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    onConnectionError(aException);
                }
            }
        );
    }
    

    /*
     * Comms Utility methods
     */
    public void sendPacket(Packet thePacket)
    {
        // Drops the packet without error when there is no connection.
        if (itsConnection == null)
        {
            return;
        }
        
        itsConnection.sendPacket(thePacket);
    }

    public void sendPacket(Packet thePacket, IPacketResponseHandler theResultHandler)
    {
        // The processor object is discarded, so its constructor has to start the send, and the
        // handler is the only route back to the caller.
        new AsyncPacketProcessor(thePacket, theResultHandler, kDefaultIqResponseTimeoutInSeconds, itsConnection);
    }

    public void sendIq(IQ theIQ, IIqResultHandler theResultHandler)
    {
        sendIq(theIQ, theResultHandler, kDefaultIqResponseTimeoutInSeconds);
    }

    public void sendIq(IQ theIQ, IIqResultHandler theResultHandler, int aTimeoutInSeconds)
    {
        // Wraps the IQ handler in a packet response handler so IQ requests share the same
        // asynchronous packet path.
        IqPacketResponseHandler theIqPacketResponseHandler = new IqPacketResponseHandler(theIQ, theResultHandler);
        new AsyncPacketProcessor(theIQ, theIqPacketResponseHandler, aTimeoutInSeconds, itsConnection);
    }

    public void sendIqCommandOnly(IQ theIQ)
    {
        //the result of the command is not needed
        sendIq(theIQ, new IqResultHandlerNoResultSet(theIQ));
    }

    public IQ sendPacketAndBlockWaitingForResponse(IQ theIQ)
    {
        // The collector is created before sending, so a quick reply is not missed; it matches on
        // the IQ's packet ID.
        PacketCollector theCollector = itsConnection.createPacketCollector(
          new PacketIDFilter(theIQ.getPacketID()));
        itsConnection.sendPacket(theIQ);
        // Blocks the calling thread for up to Smack's packet reply timeout and returns null if no
        // reply arrives; calling it on the Swing thread freezes the UI for that time.
        IQ result = (IQ)theCollector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        // Cancelling removes the collector from the connection whether or not a reply came.
        theCollector.cancel();
        return result;
    }
    
    public Jid getLoggedInUserJid()
    {
        // Needs a connection; Smack's getUser gives the full address only after authentication.
        return new Jid(itsConnection.getUser());
    }
    
    public String getServerDomain()
    {
        // Returns an empty string instead of failing when there is no connection.
        if (itsConnection == null) return "";
        
        return itsConnection.getServiceName();
    }
    
    private boolean isLoggedOutDueToConflict(Throwable aXmppException)
    {
        // A null or non-XMPP exception is never a conflict; a conflict stream error means the
        // server ended this stream because a conflicting stream for the same account was opened.
        if (aXmppException instanceof XMPPException)
        {
            StreamError theStreamError = ((XMPPException)aXmppException).getStreamError();
            if (theStreamError != null && "conflict".equals(theStreamError.getCode()))
            {
                return true;
            }
        }
        
        return false;
    }
}
