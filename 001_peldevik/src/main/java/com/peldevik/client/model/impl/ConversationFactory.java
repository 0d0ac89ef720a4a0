/*
 * Builds Conversation objects, binds each one to a single chat-comms transport and registers it in
 * the ConversationStore. The setters inject every collaborator and have to run before any find or
 * create call, because those calls use the fields directly. Setting the MUC v1 comms also makes it
 * the active default, and enableMessageArchiveBasedComms can later switch that default to the
 * archive comms. findOrCreate reuses a stored conversation that has the same participants, and
 * otherwise passes the participants, the callback and this factory to the start method of a comms
 * object chosen by participant type. findOrCreateFromInvite builds and joins invited conversations
 * directly, while the public create...Conversation methods each build a conversation for one
 * transport through the shared private create.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.skype.ISkypeInterfaceToModel;
import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.external.ExternalChatComms;
import com.peldevik.client.comms.xmpp.muc.MucV1ProtocolChatComms;
import com.peldevik.client.comms.xmpp.muc.WebSessionChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatComms;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.skype.SkypeConversationCall;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.ArrayList;
import java.util.List;

/*
 * Finds or creates conversations and attaches the matching chat comms to them.
 */
public class ConversationFactory
{
	private IResources itsResources;
	private Application itsApplication;
	private ConversationStore itsConversationStore;
	private ConversationListenerNotifier itsConversationListenerNotifier;
	private NewMessageListenerNotifier itsNewMessageListenerNotifier;
	private ConferenceBridgeManager itsConferenceBridgeManager;
	private ISkypeInterfaceToModel itsSkype;

	private MucV1ProtocolChatComms itsMucV1ProtocolChatComms;
	private ExternalChatComms itsExternalChatComms;
	private WebSessionChatComms itsWebSessionChatComms;
	private MessageArchiveChatComms itsMessageArchiveChatComms;

	/**
	 * Default transport used by findOrCreate when the participants are neither a single external
	 * contact nor all Skype contacts. It stays null until setMucV1ProtocolChatComms or one of the
	 * enable methods runs.
	 */
	private IXmppChatComms itsActiveComms;

	//----------------------------------------------------------------------------------------------
	public void setResources(IResources theResources)
	{
		itsResources = theResources;
	}

	//----------------------------------------------------------------------------------------------
	public void setApplication(Application theApplication)
	{
		itsApplication = theApplication;
	}

	//----------------------------------------------------------------------------------------------
	public void setMucV1ProtocolChatComms(MucV1ProtocolChatComms theComms)
	{
		itsMucV1ProtocolChatComms = theComms;
		// Setting the MUC comms also resets the active default to it, so calling this after
		// enableMessageArchiveBasedComms switches the default back to MUC.
		enableMucRoomBasedComms();
	}

	//----------------------------------------------------------------------------------------------
	public void setMessageArchiveChatComms(MessageArchiveChatComms theComms)
	{
		itsMessageArchiveChatComms = theComms;
	}

	//----------------------------------------------------------------------------------------------
	public void enableMucRoomBasedComms()
	{
		// Points the default at whichever MUC comms object is currently held.
		// setMucV1ProtocolChatComms also calls this, so it rarely needs a separate call.
		itsActiveComms = itsMucV1ProtocolChatComms;
	}

	//----------------------------------------------------------------------------------------------
	public void enableMessageArchiveBasedComms()
	{
		// The archive comms must already be set through setMessageArchiveChatComms; otherwise this
		// throws and the current default stays in place.
		if (itsMessageArchiveChatComms == null)
		{
			throw new IllegalStateException("Must set Message Archive comms object before enabling as default");
		}

		itsActiveComms = itsMessageArchiveChatComms;
	}

	//----------------------------------------------------------------------------------------------
	public void setExternalChatComms(ExternalChatComms theComms)
	{
		itsExternalChatComms = theComms;
	}

	//----------------------------------------------------------------------------------------------
	public void setWebSessionChatComms(WebSessionChatComms theComms)
	{
		itsWebSessionChatComms = theComms;
	}

	//----------------------------------------------------------------------------------------------
	public void setConversationStore(ConversationStore theConversationStore)
	{
		itsConversationStore = theConversationStore;
	}

