/*
 * Owns the client's single Smack XMPP connection and the path from login to a fully initialised
 * session. The constructor registers the custom packet providers, setters inject the listeners and
 * stores, and login() saves the credentials and asks the connection checker to connect. When
 * onConnected() is called it wires the listeners through a message-deferring wrapper and
 * authenticates. It then sends a login-notification IQ whose result drives chat-summary,
 * pending-invite, system-info and user-private-data loading before connection listeners hear
 * connectedAndLoggedIn. Failures clear the connection and notify the same listeners. The setters
 * must run before onConnected, because that method dereferences the listener fields directly.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.comms.xmpp.external.ExternalAccountErrorListener;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.iq.IqPacketResponseHandler;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerNoResultSet;
import com.peldevik.client.comms.xmpp.listener.AccountInfoChangePacketListener;
import com.peldevik.client.comms.xmpp.listener.InitialRosterPacketListener;
import com.peldevik.client.comms.xmpp.listener.LoggingPacketListener;
import com.peldevik.client.comms.xmpp.listener.MessageListenerBase;
import com.peldevik.client.comms.xmpp.listener.MucInvitationListener;
import com.peldevik.client.comms.xmpp.listener.MucParticipantListener;
import com.peldevik.client.comms.xmpp.listener.PresencePacketListener;
import com.peldevik.client.comms.xmpp.listener.RemoteClientControlCommandPacketListener;
import com.peldevik.client.comms.xmpp.listener.RosterListener;
import com.peldevik.client.comms.xmpp.listener.SignalListener;
import com.peldevik.client.comms.xmpp.listener.TeamInvitePacketListener;
import com.peldevik.client.comms.xmpp.listener.UserNotificationPacketListener;
import com.peldevik.client.comms.xmpp.listener.VCardAvatarUpdateListener;
import com.peldevik.client.comms.xmpp.listener.VideoMessageListener;
import com.peldevik.client.comms.xmpp.listener.YuuvoxMessageListener;
import com.peldevik.client.comms.xmpp.listener.wrapper.MessageDeferringListenerWrapper;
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
import com.peldevik.client.comms.xmpp.provider.InviteItemsResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.JingleProvider;
import com.peldevik.client.comms.xmpp.provider.LastActivityIqProvider;
import com.peldevik.client.comms.xmpp.provider.LoginNotificationResponseIqProvider;
import com.peldevik.client.comms.xmpp.provider.MyChangePasswordUrlLinkIqProvider;
import com.peldevik.client.comms.xmpp.provider.PendingInvitesResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.RemoteClientControlInboundIqProvider;
import com.peldevik.client.comms.xmpp.provider.RemoveFromConversationPacketExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.SearchInvitesResultIqProvider;
import com.peldevik.client.comms.xmpp.provider.TeamInviteInboundIqProvider;
import com.peldevik.client.comms.xmpp.provider.UserNotificationIqProvider;
import com.peldevik.client.comms.xmpp.provider.UserPrivateDataIqProvider;
import com.peldevik.client.comms.xmpp.provider.VidyoHelpUrlLinkIqProvider;
import com.peldevik.client.comms.xmpp.provider.WebSessionIqProvider;
import com.peldevik.client.comms.xmpp.provider.XmppSignalEventProvider;
import com.peldevik.client.comms.xmpp.provider.meeting.MeetingAllocateIqProvider;
import com.peldevik.client.comms.xmpp.provider.meeting.MeetingPacketExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.meeting.MeetingQueryIqProvider;
import com.peldevik.client.comms.xmpp.provider.meeting.VoiceConferencingNumbersListIqProvider;
import com.peldevik.client.comms.xmpp.provider.meeting.VoiceConferencingNumbersQueryIqProvider;
import com.peldevik.client.comms.xmpp.provider.presence.ClientFeaturesPresenceExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.presence.VCardAvatarPresenceExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.video.VideoCallIqProvider;
import com.peldevik.client.comms.xmpp.provider.video.VideoPacketExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.vidyo.VidyoIqProvider;
import com.peldevik.client.comms.xmpp.provider.yuuvox.YuuvoxAllocateIqProvider;
import com.peldevik.client.comms.xmpp.provider.yuuvox.YuuvoxPacketExtensionProvider;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.avatar.IContactAvatarUpdateListener;
import com.peldevik.client.model.impl.ClientSystemInfo;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.LoginCredentials;
import com.peldevik.client.model.impl.PendingInviteStore;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.ServerStoredFeatures;
import com.peldevik.client.model.impl.notifiers.UnreadMessageNotifier;
import com.peldevik.client.model.impl.userprivatedata.UserPrivateData;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.common.StringUtils;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.IConnectionListener;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.properties.PropertiesReader;

import java.util.Date;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Registered on each new connection through a one-shot wrapper so Smack's connectionClosedOnError
 * reaches it; it also exposes the send and registration methods that the listeners call through
 * register(this).
 */
