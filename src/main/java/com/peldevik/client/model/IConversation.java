/*
 * A conversation with its recipients, messages, read state, calls and web conferencing details.
 * History arrives asynchronously: getHistory() reports through IConversationHistoryCallback, while
 * loadHistory() and loadSummary() push data in. It also holds a feature status notification and a
 * feature-blocked flag that callers set and read.
 */
package com.peldevik.client.model;

import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.model.call.IConferenceCall;
import com.peldevik.client.model.call.IVoiceCall;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.common.model.usernotification.UserNotification;

import java.util.Date;
import java.util.List;

public interface IConversation {

    public boolean isValid();

    public IParticipantList getRecipients();

    public boolean hasMessages();

    /**
     * The messages or a load failure arrive through the callback, not as a return value.
     */
    public void getHistory(IConversationHistoryCallback callback);

    public void loadHistory(List<Message> messages);

    public Date getMostRecentMessageTimestamp();

    /**
     * Sends text, an extension, or both; addMessage() only puts a message into this conversation.
     */
    void sendMessage(String messageText);
    void sendMessage(IMessageExtension inviteExtension);

    void sendMessage(String messageText, IMessageExtension conferenceInviteExtension);
    void addMessage(Message message);

    void addContactsToConversation(List<IPerson> contacts);

    /**
     * Separate from leave(), which is declared next.
     */
    public void becomeDisinterestedInThisConversation();
    void leave();

    void markAllMessagesAsRead();
    /**
     * Marks one message as read; hasUnreadMessages() reflects these marks.
     */
    void markMessageRead(Message message);
    boolean hasUnreadMessages();

    boolean isWebConversation();
    public MeetingWebConferencing getWebConferencingDetails();

    boolean isWebConversationStartedByMe();
    boolean isConversationClosedByInitiator();

    boolean isEveryOneOffline();

    boolean isScreenSharing();

    boolean isExternalConversation();

    boolean isSkypeConversation();

    /**
     * The conference call and the conversation call are separate objects; getVoiceCall() below is
     * the bridge call.
     */
    IConferenceCall getConferenceCall();

    IConversationCall getConversationCall();

    boolean isWorthDisplayingInRecentList();

    void loadSummary(ChatSummaryClientInfo chatSummaryClientInfo);

    void onConversationSwitch();

    int getLowestPeldevikXmppPacketVersion();

    void onLoadHistoryFailure();

    UserNotification getFeatureStatusNotification();
    /**
     * The notification is stored alongside the feature-blocked flag below; each has its own
     * setter.
     */
    void setFeatureStatusNotification(UserNotification featureStatusNotification);

    boolean isFeatureBlocked();
    void setFeatureBlocked(boolean isFeatureBlocked);

    boolean areAllParticipantsCallableBySkype();

    List<SkypeContact> getRecipientsAsSkypeContactsExcludingMe();

    /**
     * The conference bridge call of this conversation.
     */
    IVoiceCall getVoiceCall();

    /**
     * The web session password and limits status and message are read as plain strings.
     */
    String getWebSessionPassword();
    String getWebSessionLimitsStatus();
    String getWebSessionLimitsMessage();

}