	//----------------------------------------------------------------------------------------------
	public void setConversationListenerNotifier(ConversationListenerNotifier theNotifier)
	{
		itsConversationListenerNotifier = theNotifier;
	}

	//----------------------------------------------------------------------------------------------
	public void setNewMessageListenerNotifier(NewMessageListenerNotifier theNotifier)
	{
		itsNewMessageListenerNotifier = theNotifier;
	}

	//----------------------------------------------------------------------------------------------
	public void setConferenceBridgeManager(ConferenceBridgeManager theManager)
	{
		itsConferenceBridgeManager = theManager;
	}

	//----------------------------------------------------------------------------------------------
	public void setSkype(ISkypeInterfaceToModel theSkype)
	{
		itsSkype = theSkype;
	}

	//----------------------------------------------------------------------------------------------
	public IConversation findOrCreateFromInvite(ConversationId conversationId, List participants,
												WebSession theWebSession,
												MessageSequenceNumber lastReadMessageSequenceNumber,
												MessageSequenceNumber initialSequenceNumber)
	{
		// isValid is called on the result without a null check, so an id that matches nothing has
		// to come back as a non-null object whose isValid is false.
		Conversation previousConversation = itsConversationStore.findByConversationId(conversationId);

		// The transport for an invite depends only on whether a web session is present:
		// web-session comms if it is, MUC v1 if not. itsActiveComms plays no part here.
		IXmppChatComms chatComms = itsMucV1ProtocolChatComms;
		if (theWebSession != null)
		{
			chatComms = itsWebSessionChatComms;
		}

		// A known conversation is rejoined and returned as it is. The participants and both
		// sequence-number arguments are ignored on this path.
		if (previousConversation.isValid())
		{
			chatComms.join(previousConversation);
			return previousConversation;
		}

		// Invited conversations always get an UnsupportedConversationCall; only
		// createSkypeConversation supplies a real call object.
		IConversationCall conversationCall = new UnsupportedConversationCall();
		Conversation conversation = new Conversation(conversationId, participants, chatComms,
													 itsApplication, itsResources, theWebSession,
													 itsConversationListenerNotifier,
													 itsNewMessageListenerNotifier,
													 itsConferenceBridgeManager,
													 conversationCall);

		// A null sequence number leaves the conversation's own default in place; the two arguments
		// are applied independently.
		if (lastReadMessageSequenceNumber != null)
		{
			conversation.setLastReadMessageSequenceNumber(lastReadMessageSequenceNumber);
		}

		if (initialSequenceNumber != null)
		{
			conversation.setInitialMucMessageBodger(new InitialMucMessageBodger(initialSequenceNumber));
		}

		// The new conversation is joined on the chosen comms and then stored. A later invite with
		// the same id therefore finds it and takes the rejoin branch above.
		chatComms.join(conversation);
		itsConversationStore.addOrUpdate(conversation);

		return conversation;
	}