public class XmppCommsManager implements IXmppCommsManager,
		ConnectionListener, IXmppConnectionListener {
	/**
	 * Used as the per-call timeout for sendIq and sendPacket, and, multiplied to 15000 ms, as
	 * Smack's global reply timeout, which is what sendPacketAndBlockWaitingForResponse waits for.
	 */
	public static final int kDefaultIqResponseTimeoutInSeconds = 15;
	/**
	 * The login notification gets 60 seconds, four times the default, before its handler's
	 * onTimeout closes and retries.
	 */
	private static final int kLoginIqResponseTimeoutInSeconds = 60;
	/**
	 * Property key read by getXmppJidResourcePart; when it is absent the resource falls back to
	 * kDefaultJidResourcePart.
	 */
	private static final String kPropertyNameJidResourcePart = "peldevik.client.jid.resource";
	private static final String kDefaultJidResourcePart = "Smack";
	private ParallelConnectionChecker itsConnectionChecker;
	/**
	 * Null until onConnected and set back to null by loginFailed and onConnectionError;
	 * isLoggedIn, sendPacket, sendIq and getServerDomain check it for null.
	 */
	private XMPPConnection itsConnection;
	/**
	 * Replaced on every onConnected, so listeners added through registerListener belong to the
	 * current connection only; calling registerListener before the first connection dereferences
	 * null.
	 */
	private MessageDeferringListenerWrapper itsListenerWrapper;
	/**
	 * Receives loginFailed, connectedAndLoggedIn, forciblyLoggedOut or connectionFailed as the
	 * login and connection flow resolves.
	 */
	private final Listeners<IConnectionListener> itsConnectionListeners = new Listeners<IConnectionListener>();
	private RosterListener itsRosterListener;
	private ContactsRosterConvertor itsContactsRosterConvertor;
	private SignalListener itsSignalListener;
	private PresencePacketListener itsPresencePacketListener;
	private VCardAvatarUpdateListener itsVCardAvatarUpdateListener;
	private ClientSystemInfo itsClientSystemInfo;
	private CurrentUser itsCurrentUser;
	private MessageListenerBase itsExternalChatListener;
	private ExternalAccountErrorListener itsExternalAccountErrorListener;
	/**
	 * Kept from the provider's register() return value so that setCurrentUser can later hand the
	 * current user to that same registered instance.
	 */
	private final GetChatHistoryInfoResultIQProvider itsChatHistoryInfoResultIQProvider;
	private ConversationStore itsConversationStore;
	private ConversationFactory itsConversationFactory;
	private MessageArchivePersonLookupStrategy itsMessageArchivePersonLookupStrategy;
	private MessageArchiveChatListener itsMessageArchiveChatListener;
	private AccountInfoChangePacketListener itsAccountInfoChangePacketListener;
	private TeamInvitePacketListener itsTeamInvitePacketListener;
	private MucInvitationListener itsMucInvitationListener;
	private MessageListenerBase itsChatMessageListener;
	private MucParticipantListener itsMucParticipantListener;
	private final UserPrivateData itsUserPrivateData;
	private RemoteClientControlCommandPacketListener itsRemoteClientControlCommandPacketListener;
	private UserNotificationPacketListener itsUserNotificationPacketListener;
	private PendingInviteStore itsPendingInviteStore;
	private UnreadMessageNotifier itsUnreadMessageNotifier;
	private YuuvoxMessageListener itsYuuvoxMessageListener;
	private VideoMessageListener itsVideoMessageListener;

	/**
	 * Providers are registered before any connection exists so that incoming stanzas parse into
	 * the client's IQ and extension types; aUserPrivateData must be non-null because its manager
	 * is passed to UserPrivateDataIqProvider.
	 */
	public XmppCommsManager(UserPrivateData aUserPrivateData) {
		LoginNotificationResponseIqProvider.register();
		XmppSignalEventProvider.register();
		JingleProvider.register();
		WebSessionIqProvider.register();
		LastActivityIqProvider.register();
		AccountVerificationResponseIqProvider.register();
		AccountInfoInboundIqProvider.register();
		TeamInviteInboundIqProvider.register();
		RemoteClientControlInboundIqProvider.register();
		MyChangePasswordUrlLinkIqProvider.register();
    	EmailNewPasswordToUserRequestIqProvider.register();
    	ExtendedStanzaAddressingPacketExtensionProvider.register();
    	MeetingAllocateIqProvider.register();
    	MeetingQueryIqProvider.register();
    	MeetingPacketExtensionProvider.register();
    	VoiceConferencingNumbersListIqProvider.register();
    	VoiceConferencingNumbersQueryIqProvider.register();
    	UserNotificationIqProvider.register();
    	VCardAvatarPresenceExtensionProvider.register();
		YuuvoxAllocateIqProvider.register();
		YuuvoxPacketExtensionProvider.register();
		ClientFeaturesPresenceExtensionProvider.register();
		VideoCallIqProvider.register();
		VideoPacketExtensionProvider.register();
		VidyoIqProvider.register();
		VidyoHelpUrlLinkIqProvider.register();
		// 2: subscription requests are handled manually
		Roster.setDefaultSubscriptionMode(2);
		GetChatSummaryInfoResultIQProvider.register();
		itsChatHistoryInfoResultIQProvider = GetChatHistoryInfoResultIQProvider
				.register();
		SearchInvitesResultIqProvider.register();
		PendingInvitesResultIqProvider.register();
		InviteItemsResultIqProvider.register();
		AddToConversationPacketExtensionProvider.register();
		RemoveFromConversationPacketExtensionProvider.register();
		GetWebLoginTokenResultIQProvider.register();
		itsUserPrivateData = aUserPrivateData;
		UserPrivateDataIqProvider.register(aUserPrivateData.getManager()); 
		// 15 seconds times 1000 gives Smack's reply timeout of 15000 milliseconds.
		SmackConfiguration
				.setPacketReplyTimeout(kDefaultIqResponseTimeoutInSeconds * 1000);
	}

	public void setUnreadMessageNotifier(
			UnreadMessageNotifier unreadMessageNotifier) {
		itsUnreadMessageNotifier = unreadMessageNotifier;
	}

	public void setPendingInviteStore(PendingInviteStore aPendingInviteStore) {
		itsPendingInviteStore = aPendingInviteStore;
	}

	public void setMessageArchivePersonLookupStrategy(
			MessageArchivePersonLookupStrategy aStrategy) {
		itsMessageArchivePersonLookupStrategy = aStrategy;
	}

	public void setMessageArchiveChatListener(
			MessageArchiveChatListener aMessageArchiveChatListener) {
		itsMessageArchiveChatListener = aMessageArchiveChatListener;
	}

	public void setConversationFactory(
			ConversationFactory aConversationFactory) {
		itsConversationFactory = aConversationFactory;
	}

	public void setConversationStore(ConversationStore aConversationStore) {
		itsConversationStore = aConversationStore;
	}

	/**
	 * Must be called before login or getLastLoginCredentials, which both dereference
	 * itsCurrentUser; it also forwards the user to the chat history provider.
	 */
	public void setCurrentUser(CurrentUser aCurrentUser) {
		itsCurrentUser = aCurrentUser;
		itsChatHistoryInfoResultIQProvider.setCurrentUser(aCurrentUser);
	}

	public LoginCredentials getLastLoginCredentials() {
		return itsCurrentUser.getLastLoginCredentials();
	}

	public void setContactsRosterConvertor(
			ContactsRosterConvertor contactsRosterConvertor) {
		itsContactsRosterConvertor = contactsRosterConvertor;
	}

	public void setConnectionChecker(
			ParallelConnectionChecker aConnectionChecker) {
		itsConnectionChecker = aConnectionChecker;
	}

	public void setRosterListener(RosterListener aRosterListener) {
		itsRosterListener = aRosterListener;
	}

	public void setPresencePacketListener(
			PresencePacketListener presencePacketListener) {
		itsPresencePacketListener = presencePacketListener;
	}

	public void setSignalListener(SignalListener aSignalListener) {
		itsSignalListener = aSignalListener;
	}

	public void setYuuvoxMessageListener(YuuvoxMessageListener aYuuvoxMessageListener) {
		itsYuuvoxMessageListener = aYuuvoxMessageListener;
	}

	public void setVideoMessageListener(VideoMessageListener aVideoMessageListener) {
		itsVideoMessageListener = aVideoMessageListener;
	}

	public void setVCardAvatarUpdateListener(VCardAvatarUpdateListener aVCardAvatarUpdateListener) {
		itsVCardAvatarUpdateListener = aVCardAvatarUpdateListener;
	}

	public void setClientSystemInfo(ClientSystemInfo aClientSystemInfo) {
		itsClientSystemInfo = aClientSystemInfo;
	}

	public void setExternalChatListener(MessageListenerBase aListener) {
		itsExternalChatListener = aListener;
	}

	public void setExternalAccountErrorListener(
			ExternalAccountErrorListener aListener) {
		itsExternalAccountErrorListener = aListener;
	}

	public void setAccountInfoChangePacketListener(
			AccountInfoChangePacketListener anAccountInfoChangePacketListener) {
		itsAccountInfoChangePacketListener = anAccountInfoChangePacketListener;
	}

	public void setTeamInvitePacketListener(
			TeamInvitePacketListener aTeamInvitePacketListener) {
		itsTeamInvitePacketListener = aTeamInvitePacketListener;
	}

	public void setMucInvitationListener(MucInvitationListener aMucInvitationListener) {
		itsMucInvitationListener = aMucInvitationListener;
	}

	/**
	 * The listeners of MUC rooms: group chat messages and room presence.
	 */
	public void setChatMessageListener(MessageListenerBase aChatMessageListener) {
		itsChatMessageListener = aChatMessageListener;
	}

	public void setMucParticipantListener(MucParticipantListener aMucParticipantListener) {
		itsMucParticipantListener = aMucParticipantListener;
	}

	public void setRemoteClientControlCommandPacketListener(
			RemoteClientControlCommandPacketListener listener) {
		itsRemoteClientControlCommandPacketListener = listener;
	}

	public void setUserNotificationPacketListener(
			UserNotificationPacketListener aListener) {
		itsUserNotificationPacketListener = aListener;
	}

	public void addConnectionListener(IConnectionListener aListener) {
		itsConnectionListeners.addListener(aListener);
	}

	/**
	 * Delegates to the roster listener, so setRosterListener must have run first.
	 */
	public void addRosterChangeListener(IRosterChangeListener aListener) {
		itsRosterListener.addRosterChangeListener(aListener);
	}

	/**
	 * Added to both the roster listener and the presence listener, so person changes arriving from
	 * roster updates and from presence packets both reach aListener.
	 */
	public void addPersonChangeListener(IPersonChangeListener aListener) {
		itsRosterListener.addPersonChangeListener(aListener);
		itsPresencePacketListener.addPersonChangeListener(aListener);
	}

	public void addContactAvatarUpdateListener(IContactAvatarUpdateListener listener) {
		itsVCardAvatarUpdateListener.addContactAvatarUpdateListener(listener);
	}

	/**
	 * True only when a connection exists and Smack reports it authenticated; a connected but not
	 * yet logged-in connection gives false.
	 */
	public boolean isLoggedIn() {
		return itsConnection != null && itsConnection.isAuthenticated();
	}

	/**
	 * Does not connect directly: credentials, including the configured resource, are stored on the
	 * current user and the connection checker connects; onConnected later reads them back through
	 * getLastLoginCredentials.
	 */
	public void login(String userJid, String password) {
		LoginCredentials loginCredentials = new LoginCredentials(userJid,
				password, getXmppJidResourcePart());
		itsCurrentUser.storeLoginCredientials(loginCredentials);
		itsConnectionChecker.connect();
	}

	private String getXmppJidResourcePart() {
		return PropertiesReader.getInstance().getProperty(
				kPropertyNameJidResourcePart, kDefaultJidResourcePart);
	}

	/**
	 * Close failures are logged at WARNING and not propagated; the field is left for the
	 * connection callbacks to reset.
	 */
	public void logout() {
		if (itsConnection != null) {
			try {
				itsConnection.close();
			} catch (Exception ex) {
				PeldevikLogger.getLogger().log(Level.WARNING,
						"Exception on XMPP Logout", ex);
			}
		}
	}

	/**
	 * Runs once per established connection; every listener is registered before connection.login
	 * so that packets the server pushes right after authentication already have a handler.
	 */
	public void onConnected(XMPPConnection aConnection) {
		itsConnection = aConnection;
		// A fresh wrapper per connection means no registrations from an earlier connection are
		// carried over.
		itsListenerWrapper = new MessageDeferringListenerWrapper();
		// The wrapper serves as both the listener and its own filter, so it sees the packets it
		// chooses and forwards them to the listeners added via registerListener.
		itsConnection.addPacketListener(itsListenerWrapper, itsListenerWrapper);
		new LoggingPacketListener().register(aConnection);
		itsContactsRosterConvertor.setConnection(aConnection);
		// The one-shot wrapper delivers Smack connection events from this connection back to this
		// manager.
		itsConnection.addConnectionListener(new OneShotSmackConnectionListenerWrapper(
				this));
		// The initial roster listener is given both the roster listener and the deferring wrapper
		// before registering, so it can coordinate roster handling with the deferred message
		// delivery.
		InitialRosterPacketListener rosterPacketListener = new InitialRosterPacketListener();
		rosterPacketListener.setRosterListener(itsRosterListener);
		rosterPacketListener.setListenerWrapper(itsListenerWrapper);
		rosterPacketListener.register(this);
		itsMessageArchiveChatListener.register(this);
		itsSignalListener.register(this);
		itsYuuvoxMessageListener.register(this);
		itsVideoMessageListener.register(this);
		itsPresencePacketListener.register(this);
		itsVCardAvatarUpdateListener.register(this);
		itsExternalChatListener.register(this);
		itsExternalAccountErrorListener.register(this);
		itsAccountInfoChangePacketListener.register(this);
		itsTeamInvitePacketListener.register(this);
		// Registered straight into the wrapper with itself as filter, unlike the others, which
		// register themselves through register(this).
		registerListener(itsMucInvitationListener, itsMucInvitationListener);
		itsChatMessageListener.register(this);
		itsMucParticipantListener.register(this);
		itsRemoteClientControlCommandPacketListener.register(this);
		itsUserNotificationPacketListener.register(this);
		try {
			LoginCredentials aLastLoginCredentials = itsCurrentUser
					.getLastLoginCredentials();
			// Email, password and resource each pass through encodeNonValidXMLCharacters before
			// going into the login stanza.
			itsConnection.login(StringUtils
					.encodeNonValidXMLCharacters(aLastLoginCredentials
							.getUserEmail()),
					StringUtils
							.encodeNonValidXMLCharacters(aLastLoginCredentials
									.getPassword()),
					StringUtils
							.encodeNonValidXMLCharacters(aLastLoginCredentials
									.getResource()));
			// The JID is read back from the connection after authentication because only then does
			// Smack hold the full user address including resource.
			itsCurrentUser.setJid(getLoggedInUserJid());
			itsConnection.getRoster().addRosterListener(itsRosterListener);
			sendLoginNotification();
		} catch (XMPPException ex) {
			itsConnection.close();
			loginFailed(ex);
		}
	}

	/**
	 * Indirection point: login completion currently always follows the V2 notification flow.
	 */
	private void sendLoginNotification() {
		sendLoginNotificationV2WaitForServerClientPropertiesThenLogin();
	}

	/**
	 * Runs only after a successful login-notification result, so these requests go out once
	 * account info has been applied to the current user.
	 */
	private void continueInitialisationProcessWhichDependsOnLoginNotificationCompletion() {
		fetchChatSummaries();
		itsPendingInviteStore.update();
		itsClientSystemInfo.sendClientSystemInfo();
	}

	private void fetchChatSummaries() {
		// Epoch time 0 as the start asks the archive for summaries covering the entire history.
		Date startDate = new Date(0); // 0 from the beginning of time!
		GetChatSummaryInfoIQ archiveiq = new GetChatSummaryInfoIQ();
		archiveiq.setStartTime(startDate);
		// Needs a logged-in connection, since getLoggedInUserJid reads the connection's user.
		archiveiq.setFrom(getLoggedInUserJid().toString());
		archiveiq.addressToArchiveService(getServerDomain());
		this
				.sendIq(archiveiq, new GetChatSummaryInfoResultIQHandler(
						archiveiq, itsConversationStore,
						itsConversationFactory,
						itsMessageArchivePersonLookupStrategy,
						itsUnreadMessageNotifier));
	}

	/**
	 * The request carries the client build number; the reply's account info or client properties
	 * must be applied before the rest of initialisation continues.
	 */
	private void sendLoginNotificationV2WaitForServerClientPropertiesThenLogin() {
		LoginNotificationRequestIq loginNotificationIQ = new LoginNotificationRequestIq(
				itsClientSystemInfo.getBuildNumber());
		IIqResultHandler waitForServerMDPThenLoginHandler = new IqResultHandlerAdapter(
				loginNotificationIQ) {

			public void onResult(IQ theResult) {
				// The cast relies on LoginNotificationResponseIqProvider, registered in the
				// constructor, having parsed the reply.
				LoginNotificationResponseIq loginResponseIq = (LoginNotificationResponseIq)theResult;
				AccountInfo accountInfo = loginResponseIq.getAccountInfo();
				// When the server sends no account info, the client properties are converted into
				// features to build it instead.
				if (accountInfo==null) {
					accountInfo =  ServerStoredFeatures.convertClientPropertiesToFeatures(
                            loginResponseIq.getClientProperties());
				}
                itsCurrentUser.accountInfoUpdated(accountInfo);

				// Archive, invites and system info are requested first; user-private-data loading
				// follows and is what finally triggers loggedIn.
				continueInitialisationProcessWhichDependsOnLoginNotificationCompletion();
				continueInitialisationProcessFetchUserPrivateData();
			}

			// Error and timeout both log out and then report onConnectionError(null); a null cause
			// is not an XMPPException, so listeners receive connectionFailed rather than
			// forciblyLoggedOut.
			public void onError(IQ theIQ) { 
				super.onError(theIQ);
				closeConnectionAndRetry();
			}
			
			public void onTimeout() {
				super.onTimeout();
				closeConnectionAndRetry();
			}

			private void closeConnectionAndRetry() {
				logout();
				onConnectionError(null);
			}

		};
		sendIq(loginNotificationIQ, waitForServerMDPThenLoginHandler,
				kLoginIqResponseTimeoutInSeconds);
	}

	/**
	 * loggedIn is reached on both success and failure of the private data load, so a load error
	 * never blocks login completion.
	 */
	protected void continueInitialisationProcessFetchUserPrivateData() {
		IUserPrivateDataCallback aCallback = new IUserPrivateDataCallback() {
			public void onUserPrivateDataError() {
				PeldevikLogger.getLogger().warning("User Private Data load failed");
				// carry on logging in without user private data
				loggedIn();
			}

			public void onUserPrivateDataReceived() {
				loggedIn();
			}
		};
		
		itsUserPrivateData.load(getLoggedInUserJid(), aCallback);
	}

	/**
	 * Reason codes 401, 403 and 409 pass through unchanged; any other code, or no XMPPError at
	 * all, becomes 500, so a 404 error is reported as 500.
	 */
	private void loginFailed(XMPPException ex) {
		itsConnection = null;
		int theReason = 500;
		XMPPError xmppError = ex.getXMPPError();
		if (xmppError != null) {
			switch (xmppError.getCode()) {
			case 401:
				theReason = 401;
				break;
			case 403:
				theReason = 403;
				break;
			case 409:
				theReason = 409;
				break;
			}
		}

		// Copied into a final local so the anonymous listener caller can capture it.
		final int finalReason = theReason;
		itsConnectionListeners.notify(new IListenerCaller<IConnectionListener>() {
			public void call(IConnectionListener aListener) {
				aListener.loginFailed(finalReason);
			}
		});
	}

	/**
	 * Final step of the login flow, reached only from the user-private-data callback.
	 */
	private void loggedIn() {
		itsConnectionListeners.notify(new IListenerCaller<IConnectionListener>() {
			public void call(IConnectionListener aListener) {
				aListener.connectedAndLoggedIn();
			}});
	}

	/**
	 * Clears the connection before notifying, so isLoggedIn is false and sends are refused while
	 * listeners react.
	 */
	public void onConnectionError(final Throwable aException) {
		itsConnection = null;
		itsConnectionListeners.notify(new IListenerCaller<IConnectionListener>() {
			public void call(IConnectionListener aListener) {
				if (isLoggedOutDueToConflict(aException))
					aListener.forciblyLoggedOut();
				else
					aListener.connectionFailed();
			}});
	}

	// Listen for smack connection error
	public void connectionClosed() {
	}

	/**
	 * Smack reports this from its own thread; invokeLater moves the handling onto the Swing event
	 * thread where the rest of the listener notifications run.
	 */
	public void connectionClosedOnError(final Exception aException) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				onConnectionError(aException);
			}
		});
	}

	/**
	 * With no connection the packet is dropped without logging.
	 */
	public void sendPacket(Packet packet) {
		if (itsConnection == null)
			return;
		itsConnection.sendPacket(packet);
	}

	/**
	 * Sent through AsyncPacketProcessor with the default 15 second timeout, and the current
	 * listener wrapper is passed along with the connection.
	 */
	public void sendPacket(Packet packet, IPacketResponseHandler aResponseHandler) {
		if (itsConnection == null)
			PeldevikLogger.getLogger().severe(
					"Trying to send packet to null connection "
							+ packet.toXML());

		new AsyncPacketProcessor(packet, aResponseHandler,
				kDefaultIqResponseTimeoutInSeconds, itsConnection,
				itsListenerWrapper);
	}

	public void sendIq(IQ anIQ, IIqResultHandler aResultHandler) {
		sendIq(anIQ, aResultHandler, kDefaultIqResponseTimeoutInSeconds);
	}

	/**
	 * With no connection the IQ is logged and dropped, and aResultHandler receives no callback of
	 * any kind.
	 */
	public void sendIq(IQ anIQ, IIqResultHandler aResultHandler, int timeoutInSeconds) {
		if (itsConnection == null) {
			PeldevikLogger.getLogger().log(Level.WARNING,
					"Trying to send IQ to null connection " + anIQ.toXML());
			return;
		}

		// The IQ handler adapts the raw packet response into the result, error or timeout calls of
		// aResultHandler.
		IqPacketResponseHandler packetHandler = new IqPacketResponseHandler(
				anIQ, aResultHandler);
		new AsyncPacketProcessor(anIQ, packetHandler,
				timeoutInSeconds, itsConnection, itsListenerWrapper);
	}

	/**
	 * Sends with the default timeout and a handler for IQs whose reply carries no result set.
	 */
	public void sendIqCommandOnly(IQ anIQ) {
		IIqResultHandler aResultHandler = new IqResultHandlerNoResultSet(anIQ);
		sendIq(anIQ, aResultHandler);
	}

	/**
	 * Blocks the calling thread; the collector is created before sending so a fast reply cannot
	 * arrive before its ID filter exists, and Smack's nextResult returns null if nothing matches
	 * within 15000 ms.
	 */
	public IQ sendPacketAndBlockWaitingForResponse(IQ anIQ) {
		PacketCollector collector = itsConnection
				.createPacketCollector(new PacketIDFilter(anIQ.getPacketID()));
		itsConnection.sendPacket(anIQ);

		IQ result = (IQ) collector.nextResult(SmackConfiguration
				.getPacketReplyTimeout());

		// Cancelling removes the collector from the connection so it stops accumulating packets
		// with that ID.
		collector.cancel();

		return result;
	}

	/**
	 * Requires a connection, because the JID is built from the connection's current full user
	 * string.
	 */
	public Jid getLoggedInUserJid() {
		return new Jid(itsConnection.getUser());
	}

	/**
	 * Returns an empty string rather than null when disconnected.
	 */
	public String getServerDomain() {
		if (itsConnection == null) {
			return "";
		}
		return itsConnection.getServiceName();
	}

	/**
	 * True only for an XMPPException carrying a stream error with code conflict, which XMPP
	 * servers send when another session takes over the same resource; every other cause, null
	 * included, gives false.
	 */
	private boolean isLoggedOutDueToConflict(Throwable e) {
		if (e instanceof XMPPException) {
			StreamError streamError = ((XMPPException) e).getStreamError();
			if (streamError != null && "conflict".equals(streamError.getCode()))
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * Listeners go into the current connection's deferring wrapper rather than straight onto the
	 * Smack connection, so this works only after onConnected.
	 */
	public void registerListener(PacketListener aListener, PacketFilter aFilter) {
		itsListenerWrapper.addListener(aListener, aFilter);
	}

	public void unregisterListener(PacketListener aListener,
			PacketFilter aFilter) {
		itsListenerWrapper.removeListener(aListener, aFilter);
	}

}
