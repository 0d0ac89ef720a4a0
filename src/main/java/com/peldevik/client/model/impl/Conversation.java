/*
 * Models one chat conversation in the client: its participants, typers, message history, read
 * markers, optional web session, and the voice and conference calls attached to it. Incoming
 * messages pass through addMessage into the history and out to new-message listeners; outgoing
 * text goes through sendMessage, which waits for history to be available, sends through the XMPP
 * comms, then records a local copy. History is fetched lazily, and callers that ask while a fetch
 * is pending are chained into one callback that loadHistory or onLoadHistoryFailure fires. Read
 * markers reach the comms only when the last-read marker has changed. The no-argument constructor
 * builds an invalid placeholder whose addMessage discards every message.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationEndedCallback;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IConversationHistoryCallback;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.IConferenceCall;
import com.peldevik.client.model.call.IVoiceCall;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.call.ConferenceCall;
import com.peldevik.client.model.impl.call.VoiceCall;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.StringUtils;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.UserId;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.time.ISystemTimeSource;
import com.peldevik.common.time.SystemTimeSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Conversation implements IConversation
{
   private final Logger kLogger = PeldevikLogger.getLogger();

   /**
    * The only field used by equals and hashCode, so two instances with the same id are treated as
    * the same conversation.
    */
   private final ConversationId itsConversationId;

   private final ConversationHistory itsConversationHistory = new ConversationHistory();

   private final IParticipantList itsParticipants = new ParticipantList();

   /**
    * People currently typing; removeUser drops a departing person from here as well as from the
    * participant list.
    */
   private final List<Contact> itsTypers = new ArrayList<Contact>();

   /**
    * Only the placeholder constructor sets this false.
    */
   private boolean itsIsValid = true;

   private Application itsApplication;

   private SwitchConversationManager itsSwitchConversationManager;

   /**
    * Running minimum of the packet versions passed to addPeldevikXmppPacketVersion; MAX_VALUE
    * means none has been reported. Example: reports of 5, 3 and 4 leave 3.
    */
   private int itsMinimumPeldevikXmppPacketVersion = Integer.MAX_VALUE;

   /**
    * A non-null session is what makes this a web conversation; the web-session getters return null
    * when it is absent.
    */
   private WebSession itsWebSession;
   
   private boolean itsIsConversationClosedByInitiator = false;

   private IXmppChatComms itsComms;

   private boolean itsIsExternalConversation = false;

   private boolean itsIsSkypeConversation = false;

   private NewMessageListenerNotifier itsNewMessageListenerNotifier;

   private ConversationListenerNotifier itsConversationListenerNotifier;

   /**
    * Fired when a pending history fetch ends; it may be a chain built by loadHistoryOnDemand. It
    * is not cleared after firing, so a later loadHistory notifies it again.
    */
   private IConversationHistoryCallback itsConversationHistoryCallback;

   /**
    * Can be replaced through setSystemTimeSource, e.g. to fix the clock used for missing
    * timestamps.
    */
   private ISystemTimeSource itsSystemTimeSource = new SystemTimeSource();

   private IConversationCall itsConversationCall;

   private ConferenceCall itsConferenceCall;

   /**
    * Created for every instance, but bound to this conversation only by the full constructor.
    */
   private final VoiceCall itsVoiceCall = new VoiceCall();

   private InitialMucMessageBodger itsInitialMucMessageBodger;

   private UserNotification itsFeatureStatusNotification;

   private boolean itsIsFeatureBlocked;

   /**
    * Placeholder used where no real conversation exists; all collaborators stay null.
    */
   public Conversation()
   {
      itsIsValid = false;
      itsConversationId = new ConversationId( "INVALID_CONVERSATION" );
   }

   public Conversation( ConversationId aConversationId,
                        List<IPerson> aRecipients,
                        IXmppChatComms aComms,
                        Application aApplication,
                        IResources aResources,
                        WebSession aWebSession,
                        ConversationListenerNotifier aConversationListenerNotifier,
                        NewMessageListenerNotifier aNewMessageListenerNotifier,
                        IConversationCall aConversationCall,
                        IUserProfile aUserProfile,
                        SwitchConversationManager aSwitchConversationManager)
   {
      itsConversationId = aConversationId;
      itsApplication = aApplication;
      itsComms = aComms;
      itsWebSession = aWebSession;
      itsNewMessageListenerNotifier = aNewMessageListenerNotifier;
      itsConversationListenerNotifier = aConversationListenerNotifier;
      itsConversationCall = aConversationCall;
      itsSwitchConversationManager = aSwitchConversationManager;

      for ( IPerson theRecipient : aRecipients )
      {
         itsParticipants.add( theRecipient );
      }

      // Gives the history the localized notice text for added participants, formatted with an
      // empty argument.
      itsConversationHistory.setAddToConversationIncludeMessageText( aResources.formatString( "messages.info.addedtoconversation", "" ) );
      // itsApplication must already be set here, because the conference call takes the meeting
      // info manager and contact store from it.
      itsConferenceCall = new ConferenceCall( aUserProfile, itsApplication.getMeetingInfoManager(), itsApplication.getContactStore() );
      itsVoiceCall.setConversation( this );
   }

   /**
    * The voice call asks this manager for the conversation's conference bridge.
    */
   public void setConferenceBridgeManager( ConferenceBridgeManager aConferenceBridgeManager )
   {
      itsVoiceCall.setConferenceBridgeManager( aConferenceBridgeManager );
   }

   public IVoiceCall getVoiceCall()
   {
      return itsVoiceCall;
   }

   public String getWebSessionPassword()
   {
      // Each web-session getter returns null for a conversation that has no web session.
      return itsWebSession == null ? null : itsWebSession.getPassword();
   }

   public String getWebSessionLimitsStatus()
   {
      return itsWebSession == null ? null : itsWebSession.getLimitsStatus();
   }

   public String getWebSessionLimitsMessage()
   {
      return itsWebSession == null ? null : itsWebSession.getLimitsMessage();
   }

   /**
    * Set for a conversation joined from a MUC invite; it fixes up the first message that arrives.
    */
   public void setInitialMucMessageBodger( InitialMucMessageBodger aInitialMucMessageBodger )
   {
      itsInitialMucMessageBodger = aInitialMucMessageBodger;
   }

   public void setSystemTimeSource( ISystemTimeSource aSystemTimeSource )
   {
      itsSystemTimeSource = aSystemTimeSource;
   }

   public void markAsExternalConversation()
   {
      itsIsExternalConversation = true;
   }

   public WebSession getWebSession()
   {
      return itsWebSession;
   }

   public void contactJoined( IPerson aPerson )
   {
      itsParticipants.add( aPerson );
   }

   public void contactLeft( IPerson aPerson )
   {
      removeUser( aPerson );
   }

   public boolean isValid()
   {
      return itsIsValid;
   }

   public ConversationId getConversationId()
   {
      return itsConversationId;
   }

   private void removeUser( IPerson aPerson )
   {
      itsParticipants.remove( aPerson );
      itsTypers.remove( aPerson );
   }

   public IParticipantList getRecipients()
   {
      return itsParticipants;
   }

   public void getHistory( IConversationHistoryCallback aCallback )
   {
      // When history is loaded, the callback runs at once, on the caller's thread, with the
      // current message list; otherwise it waits for a fetch.
      if(itsConversationHistory.isDetailAvailable())
      {
         aCallback.onChatHistoryAvailable( itsConversationHistory.getMessageCollection() );
      }
      else
      {
         loadHistoryOnDemand( aCallback );
      }
   }

   private void loadHistoryOnDemand( IConversationHistoryCallback aCallback )
   {
      // Guards against a second fetch while one is outstanding; a later caller's callback is
      // chained so it is told when that fetch completes.
      if(!itsConversationHistory.isDetailAvailableOrBeingFetched())
      {
         // The first waiting caller's callback is stored, and the history is marked as awaiting a
         // response before the fetch starts so that later calls take the chaining branch; comms
         // later answers through loadHistory or onLoadHistoryFailure on this object.
         itsConversationHistoryCallback = aCallback;
         itsConversationHistory.markAwaitingLoadHistoryResponse();
         itsComms.fetchChatHistory( itsParticipants.getXmppAddressableParticipants(), this );
      }
      else
      {
         // Each new callback wraps the previous one, which is called first, so callers A, B and C
         // that arrive during one fetch are notified in the order A, B, C.
         final IConversationHistoryCallback thePrevious = itsConversationHistoryCallback;
         itsConversationHistoryCallback = new IConversationHistoryCallback()
         {
            @Override
            public void onChatHistoryAvailable( List<Message> aMessageCollection )
            {
               if ( thePrevious != null )
               {
                  thePrevious.onChatHistoryAvailable( aMessageCollection );
               }
               aCallback.onChatHistoryAvailable( aMessageCollection );
            }

            public void onChatHistoryLoadFailure()
            {
               if ( thePrevious != null )
               {
                  thePrevious.onChatHistoryLoadFailure();
               }
               aCallback.onChatHistoryLoadFailure();
            }
         };
      }
   }

   public void loadHistory( List<Message> aMessageList )
   {
      // Loads the messages into the history before notifying, so the callback sees the loaded
      // list.
      itsConversationHistory.loadHistory( aMessageList );
      notifyClientOfHistoryAvailable();
   }

   @Override
   public void onLoadHistoryFailure()
   {
      // The history records the failure, then the pending callback chain, if any, receives
      // onChatHistoryLoadFailure.
      itsConversationHistory.onLoadHistoryFailed();
      if(itsConversationHistoryCallback!=null)
      {
         itsConversationHistoryCallback.onChatHistoryLoadFailure();
      }
   }

   private void notifyClientOfHistoryAvailable()
   {
      if ( itsConversationHistoryCallback != null )
      {
         List<Message> theMessageList = itsConversationHistory.getMessageCollection();
         itsConversationHistoryCallback.onChatHistoryAvailable( theMessageList );
      }
   }

   public void addMessage( Message aMessage )
   {
      // decode any encoded non-valid XML characters in the message body
      aMessage.setBody( StringUtils.decodeNonValidXMLCharacters( aMessage.getBody() ) );

      // The body is decoded before this check, so even a placeholder conversation changes the
      // message passed to it.
      if(!isValid())
      {
         return;
      }

      // The bodger only sees the first message, while the history is still empty, along with the
      // current last-read sequence number.
      if ( itsInitialMucMessageBodger != null && !hasMessages() )
      {
         itsInitialMucMessageBodger.bodgeInitialMessageIfNeeded( aMessage, itsConversationHistory.getLastReadMessageSequenceNumber() );
      }

      // Marking the message read before it is stored keeps it from counting as unread in the
      // active conversation.
      if ( itsApplication.isActiveConversation( this ) )
      {
         // mark the message as read if this is the active conversation
         aMessage.markAsRead();
      }

      // Blank chat messages are dropped silently; blank messages of other types are still stored
      // and announced.
      if ( isValidMessageToAdd( aMessage ) )
      {
         // A message without a valid timestamp gets the local system time before it enters the
         // history.
         addLocalTimestampIfNoTimestampPresent( aMessage );
         itsConversationHistory.addMessage( aMessage );
         notifyNewMessageOccurred( aMessage );
      }

      // This runs even when the message was rejected, so the read marker is pushed whenever this
      // conversation is active.
      if ( itsApplication.isActiveConversation( this ) )
      {
         // It is the active conversation so we mark all messages read in the conversation.
         // This removes unread markers and updates the xmpp server to reflect the result.
         markAllMessagesAsRead();
      }
   }

   private void notifyNewMessageOccurred( Message aMessage )
   {
      itsNewMessageListenerNotifier.notifyOfNewMessage( this, aMessage );
   }

   @Override
   public boolean equals( Object o )
   {
      // Step 1: return false if o is null
      if ( o == null )
      {
         return false;
      }

      // Step 2: return false if o is not the same class
      if ( !( o instanceof Conversation ) )
      {
         return false;
      }

      Conversation cc = ( (Conversation) o );
      return itsConversationId.equals( cc.itsConversationId );
   }

   @Override
   public int hashCode()
   {
      return itsConversationId.hashCode();
   }

   public void sendMessage( final String aMessage )
   {
      sendMessage( aMessage, null );
   }

   public void sendMessage( IMessageExtension aExtension )
   {
      itsComms.sendMessage( this, aExtension );
   }

   public void sendMessage( final String aMessage, final IMessageExtension aExtension )
   {
      final Conversation that = this;

      // Null or empty text is ignored, so nothing is sent and nothing is recorded.
      if ( isValidMessageTextToAdd( aMessage ) )
      {
         // Sending waits until history is available, so the local copy is appended after any
         // loaded history; this can happen at once or when a later fetch completes.
         getHistory( new IConversationHistoryCallback()
         {
            @Override
            public void onChatHistoryAvailable( List<Message> aMessageCollection )
            {
               // The text is sent through comms first, then a local copy from the current user,
               // already read and timestamped, is added and announced.
               itsComms.sendMessage( that, aMessage, aExtension );

               Message theMessage = createMessage( aMessage );
               itsConversationHistory.addMessage( theMessage );
               notifyNewMessageOccurred( theMessage );
            }

            public void onChatHistoryLoadFailure()
            {
               // A failed history load still sends the message; the empty list is only there to
               // satisfy the call.
               onChatHistoryAvailable( new ArrayList<Message>() );
            }
         } );
      }
   }

   private Message createMessage( String aMessage )
   {
      Message theMessage = new Message( itsApplication.getCurrentUser(), aMessage );
      addLocalTimestampIfNoTimestampPresent( theMessage );
      theMessage.markAsRead();
      return theMessage;
   }

   /**
    * Only fills in a missing timestamp; a message's existing valid timestamp is kept.
    */
   public void addLocalTimestampIfNoTimestampPresent( Message aMessage )
   {
      if ( !aMessage.hasValidTimestamp() )
      {
         aMessage.setTimestamp( itsSystemTimeSource.getSystemTime() );
      }
   }

   public void addContactsToConversation( List<IPerson> aList )
   {
      // An empty list ends the call before any comms traffic.
      if ( aList.size() == 0 )
         return;

      IContactConnectionsStore theContactConnectionsStore = itsApplication.getUserPrivateData().getContactConnectionsStore();
      // Participants are replaced by their preferred linked contacts before the comms call;
      // non-Contact people are left out of what comms receives, and a missing linked Peldevik
      // contact throws UserNotFoundException.
      Collection<Contact> theRecipients = itsApplication.getContactStore().applyCombinedContactSubstitutions( theContactConnectionsStore, aList );

      itsComms.addUsersToConversation( this, theRecipients );

      if ( isWebConversation() )
      {
         // In a web conversation the unsubstituted list is added to this conversation's
         // participants.
         itsParticipants.add( aList );
         // The host's own add reaches only the others, so a running share asks the new people here
         for ( IPerson thePerson : aList )
            itsApplication.getScreenShareFor( this ).sendRequestToJoinShareIfPersonNotInIt( thePerson );
         itsConversationListenerNotifier.notifyOfConversationsActivity( Collections.singletonList( (IConversation) this ) );
      }
      else
      {
         // Regular conversation - find or create a conversation with the full recipient list and switch to it
         List<IPerson> theFullRecipients = new ArrayList<IPerson>();
         theFullRecipients.addAll( getRecipients().getParticipants() );
         theFullRecipients.addAll( aList );

         IConversationFoundOrCreatedCallback theConvCallback = new IConversationFoundOrCreatedCallback()
         {
            // On timeout nothing happens and the current conversation stays active.
            public void onTimeout()
            {
            }

            @Override
            public void conversationFoundOrCreated( IConversation aConversation )
            {
               itsSwitchConversationManager.switchConversation( Conversation.this, aConversation, true );
            }
         };

         itsApplication.findOrCreateConversation( theFullRecipients, theConvCallback );
      }
   }

   @Override
   public void onConversationSwitch()
   {
      // The bridge details may differ once the conversation is current again
      itsVoiceCall.invalidateCache();
   }

   public void becomeDisinterestedInThisConversation()
   {
   }

   public boolean hasUnreadMessages()
   {
      return itsConversationHistory.hasUnreadMessages();
   }

   public void markAllMessagesAsRead()
   {
      // The history is marked read first, then listeners are told only if no unread messages
      // remain.
      itsConversationHistory.markAllMessagesAsRead();
      notifyConversationReadEvent();

      // let comms know that the messages have been read
      LastReadMarkerInfo theLastReadMarkerInfo = itsConversationHistory.getLastReadMarkerInfo();

      // Comms is called only when the last-read marker moved, with a null start and the new
      // last-read sequence number as the end.
      if(theLastReadMarkerInfo.hasChanged())
      {
         if (kLogger.isLoggable( Level.FINE ))
         {
            kLogger.fine( "Conversation.markAllMessagesAsRead() let comms know of mark messages as read. Conversation: " + getRecipients().toString());
         }
         itsComms.markMessagesAsRead( this, null, theLastReadMarkerInfo.getLastReadMessageSequenceNumber() );
      }
      else
      {
         if (kLogger.isLoggable( Level.FINE ))
         {
            kLogger.fine( "Conversation.markAllMessagesAsRead() DON'T let comms know of mark messages as read " +
                  "as marker hasn't changed. Conversation: " + getRecipients().toString());
         }
      }
   }

   private void notifyConversationReadEvent()
   {
      // Listeners hear of a read event only once the conversation has no unread messages left.
      if(!hasUnreadMessages())
      {
         itsConversationListenerNotifier.notifyOfConversationRead( this );
      }
   }

   public void markMessageRead( Message aMessage )
   {
      itsConversationHistory.markMessageRead( aMessage );
      notifyConversationReadEvent();

      // let comms know that the message has been read
      LastReadMarkerInfo theLastReadMarkerInfo = itsConversationHistory.getLastReadMarkerInfo();
      // A single message read sends the same sequence number as both bounds of the read range.
      if(theLastReadMarkerInfo.hasChanged())
      {
         // No need to mark message as read if we haven't advanced to the next marker.
         itsComms.markMessagesAsRead( this,
                                      theLastReadMarkerInfo.getLastReadMessageSequenceNumber(),
                                      theLastReadMarkerInfo.getLastReadMessageSequenceNumber());
      }
   }

   public void setLastReadMessageSequenceNumber( MessageSequenceNumber aSequenceNumber )
   {
      itsConversationHistory.setLastReadMessageSequenceNumber( aSequenceNumber );
   }

   public void addPeldevikXmppPacketVersion( int aPeldevikXmppPacketVersion )
   {
      // Keeps the lowest version reported since the last reset.
      if ( aPeldevikXmppPacketVersion < itsMinimumPeldevikXmppPacketVersion )
         itsMinimumPeldevikXmppPacketVersion = aPeldevikXmppPacketVersion;
   }

   public int getLowestPeldevikXmppPacketVersion()
   {
      return itsMinimumPeldevikXmppPacketVersion;
   }

   public void resetLowestPeldevikXmppPacketVersion()
   {
      // Restores the "no version reported" value so a fresh minimum can be collected.
      itsMinimumPeldevikXmppPacketVersion = Integer.MAX_VALUE;
   }

   @Override
   public boolean isWebConversation()
   {
      return itsWebSession != null;
   }

   @Override
   public boolean isWebConversationStartedByMe()
   {
      // isWebConversation is checked first, so the session is never dereferenced when it is null.
      return isWebConversation() && itsWebSession.isInitiatedByMe();
   }

   public void setIsConversationClosedByInitiator( boolean aIsConversationClosedByInitiator )
   {
      itsIsConversationClosedByInitiator = aIsConversationClosedByInitiator;
   }
   
   public boolean isConversationClosedByInitiator()
   {
      return itsIsConversationClosedByInitiator;
   }
   
   public boolean isEveryOneOffline()
   {
      // Returns false as soon as any participant is available, and true for an empty participant
      // list.
      Collection<IPerson> theContacts = itsParticipants.getParticipants();
      for ( IPerson theContact : theContacts )
      {
         if ( ContactUtil.isAvailable( theContact ) )
         {
            return false;
         }
      }
      return true;
   }

   public boolean isScreenSharing()
   {
      try
      {
         // Any Throwable from the screen-share lookup, including Errors, is reported as not
         // sharing.
         return itsApplication.getScreenShareFor( this ).isSharingOrWaitingForOthersToAccept();
      }
      catch ( Throwable e )
      {
         return false;
      }
   }

   public boolean isExternalConversation()
   {
      // Skype conversations count as external even if markAsExternalConversation was never called.
      return itsIsExternalConversation || itsIsSkypeConversation;
   }

   public void leave()
   {
      itsApplication.leaveConversation( this );
   }

   public void kill(IConversationEndedCallback aConversationKilledCallback)
   {
      // For web conversations, web-session listeners are told of the end and comms leaves the
      // conversation before the callback; the callback runs in every case.
      if(isWebConversation())
      {
         itsApplication.getWebSessionListenerNotifier().notifyOfEnd( this );
         itsComms.leave( this );
      }
      aConversationKilledCallback.conversationEnded( this );
   }

   @Override
   public boolean isWorthDisplayingInRecentList()
   {
      return itsConversationHistory.isWorthDisplayingInRecentList();
   }

   public void markAsLoadHistoryOnDemand()
   {
      itsConversationHistory.markAsLoadHistoryOnDemand();
   }

   @Override
   public void loadSummary( ChatSummaryClientInfo aLastMessageSummary )
   {
      itsConversationHistory.loadSummary( aLastMessageSummary );
   }

   @Override
   public Date getMostRecentMessageTimestamp()
   {
      // A web conversation with no messages yet takes its recent-activity time from the session's
      // creation date.
      if ( isWebConversation() && !hasMessages() )
         return itsWebSession.getCreatedDate();

      return itsConversationHistory.getMostRecentMessageTimestamp();
   }

   public boolean hasMessages()
   {
      return itsConversationHistory.hasMessages();
   }

   private boolean isValidMessageToAdd( Message aMessage )
   {
      if ( aMessage == null )
      {
         return false;
      }

      if ( aMessage.getType() == Message.MessageType.ChatMessage && aMessage.isBlank() )
      {
         return false;
      }

      return true;
   }

   private boolean isValidMessageTextToAdd( String aMessage )
   {
      if (aMessage == null ||aMessage.length() == 0 )
      {
         return false;
      }

      return true;
   }

   @Override
   public boolean areAllParticipantsCallableBySkype()
   {
      Collection<IPerson> theParticipants = itsParticipants.getParticipants();
      // An empty conversation is reported as not callable; participants that are not Contacts are
      // skipped rather than failing the check.
      if ( theParticipants.isEmpty() )
         return false;

      IContactConnectionsStore theContactConnectionsStore = itsApplication.getUserPrivateData().getContactConnectionsStore();
      for ( IPerson theIPerson : theParticipants )
      {
         if ( theIPerson instanceof Contact )
         {
            Contact theContact = (Contact) theIPerson;

            if ( !theContact.isCallableUsingSkype( theContactConnectionsStore ) )
               return false;
         }
      }

      return true;
   }

   @Override
   public boolean isSkypeConversation()
   {
      return itsIsSkypeConversation;
   }

   public void markAsSkypeConversation()
   {
      itsIsSkypeConversation = true;
   }

   @Override
   public IConversationCall getConversationCall()
   {
      return itsConversationCall;
   }

   @Override
   public UserNotification getFeatureStatusNotification()
   {
      return itsFeatureStatusNotification;
   }

   public void setFeatureStatusNotification( UserNotification aFeatureStatusNotification )
   {
      itsFeatureStatusNotification = aFeatureStatusNotification;
   }

   public List<SkypeContact> getRecipientsAsSkypeContactsExcludingMe()
   {
      // Recipients that are not Contacts are skipped; each Contact is replaced by the Skype
      // contact linked to it through the connections store.
      Collection<IPerson> theRecipients = itsParticipants.getParticipants();
      List<SkypeContact> theSkypeContacts = new ArrayList<SkypeContact>( theRecipients.size() );
      for ( IPerson theRecipient : theRecipients )
      {
         if ( theRecipient instanceof Contact )
         {
            theSkypeContacts.add( getAssociatedSkypeContact( (Contact) theRecipient ) );
         }
      }
      return theSkypeContacts;
   }

   private SkypeContact getAssociatedSkypeContact( Contact aContact )
   {
      IContactConnectionsStore theContactConnectionsStore = itsApplication.getUserPrivateData().getContactConnectionsStore();

      UserId theSkypeUserId = aContact.getConnectedSkypeContactUserId( theContactConnectionsStore );

      return (SkypeContact) itsApplication.getContactStore().findByUserId( theSkypeUserId );
   }

   public boolean isFeatureBlocked()
   {
      return itsIsFeatureBlocked;
   }

   public void setFeatureBlocked( boolean aIsBlocked )
   {
      itsIsFeatureBlocked = aIsBlocked;
   }

   public void setMeetingVoiceConferencing( MeetingVoiceConferencing aVoiceDetails )
   {
      // The voice details go to the conference call created in the full constructor.
      itsConferenceCall.setDetails( aVoiceDetails );
   }

   public IConferenceCall getConferenceCall()
   {
      return itsConferenceCall;
   }

   public MeetingWebConferencing getWebConferencingDetails()
   {
      // Returns null for a conversation that has no web session.
      return isWebConversation() ? itsWebSession.getMeetingWebConferencing() : null;
   }
}