	//----------------------------------------------------------------------------------------------
	public void findOrCreate(List theParticipants,
						 	 IConversationFoundOrCreatedCallback theCallback)
	{
		// A match by participants goes straight to the callback, with null for both string
		// arguments. findWebSession passes empty strings in the same positions.
		IConversation conversation = itsConversationStore.findByParticipantsAsIPerson(theParticipants);
		if (conversation != null)
		{
            theCallback.conversationFoundOrCreated(conversation, null, null);
		}
		else if (theParticipants.size() == 1 && theParticipants.get(0) instanceof ExternalContact)
		{
			// Only a list made of exactly one ExternalContact uses the external comms. A longer
			// list that contains an external contact falls through to the Skype check below.
			itsExternalChatComms.start(theParticipants, theCallback, this, null);
		}
		else
		{
			// The loop stops at the first non-Skype participant. For example, [SkypeContact,
			// Contact] clears the flag at i = 1 and goes to itsActiveComms. An empty list never
			// enters the loop, so it leaves the flag true and is sent to the Skype comms.
			boolean isAllSkypeParticipants = true;
			for (int i = 0; i < theParticipants.size(); ++i)
			{
				if (!(theParticipants.get(i) instanceof SkypeContact))
				{
					isAllSkypeParticipants = false;
					break;
				}
			}
			if (isAllSkypeParticipants)
			{
				itsSkype.getChatComms().start(theParticipants, theCallback, this, null);
			}
			else
			{
				// Mixed or plain contact lists go to whichever default is active, either MUC v1 or
				// message archive.
				itsActiveComms.start(theParticipants, theCallback, this, null);
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	public boolean findWebSession(IConversationFoundOrCreatedCallback theCallback)
	{
		// Only reports an existing web-share conversation and never creates one. A false result
		// leaves the caller to call createWebSession.
		IConversation conversation = itsConversationStore.findMyWebShareConversation();
		if (conversation != null)
		{
			theCallback.conversationFoundOrCreated(conversation, "", "");
			return true;
		}

		return false;
	}

	//----------------------------------------------------------------------------------------------
	public void createWebSession(IConversationFoundOrCreatedCallback theCallback, String theVncPassword)
	{
		// A web session starts with an empty participant list. The VNC password travels in the
		// fourth start argument, which every other start call here passes as null.
		List participants = new ArrayList();
		itsWebSessionChatComms.start(participants, theCallback, this, theVncPassword);
	}

	//----------------------------------------------------------------------------------------------
	private Conversation create(ConversationId theConversationId, List theParticipants,
								IXmppChatComms theChatComms,
								WebSession theWebSession, IConversationCall theConversationCall)
	{
		// Shared construction path: every create...Conversation method builds through here, so
		// each conversation is already in the store before its transport-specific marking is
		// applied.
		Conversation conversation = new Conversation(theConversationId, theParticipants, theChatComms,
													 itsApplication, itsResources, theWebSession,
													 itsConversationListenerNotifier,
													 itsNewMessageListenerNotifier,
													 itsConferenceBridgeManager,
													 theConversationCall);
		itsConversationStore.addOrUpdate(conversation);
		return conversation;
	}

	//----------------------------------------------------------------------------------------------
	public Conversation createExternalConversation(ConversationId theConversationId,
												   List theParticipants)
	{
		Conversation conversation = create(theConversationId, theParticipants,
											itsExternalChatComms, null,
											new UnsupportedConversationCall());
		conversation.markAsExternalConversation();
		return conversation;
	}
	
	//----------------------------------------------------------------------------------------------
	public Conversation createSkypeConversation(
							ConversationId theConversationId,
							List theParticipants)
	{
		// The call is created first because the Conversation constructor takes it. The back-link
		// from call to conversation can only be set once the conversation exists, so the two end
		// up referring to each other.
		SkypeConversationCall skypeConversationCall = itsSkype.createCall();
		Conversation conversation = create(theConversationId, theParticipants,
											itsSkype.getChatComms(), null, skypeConversationCall);
		conversation.markAsSkypeConversation();
		skypeConversationCall.setConversation(conversation);
		return conversation;
	}

	//----------------------------------------------------------------------------------------------
	public Conversation createMucV1Conversation(ConversationId theConversationId,
													 List theParticipants)
	{
		return create(theConversationId, theParticipants, itsMucV1ProtocolChatComms,
					  null, new UnsupportedConversationCall());
	}

	//----------------------------------------------------------------------------------------------
	public IConversation createMucRoomWebSessionConversation(
							ConversationId		theConversationId,
							CurrentUser		theCurrentUser,
							List		theParticipants,
							Jid				theMucRoomId,
							String				theVncPassword,
							String				theYourName,
							String				theYourPhone)
	{
		// The web session is fully configured from the current user and the arguments before the
		// conversation is built, since the conversation receives it at construction.
		WebSession webSession = new WebSession(theMucRoomId);
		webSession.setNicknameIJoinedAs(theCurrentUser.getNickname());
		webSession.setInitiator(theCurrentUser);
		webSession.setPassword(theVncPassword);
		webSession.setLimits(theYourName, theYourPhone);

		return create(theConversationId, theParticipants, itsWebSessionChatComms,
					  webSession, new UnsupportedConversationCall());
	}

	//----------------------------------------------------------------------------------------------
	public Conversation createMessageArchiveConversation(ConversationId theChatCommsId, List theParticipants)
	{
		Conversation conversation = create(theChatCommsId, theParticipants, itsMessageArchiveChatComms,
											null, new UnsupportedConversationCall());
		// Archive-backed conversations are stored first and then flagged to load their history on
		// demand rather than up front.
		conversation.markAsLoadHistoryOnDemand();
		return conversation;
	}
}
