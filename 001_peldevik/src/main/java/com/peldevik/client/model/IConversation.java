package com.peldevik.client.model;

import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.call.IVoiceCall;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Represents a single conversation between two or more people.
 */
public interface IConversation {

    /**
     * @return true if this conversation is valid
     */
    public boolean isValid();

    /**
     * @return List of IPersons that together represent the recipients in the
     *         conversation, not including the current user
     */
    public IParticipantList getRecipients();

    /**
     * @return true if something as been received
     */
    public boolean hasMessages();
    /**
     * Loads history asynchronously; the answer or failure arrives on the callback.
     */
    public void getHistory(IConversationHistoryCallback historyCallback);
    public void loadHistory(List messages);
    
    /**
     * @return the timestamp of the most recent message
     */
    public Date getMostRecentMessageTimestamp();
    

    /**
     * Sends a message to all users is the conversation
     */
    public void sendMessage(String body);
    public void addMessage(Message message);

    /**
     * @param contacts
     */
    public void addContactsToConversation(Collection contacts);


    /**
     * Permanently hides this conversation from the GUI that is displaying the conversation
     */
    public void becomeDisinterestedInThisConversation();

    /**
     * Remove yourself from this conversation
     */
    public void leave();

    /**
     * Voice call associated with this conversation
     */
    public IVoiceCall getVoiceCall();

    public void markAllMessagesAsRead();

    public void markMessageRead(Message message);

    public boolean hasUnreadMessages();
    
    public boolean isWebConversation();
    
    public boolean isWebConversationStartedByMe();
    public boolean isConversationClosedByInitiator();
    public boolean isEveryOneOffline();
    
    public boolean isScreenSharing();
    public boolean isExternalConversation();

    public boolean isSkypeConversation();
    
    public IConversationCall getConversationCall();
    
    public boolean isWorthDisplayingInRecentList();
    
    /**
     * Load summary information into this conversation 
     * @param summary
     */
    public void loadSummary(ChatSummaryClientInfo summary);
    
    /**
     * Send a signal packet
     * @param packet
     */
    public void sendSignal(XmppSignalPacket packet);
    
    /**
     * called when this conversation is switched, i.e. active
     */
    public void onConversationSwitch();
    /**
     * The oldest packet version supported among participants, which limits the features that can
     * be used.
     */
    public int getLowestPeldevikXmppPacketVersion();
    
    public void onLoadHistoryFailure();
    /**
     * These return the web session password and its limits status and message, which feed the
     * feature limits dialog.
     */
    public String getWebSessionPassword();
    public String getWebSessionLimitsStatus();
    public String getWebSessionLimitsMessage();
}
