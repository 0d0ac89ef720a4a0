/*
 * Creates conversations and finds existing ones, then registers each new one in the conversation
 * store. Each new conversation is wired to a chat comms object, a call object and the shared
 * notifiers and managers. Every collaborator is injected through a setter after construction, and
 * nothing checks that they were set. findOrCreate reuses a stored conversation with the same
 * participants. Otherwise it analyses the participants and lets CommsProtocolChooser pick
 * external, Skype or message-archive comms, whose start call receives the result callback and this
 * factory. Invite and MUC or web-session methods pick their comms directly instead of going
 * through the chooser.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.external.ExternalChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveWebShareComms;
import com.peldevik.client.gui.person.ContactGroupAnalyser;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.usernotification.UserNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ConversationFactory {
	
	private IResources itsResources;
	private Application itsApplication;
	private ConversationStore itsConversationStore;
	private ConversationListenerNotifier itsConversationListenerNotifier;
	private NewMessageListenerNotifier itsNewMessageListenerNotifier;
	private ISkypeInterfaceToModel itsSkype;
	private ExternalChatComms itsExternalChatComms;
	private MessageArchiveWebShareComms itsWebSessionChatComms;
	/**
	 * Held as the general chat comms interface, but its setter only accepts the concrete
	 * message-archive comms.
	 */
	private IXmppChatComms itsMessageArchiveChatComms;
	private UserProfileManager itsUserProfileManager;
	private SwitchConversationManager itsSwitchConversationManager;
	private ConferenceBridgeManager itsConferenceBridgeManager;
	private IXmppChatComms itsMucV1ProtocolChatComms;
	private IXmppChatComms itsMucRoomWebSessionChatComms;
	
	/**
	 * Leaves every field null, so calling any method before the matching setters have run throws
	 * NullPointerException at the first dereference, for example itsConversationStore in
	 * findOrCreate.
	 */
	public ConversationFactory() {
	}
	
	public void setSwitchConversationManager(SwitchConversationManager theSwitchConversationManager) {
		itsSwitchConversationManager = theSwitchConversationManager;
	}
	
	public void setConferenceBridgeManager(ConferenceBridgeManager theConferenceBridgeManager) {
		itsConferenceBridgeManager = theConferenceBridgeManager;
	}
	
	public void setUserProfileManager(UserProfileManager theUserProfileManager) {
		itsUserProfileManager = theUserProfileManager;
	}
	
	public void setResources(IResources theResources) {
		itsResources = theResources;
	}
	
	public void setApplication(Application theApplication) {
		itsApplication = theApplication;
	}
	
	public void setMessageArchiveChatComms(MessageArchiveChatComms theMessageArchiveChatComms) {
		itsMessageArchiveChatComms = theMessageArchiveChatComms;
	}
	
	/**
	 * The comms of MUC v1 chats and of web sessions held in MUC rooms.
	 */
	public void setMucV1ProtocolChatComms(IXmppChatComms theChatComms) {
		itsMucV1ProtocolChatComms = theChatComms;
	}
	
	public void setMucRoomWebSessionChatComms(IXmppChatComms theChatComms) {
		itsMucRoomWebSessionChatComms = theChatComms;
	}
	
	public void setExternalChatComms(ExternalChatComms theExternalChatComms) {
		itsExternalChatComms = theExternalChatComms;
	}
	
	public void setWebSessionChatComms(MessageArchiveWebShareComms theChatComms) {
		itsWebSessionChatComms = theChatComms;
	}
	
	public void setConversationStore(ConversationStore theConversationStore) {
		itsConversationStore = theConversationStore;
	}
	
	public void setConversationListenerNotifier(ConversationListenerNotifier theNotifier) {
		itsConversationListenerNotifier = theNotifier;
	}
		
	public void setNewMessageListenerNotifier(NewMessageListenerNotifier theNotifier) {
		itsNewMessageListenerNotifier = theNotifier;
	}
	
	public void setSkype(ISkypeInterfaceToModel theSkype) {
		itsSkype = theSkype;
	}
	
	/**
	 * Looked up through the application on every call rather than cached, so it reflects whatever
	 * store the application's user private data holds at that moment.
	 */
	private IContactConnectionsStore getConnectedContactsStore() {
		return itsApplication.getUserPrivateData().getContactConnectionsStore();
	}
	
	/**
	 * When a stored conversation has the same participants, the callback fires synchronously
	 * before this returns. Otherwise the callback is handed on through protocol choice, and when
	 * it fires depends on the chosen comms' start.
	 */
	public void findOrCreate(Collection<IPerson> theParticipants, IConversationFoundOrCreatedCallback theCallback) {
		IConversation myExistingConversation = itsConversationStore.findByParticipantsAsIPerson(theParticipants);
		if (null != myExistingConversation) {
			theCallback.conversationFoundOrCreated(myExistingConversation);
		} else {
			createConversationUsingAppropriateChatProtocol(theParticipants, theCallback);
		}
	}
	
	private void createConversationUsingAppropriateChatProtocol(Collection<? extends IPerson> theParticipants, IConversationFoundOrCreatedCallback aCallback) {
		// Each branch receives the participant list already narrowed to its contact type and
		// routes it to the matching comms. The Skype comms is fetched from the Skype interface at
		// selection time rather than held in a field.
		ICommsProtocolChooserCallback mySelectedProtocolCallback = new ICommsProtocolChooserCallback() {

			public void useExternalChat(List<ExternalContact> theParticipants) {
				bindCommsProtocol(itsExternalChatComms, theParticipants, aCallback);
			}

			public void useSkypeChat(List<SkypeContact> theParticipants) {
				IXmppChatComms myChatComms = itsSkype.getChatComms();
				bindCommsProtocol(myChatComms, theParticipants, aCallback);		
			}
			
			public void usePeldevikChat(List<IPerson> theParticipants) {
				bindCommsProtocol(itsMessageArchiveChatComms, theParticipants, aCallback);
			}
		};	
		
		// The analysis classifies participants against both the connected-contacts store and the
		// contact store, and the chooser reads that analysis to decide which callback branch to
		// use.
		ContactGroupAnalyser anAnalyser = new ContactGroupAnalyser(getConnectedContactsStore(), itsApplication.getContactStore());
		anAnalyser.analyse(theParticipants);
		
		new CommsProtocolChooser(mySelectedProtocolCallback).selectProtocol(anAnalyser);
	}
	
	/**
	 * Conversations started through protocol choice never carry meeting voice or web conferencing,
	 * so both are passed as null, unlike createWebSession.
	 */
	private void bindCommsProtocol(IXmppChatComms theChatCommsProtocol, List<? extends IPerson> theParticipants, IConversationFoundOrCreatedCallback theCallback) {
		MeetingWebConferencing myWebConferencing = null;
		MeetingVoiceConferencing myVoiceConferencing = null;
		theChatCommsProtocol.start(theParticipants, theCallback, this, myVoiceConferencing, myWebConferencing);
	}
	
	/**
	 * Returns true only after handing the stored web-share conversation to the callback. On false
	 * the callback is untouched, and createWebSession is the way to get a new one.
	 */
	public boolean findWebSession(IConversationFoundOrCreatedCallback theCallback) {
		IConversation myExistingConversation = itsConversationStore.findMyWebShareConversation();
		if (myExistingConversation != null) {
			theCallback.conversationFoundOrCreated(myExistingConversation);
			return true;
		}
		return false;
	}
	
	public void createWebSession(IConversationFoundOrCreatedCallback theCallback, MeetingVoiceConferencing theVoiceConferencingIfRequired, MeetingWebConferencing theWebConferencingIfRequired) {
		// A web session always starts with an empty participant list. The conferencing arguments
		// are passed through as given and may be null when not required.
		itsWebSessionChatComms.start(Collections.emptyList(), theCallback, this, theVoiceConferencingIfRequired, theWebConferencingIfRequired);
	}
	
	/**
	 * Shared builder for every create method except findOrCreateFromInvite. The participants are
	 * copied into a new list, so later changes to the caller's list don't reach the conversation.
	 * The conversation is added to the store before it is returned, so callers finish their own
	 * wiring, such as linking the call, on an already stored conversation.
	 */
	private Conversation create(ConversationId theConversationId, List<? extends IPerson> theParticipants, IXmppChatComms theChat, WebSession theWebSession, IConversationCall theCall) {
		ArrayList<IPerson> myParticipants = new ArrayList<IPerson>(theParticipants);
		Conversation myConversation = new Conversation(theConversationId, myParticipants, theChat, itsApplication, itsResources, theWebSession, itsConversationListenerNotifier, itsNewMessageListenerNotifier, theCall, itsUserProfileManager, itsSwitchConversationManager);
		myConversation.setConferenceBridgeManager(itsConferenceBridgeManager);
		itsConversationStore.addOrUpdate(myConversation);
		return myConversation;
	}
	
	public Conversation createExternalConversation(ConversationId theConversationId, List<? extends IPerson> theParticipants) {
		// The Skype call is wrapped before use. It is linked back to the conversation only after
		// create has stored it, so until then the call has no conversation.
		DynamicSkypeOrUnsupportedConversationCall myCall = new DynamicSkypeOrUnsupportedConversationCall(itsSkype.createCall());
		Conversation newConversation = create(theConversationId, theParticipants, itsExternalChatComms, null, myCall);
		newConversation.markAsExternalConversation();
		myCall.setConversation(newConversation);
		return newConversation;
	}
	
	public Conversation createSkypeConversation(ConversationId theConversationId, List<? extends IPerson> theParticipants) {
		// Unlike the external case, the Skype call is used unwrapped, and the chat comms comes
		// from the Skype interface itself.
		SkypeConversationCall myCall = itsSkype.createCall();
		Conversation newConversation = create(theConversationId, theParticipants, itsSkype.getChatComms(), null, myCall);
		newConversation.markAsSkypeConversation();
		myCall.setConversation(newConversation);
		return newConversation;
	}
	
	public IConversation createWebSessionConversation(ConversationId theConversationId, IXmppAddressablePerson theInitiator, List<? extends IPerson> theParticipants, MeetingVoiceConferencing theVoiceConferencing, MeetingWebConferencing theWebSession, UserNotification theFeatureStatus) {
		// The web session is keyed by the conversation id's lowercased string, and its initiator
		// is set before the conversation exists.
		WebSession myWebSession = new WebSession(theConversationId.toString(), theWebSession);
		myWebSession.setInitiator(theInitiator);
		DynamicSkypeOrUnsupportedConversationCall myCall = new DynamicSkypeOrUnsupportedConversationCall(itsSkype.createCall());
		Conversation c = create(theConversationId, theParticipants, itsWebSessionChatComms, myWebSession, myCall);
		// Voice conferencing and the feature status are attached after the conversation is already
		// in the store, and the call is linked last.
		c.setMeetingVoiceConferencing(theVoiceConferencing);
		c.setFeatureStatusNotification(theFeatureStatus);
		myCall.setConversation(c);
		return c;
	}
	
	/**
	 * An invite with a web session is joined through the MUC room comms, any other through MUC v1.
	 * A conversation already in the store is rejoined and returned as it is.
	 */
	public IConversation findOrCreateFromInvite(ConversationId theConversationId, List<? extends IPerson> theParticipants, WebSession theWebSession, MessageSequenceNumber theLastReadSequenceNumber, MessageSequenceNumber theInitialSequenceNumber) {
		// Example: an invite with a non-null WebSession goes to the MUC room web-session comms,
		// while a null one goes to the MUC v1 comms.
		IXmppChatComms myChatComms = (theWebSession != null) ? itsMucRoomWebSessionChatComms : itsMucV1ProtocolChatComms;
		// No null check follows, so the store must return an object, possibly invalid, for an
		// unknown id rather than null.
		Conversation myPrevious = itsConversationStore.findByConversationId(theConversationId);
		if (myPrevious.isValid()) {
			// When a valid conversation is found, the invite's participants, web session and
			// sequence numbers are all ignored, and only the join is repeated.
			myChatComms.join(myPrevious);
			return myPrevious;
		}
		ArrayList<IPerson> myParticipants = new ArrayList<IPerson>(theParticipants);
		// Built inline rather than through create because the join must come before storing.
		// Invited conversations always get an unsupported call.
		Conversation myConversation = new Conversation(theConversationId, myParticipants, myChatComms, itsApplication, itsResources, theWebSession, itsConversationListenerNotifier, itsNewMessageListenerNotifier, UnsupportedConversationCall.create(), itsUserProfileManager, itsSwitchConversationManager);
		myConversation.setConferenceBridgeManager(itsConferenceBridgeManager);
		// A null sequence number leaves the conversation's own default in place.
		if (theLastReadSequenceNumber != null) {
			myConversation.setLastReadMessageSequenceNumber(theLastReadSequenceNumber);
		}
		if (theInitialSequenceNumber != null) {
			myConversation.setInitialMucMessageBodger(new InitialMucMessageBodger(theInitialSequenceNumber));
		}
		// Joined before it is stored, as the comms expect
		myChatComms.join(myConversation);
		itsConversationStore.addOrUpdate(myConversation);
		return myConversation;
	}
	
	public Conversation createMucV1Conversation(ConversationId theConversationId, List<? extends IPerson> theParticipants) {
		// A MUC v1 conversation has no web session and only an unsupported call.
		return create(theConversationId, theParticipants, itsMucV1ProtocolChatComms, null, UnsupportedConversationCall.create());
	}
	
	/**
	 * The web session carries the room, the current user as initiator and nickname, the password
	 * and the usage limits status and message.
	 */
	public IConversation createMucRoomWebSessionConversation(ConversationId theConversationId, CurrentUser theCurrentUser, List<? extends IPerson> theParticipants, Jid theMucRoomId, String theVncPassword, String theLimitsStatus, String theLimitsMessage) {
		// Unlike createWebSessionConversation, this web session is keyed by the MUC room id, not
		// by the conversation id.
		WebSession myWebSession = new WebSession(theMucRoomId);
		myWebSession.setNicknameIJoinedAs(theCurrentUser.getNickname());
		myWebSession.setInitiator(theCurrentUser);
		myWebSession.setPassword(theVncPassword);
		myWebSession.setLimits(theLimitsStatus, theLimitsMessage);
		return create(theConversationId, theParticipants, itsMucRoomWebSessionChatComms, myWebSession, UnsupportedConversationCall.create());
	}
	
	public Conversation createMessageArchiveConversation(ConversationId theId, List<? extends IPerson> theParticipants) {
		// Message-archive conversations get the same wrapped Skype call as external and
		// web-session ones.
		DynamicSkypeOrUnsupportedConversationCall myCall = new DynamicSkypeOrUnsupportedConversationCall(itsSkype.createCall());
		Conversation c = create(theId, theParticipants, itsMessageArchiveChatComms, null, myCall);
		// Marked for on-demand history after storing, so its history is expected to be fetched
		// later rather than supplied here.
		c.markAsLoadHistoryOnDemand();
		myCall.setConversation(c);
		return c;
	}
}
