/*
 * Models one chat conversation: its participants, who is typing, its message history, a voice
 * call, and whether it is a web, external or Skype conversation. Messages, signals and read
 * markers go out through the XMPP chat comms. History is loaded lazily: getHistory answers a
 * callback at once from cached detail, or later when the comms layer calls loadHistory or
 * onLoadHistoryFailure. Incoming messages enter through addMessage, which may adjust the first
 * message, marks it read if this is the active conversation, timestamps it and notifies listeners.
 * Equality and hashing use only the conversation id.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationHistoryCallback;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.IVoiceCall;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.call.VoiceCall;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.time.ISystemTimeSource;
import com.peldevik.common.time.SystemTimeSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Conversation implements IConversation {
    private final ConversationId itsConversationId;
    private final ConversationHistory itsConversationHistory = new ConversationHistory();
    private final IParticipantList itsParticipants = new ParticipantList();
    private final List itsTypers = new ArrayList();
    /**
     * False only for the no-argument placeholder.
     */
    private boolean itsIsValid = true;
    private Application itsApplication;
    private final VoiceCall itsVoiceCall = new VoiceCall();
    /**
     * Lowest packet version reported for this conversation. Integer.MAX_VALUE means none has been
     * reported yet, so the first report always replaces it.
     */
    private int itsMinimumPeldevikXmppPacketVersion = Integer.MAX_VALUE;

    private WebSession itsWebSession;
    private boolean itsIsConversationClosedByInitiator = false;
    private IXmppChatComms itsComms;
    private boolean itsIsExternalConversation = false;
    private boolean itsIsSkypeConversation = false;
    private NewMessageListenerNotifier itsNewMessageListenerNotifier;
    private ConversationListenerNotifier itsConversationListenerNotifier;
    /**
     * Callback to answer when the pending history fetch ends. It may be a chain that wraps several
     * waiting callers.
     */
    private IConversationHistoryCallback itsConversationHistoryCallback;

    /**
     * Defaults to the system clock; setSystemTimeSource swaps in another source for stamping
     * messages that lack a timestamp.
     */
    private ISystemTimeSource itsSystemTimeSource = new SystemTimeSource();
    private InitialMucMessageBodger itsInitialMucMessageBodger;
    private IConversationCall itsConversationCall;

    /**
     * Copies the given participants into the conversation's own list, sets the text used for
     * added-to-conversation history entries, and links the voice call to this conversation and to
     * the conference bridge manager.
     */
    public Conversation(ConversationId aConversationId, List aParticipants,
            IXmppChatComms aComms, Application aApplication, IResources aResources,
            WebSession aWebSession, ConversationListenerNotifier aConversationListenerNotifier,
            NewMessageListenerNotifier aNewMessageListenerNotifier,
            ConferenceBridgeManager aCallManager,
            IConversationCall aConversationCall) {
        itsConversationId = aConversationId;
        itsApplication = aApplication;
        itsComms = aComms;
        itsWebSession = aWebSession;
        itsNewMessageListenerNotifier = aNewMessageListenerNotifier;
        itsConversationListenerNotifier = aConversationListenerNotifier;
        itsConversationCall = aConversationCall;

        for (Iterator iter = aParticipants.iterator(); iter.hasNext();) {
            IPerson participant = (IPerson) iter.next();
            itsParticipants.add(participant);
        }
        itsConversationHistory.setAddToConversationIncludeMessageText(
                aResources.formatString("messages.info.addedtoconversation", ""));

        ((VoiceCall) itsVoiceCall).setConversation(this);
        ((VoiceCall) itsVoiceCall).setConferenceBridgeManager(aCallManager);
    }

    /**
     * Builds a placeholder that isValid reports as false. The comms, application, web session and
     * notifiers stay null, while the history, participant list and voice call are still created by
     * their field initialisers.
     */
    public Conversation() {
        itsIsValid = false;
        itsConversationId = new ConversationId("INVALID_CONVERSATION");
    }

    public void setSystemTimeSource(ISystemTimeSource aSystemTimeSource) {
        itsSystemTimeSource = aSystemTimeSource;
    }

    public void setInitialMucMessageBodger(InitialMucMessageBodger aInitialMucMessageBodger) {
        itsInitialMucMessageBodger = aInitialMucMessageBodger;
    }

    public void markAsExternalConversation() {
        itsIsExternalConversation = true;
    }

    public WebSession getWebSession() {
        return itsWebSession;
    }

    public void contactJoined(IPerson aPerson) {
        itsParticipants.add(aPerson);
    }

    public void contactLeft(IPerson aPerson) {
        removeUser(aPerson);
    }

    public boolean isValid() {
        return itsIsValid;
    }

    public ConversationId getConversationId() {
        return itsConversationId;
    }

    /**
     * A leaving user is also dropped from the typers list, so they are no longer counted as
     * typing.
     */
    private void removeUser(IPerson aUser) {
        itsParticipants.remove(aUser);
        itsTypers.remove(aUser);
    }

    public IParticipantList getRecipients() {
        return itsParticipants;
    }

    /**
     * Answers synchronously when full detail is already loaded; otherwise the callback fires
     * later, once the fetch ends.
     */
    public void getHistory(IConversationHistoryCallback aChatHistoryCallback) {
        if (itsConversationHistory.isDetailAvailable()) {
            List messages = itsConversationHistory.getMessageCollection();
            aChatHistoryCallback.onChatHistoryAvailable(messages);
        } else {
            loadHistoryOnDemand(aChatHistoryCallback);
        }
    }

    private void loadHistoryOnDemand(IConversationHistoryCallback aChatHistoryCallback) {
        // Only one fetch runs at a time; a second request while fetching is chained so its
        // callback is told when that fetch completes.
        if (itsConversationHistory.isDetailAvailableOrBeingFetched() == false) {
            // Storing the first caller's callback and marking the history as awaiting a response
            // sends every later caller down the chaining branch until the fetch ends.
            itsConversationHistoryCallback = aChatHistoryCallback;
            itsConversationHistory.markAwaitingLoadHistoryResponse();
            itsComms.fetchChatHistory(itsParticipants.getContacts(), this);
        } else {
            // Example: if A starts the fetch and B then C ask during it, B's wrapper calls A then
            // B, and C's wraps that one, so completion notifies A, B and C in the order they
            // asked.
            final IConversationHistoryCallback previous = itsConversationHistoryCallback;
            itsConversationHistoryCallback = new IConversationHistoryCallback() {
                public void onChatHistoryAvailable(List messages) {
                    if (previous != null) {
                        previous.onChatHistoryAvailable(messages);
                    }
                    aChatHistoryCallback.onChatHistoryAvailable(messages);
                }

                public void onChatHistoryLoadFailure() {
                    if (previous != null) {
                        previous.onChatHistoryLoadFailure();
                    }
                    aChatHistoryCallback.onChatHistoryLoadFailure();
                }
            };
        }
    }

    /**
     * Called by the comms layer with the fetched messages; the stored callback, if any, then
     * receives the whole message collection.
     */
    public void loadHistory(List aChatMessages) {
        itsConversationHistory.loadHistory(aChatMessages);
        notifyClientOfHistoryAvailable();
    }

    /**
     * Records the failure in the history first, then tells the stored callback, if any.
     */
    public void onLoadHistoryFailure() {
        itsConversationHistory.onLoadHistoryFailed();
        if (itsConversationHistoryCallback != null) {
            itsConversationHistoryCallback.onChatHistoryLoadFailure();
        }
    }

    private void notifyClientOfHistoryAvailable() {
        if (itsConversationHistoryCallback != null) {
            List messages = itsConversationHistory.getMessageCollection();
            itsConversationHistoryCallback.onChatHistoryAvailable(messages);
        }
    }

    /**
     * isInitialMessage is decided before anything is added, so only a message arriving into an
     * empty history reaches the initial-message adjustment. That adjustment and the read marking
     * still run for a message whose body is null or empty, which is then not stored.
     */
    public void addMessage(Message aMessage) {
        boolean isInitialMessage = hasMessages() == false;
        if (isInitialMessage) {
            handleIntialMessage(aMessage);
        }
        if (itsApplication.isActiveConversation(this)) {
            aMessage.markAsRead();
        }
        if (isValidMessageToAdd(aMessage)) {
            addLocalTimestampIfNoTimestampPresent(aMessage);
            itsConversationHistory.addMessage(aMessage);
            notifyNewMessageOccurred(aMessage);
        }
    }

    /**
     * With no bodger set, the first message is kept unchanged; otherwise the bodger gets the
     * message and the last read sequence number.
     */
    private void handleIntialMessage(Message aMessage) {
        if (itsInitialMucMessageBodger != null) {
            MessageSequenceNumber lastReadMessageSequenceNumber = itsConversationHistory.getLastReadMessageSequenceNumber();
            itsInitialMucMessageBodger.bodgeInitialMessageIfNeeded(aMessage, lastReadMessageSequenceNumber);
        }
    }

    private void notifyNewMessageOccurred(Message aMessage) {
        itsNewMessageListenerNotifier.notifyOfNewMessage(this, aMessage);
    }

    /**
     * Two conversations are equal when their ids are equal, whatever their participants or
     * history.
     */
    public boolean equals(Object aObj) {
        if (aObj == null) {
            return false;
        }
        if (aObj instanceof Conversation == false) {
            return false;
        }

        Conversation other = (Conversation) aObj;
        return itsConversationId.equals(other.itsConversationId);
    }

    public int hashCode() {
        return itsConversationId.hashCode();
    }

    /**
     * Null or empty text is ignored. Otherwise the send waits for history; then the text goes out
     * over comms, and a local copy, timestamped and already marked read, is appended to the
     * history and announced to listeners.
     */
    public void sendMessage(final String aMessageBody) {
        final Conversation that = this;
        if (isValidMessageTextToAdd(aMessageBody)) {
            getHistory(new IConversationHistoryCallback() {
                public void onChatHistoryAvailable(List aChatMessages) {
                    itsComms.sendMessage(that, aMessageBody);
                    Message message = createMessage(aMessageBody);
                    itsConversationHistory.addMessage(message);
                    notifyNewMessageOccurred(message);
                }

                // A failed history load still sends the message, by running the success path with
                // an empty list that the path does not read.
                public void onChatHistoryLoadFailure() {
                    onChatHistoryAvailable(new ArrayList());
                }
            });
        }
    }

    private Message createMessage(String aMessageBody) {
        Message message = new Message(itsApplication.getCurrentUser(), aMessageBody);
        addLocalTimestampIfNoTimestampPresent(message);
        message.markAsRead();
        return message;
    }

    /**
     * A message keeps any valid timestamp it already has; only a missing or invalid one is
     * replaced with the time source's current time.
     */
    public void addLocalTimestampIfNoTimestampPresent(Message aMessage) {
        if (aMessage.hasValidTimestamp() == false) {
            aMessage.setTimestamp(itsSystemTimeSource.getSystemTime());
        }
    }

    public void sendSignal(XmppSignalPacket aPacket) {
        itsComms.sendSignal(this, aPacket);
    }

    public void addContactsToConversation(Collection aJids) {
        itsComms.addUsersToConversation(this, aJids);
    }

    public void becomeDisinterestedInThisConversation() {
    }

    public boolean hasUnreadMessages() {
        return itsConversationHistory.hasUnreadMessages();
    }

    /**
     * Messages are marked read before the read notification, so it can see that none are unread.
     * The server is told only if the last-read marker moved, and the start of the range is sent as
     * null.
     */
    public void markAllMessagesAsRead() {
        itsConversationHistory.markAllMessagesAsRead();
        notifyConversationReadEvent();
        LastReadMarkerInfo lastReadMarkerInfo = itsConversationHistory.getLastReadMarkerInfo();
        if (lastReadMarkerInfo.hasChanged()) {
            itsComms.markMessagesAsRead(
                    this, null, lastReadMarkerInfo.getLastReadMessageSequenceNumber());
        }
    }

    /**
     * Listeners hear of a read only once no unread messages remain, so reading one of several
     * unread messages notifies no one.
     */
    private void notifyConversationReadEvent() {
        if (hasUnreadMessages() == false) {
            itsConversationListenerNotifier.notifiyOfConversationRead(this);
        }
    }

    /**
     * Unlike markAllMessagesAsRead, this passes the new last-read sequence number as both ends of
     * the range.
     */
    public void markMessageRead(Message aMessage) {
        itsConversationHistory.markMessageRead(aMessage);
        notifyConversationReadEvent();
        LastReadMarkerInfo lastReadMarkerInfo = itsConversationHistory.getLastReadMarkerInfo();
        if (lastReadMarkerInfo.hasChanged()) {
            itsComms.markMessagesAsRead(this, lastReadMarkerInfo.getLastReadMessageSequenceNumber(),
                    lastReadMarkerInfo.getLastReadMessageSequenceNumber());
        }
    }

    public void setLastReadMessageSequenceNumber(MessageSequenceNumber aMessageSequenceNumber) {
        itsConversationHistory.setLastReadMessageSequenceNumber(aMessageSequenceNumber);
    }

    /**
     * Keeps the minimum: reports of 4, then 2, then 3 leave 2 until a reset restores
     * Integer.MAX_VALUE.
     */
    public void addPeldevikXmppPacketVersion(int aPeldevikXmppPacketVersion) {
        if (aPeldevikXmppPacketVersion < itsMinimumPeldevikXmppPacketVersion) {
            itsMinimumPeldevikXmppPacketVersion = aPeldevikXmppPacketVersion;
        }
    }

    public int getLowestPeldevikXmppPacketVersion() {
        return itsMinimumPeldevikXmppPacketVersion;
    }

    public void resetLowestPeldevikXmppPacketVersion() {
        itsMinimumPeldevikXmppPacketVersion = Integer.MAX_VALUE;
    }

    public boolean isWebConversation() {
        return itsWebSession != null;
    }

    /**
     * For a conversation with no web session, the && stops after isWebConversation, so the null
     * session is never dereferenced.
     */
    public boolean isWebConversationStartedByMe() {
        return isWebConversation() && itsWebSession.isInitiatedByMe();
    }

    public void setIsConversationClosedByInitiator(boolean aIsConversationClosedByInitiator) {
        itsIsConversationClosedByInitiator = aIsConversationClosedByInitiator;
    }

    public boolean isConversationClosedByInitiator() {
        return itsIsConversationClosedByInitiator;
    }

    /**
     * An empty participant list gives true; a single available participant makes it false.
     */
    public boolean isEveryOneOffline() {
        Iterator participants = itsParticipants.getParticipants().iterator();
        while (participants.hasNext()) {
            IPerson participant = (IPerson) participants.next();
            if (ContactUtil.isAvailable(participant)) {
                return false;
            }
        }
        return true;
    }

    public boolean isScreenSharing() {
        try {
            return itsApplication.getScreenShareFor(this).isSharingOrWaitingForOthersToAccept();
        } catch (Throwable exc) {
            // any failure looking up the screen share counts as not sharing
        }

        return false;
    }

    /**
     * A Skype conversation counts as external even if markAsExternalConversation was never called.
     */
    public boolean isExternalConversation() {
        return itsIsExternalConversation || itsIsSkypeConversation;
    }

    /**
     * Switching conversations clears the voice call's cached state.
     */
    public void onConversationSwitch() {
        itsVoiceCall.invalidateCache();
    }

    public IVoiceCall getVoiceCall() {
        return itsVoiceCall;
    }

    public void leave() {
        itsApplication.leaveConversation(this);
    }

    public void kill() {
        itsComms.end(this);
    }

    public boolean isWorthDisplayingInRecentList() {
        return itsConversationHistory.isWorthDisplayingInRecentList();
    }

    public void markAsLoadHistoryOnDemand() {
        itsConversationHistory.markAsLoadHistoryOnDemand();
    }

    public void loadSummary(ChatSummaryClientInfo aChatSummary) {
        itsConversationHistory.loadSummary(aChatSummary);
    }

    public Date getMostRecentMessageTimestamp() {
        return itsConversationHistory.getMostRecentMessageTimestamp();
    }

    public boolean hasMessages() {
        return itsConversationHistory.hasMessages();
    }

    /**
     * A null message is rejected, as is one whose body is null or empty.
     */
    private boolean isValidMessageToAdd(Message aMessage) {
        if (aMessage == null) {
            return false;
        }
        return isValidMessageTextToAdd(aMessage.getBody());
    }

    private boolean isValidMessageTextToAdd(String aMessageText) {
        boolean isValidBody = (aMessageText == null || aMessageText.length() == 0) == false;
        return isValidBody;
    }

    /**
     * These three web-session getters return null for a non-web conversation instead of throwing.
     */
    public String getWebSessionPassword() {
        if (itsWebSession == null) {
            return null;
        }
        return itsWebSession.getPassword();
    }

    public String getWebSessionLimitsStatus() {
        if (itsWebSession == null) {
            return null;
        }
        return itsWebSession.getLimitsStatus();
    }

    public String getWebSessionLimitsMessage() {
        if (itsWebSession == null) {
            return null;
        }
        return itsWebSession.getLimitsMessage();
    }

    public boolean isSkypeConversation() {
        return itsIsSkypeConversation;
    }

    public void markAsSkypeConversation() {
        itsIsSkypeConversation = true;
    }

    public IConversationCall getConversationCall() {
        return itsConversationCall;
    }
}
