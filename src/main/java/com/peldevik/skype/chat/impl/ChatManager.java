/*
 * Tracks chats and their messages over a text command channel, caching each chat by its id and by
 * the set of its members other than the current user. Public calls build command strings such as
 * CHAT CREATE or CHATMESSAGE, send them through the connector and parse the replies, while
 * chatChanged and chatMessageChanged take property changes reported for chats and messages. Both
 * paths go through getOrCreateChat, which loads a chat's activity time, members and, unless a
 * client workaround is on, its messages the first time its id is seen. Listeners hear of new chats
 * and of received or sent messages until cleanUp empties the listener list.
 */
package com.peldevik.skype.chat.impl;

import com.peldevik.skype.chat.SkypeChatListener;
import com.peldevik.skype.chat.SkypeChatManager;
import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.SkypeChat;
import com.peldevik.skype.datatypes.SkypeChatMessage;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.impl.SkypeUtils;
import com.peldevik.skype.roster.SkypeRoster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChatManager implements SkypeChatManager {
    private static final Logger LOGGER = Logger.getLogger(ChatManager.class.getName());
    private SkypeConnector connector;
    private SkypeRoster roster;
    /**
     * Chats by chat id, filled only in getOrCreateChat, so each id maps to one chat object and
     * later lookups return that same instance.
     */
    private Map<String, SkypeChat> existingChats;
    /**
     * Chats keyed by the hash code of their member set without the current user, letting startChat
     * reuse a chat with the same people.
     */
    private Map<Integer, SkypeChat> chatMembersToExistingChat;
    /**
     * Ids of messages sent through sendChatMessage, which chatMessageChanged skips on SENT; ids
     * are only ever added, never removed.
     */
    private List<Integer> sentMessageIds;
    private List<SkypeChatListener> chatListeners;

    /**
     * Set for a Mac OS X client on protocol 2.8.0.x; getActiveChats then splits the reply on
     * single spaces instead of comma-space.
     */
    private boolean needActiveChatsResponseWorkaround;
    /**
     * Set in the same case; getOrCreateChat then skips loading a new chat's message history.
     */
    private boolean needChatMessagesWorkaround;
    /**
     * Set for a Mac OS X client on protocol 5.x; getActiveChats then returns an empty list without
     * querying.
     */
    private boolean needActiveChatsNotSupportedWorkaround;


    public ChatManager(SkypeConnector connector, SkypeRoster roster, String protocolVersion) throws SkypeException {
        this.connector = connector;
        this.roster = roster;
        this.connector.setChatManager(this);
        // Flags must be set before any chat is loaded, since getOrCreateChat and getActiveChats
        // read them.
        configureBodgeFlags(protocolVersion);
        existingChats = new HashMap<String, SkypeChat>();
        chatMembersToExistingChat = new HashMap<Integer, SkypeChat>();
        sentMessageIds = new ArrayList<Integer>();
        chatListeners = new ArrayList<SkypeChatListener>();
    }


    @Override
    public SkypeChat startChat(List<SkypeUser> members) throws SkypeException {
        // Copies the list so removing the current user leaves the caller's list unchanged.
        members = new ArrayList<SkypeUser>(members);
        members.remove(roster.getCurrentUser());

        // Lookup is keyed by the hash code of the set of members with the current user removed;
        // getOrCreateChat also removes the current user before storing its key.
        SkypeChat existingChat = chatMembersToExistingChat.get(new HashSet<SkypeUser>(members).hashCode());
        if (existingChat != null) {
            return existingChat;
        }

        // For members with ids id1 and id2 this builds "CHAT CREATE id1, id2, " before the last
        // separator is cut.
        StringBuilder sb = new StringBuilder(64);
        sb.append("CHAT CREATE ");

        for (SkypeUser user : members) {
            sb.append(user.getSkypeId());
            sb.append(", ");
        }

        // Delete trailing comma
        sb.delete(sb.length() - 2, sb.length());

        // The reply is read as "CHAT <id> ...": the first "CHAT " is stripped and the id runs up
        // to the next space; with no space left, indexOf gives -1 and substring throws.
        String response = connector.sendCommand(sb.toString()).replaceFirst("CHAT ", "");
        String chatId = response.substring(0, response.indexOf(" "));

        // raiseEvents is false, so a chat created here fires no chatCreated event.
        return getOrCreateChat(chatId, false);
    }

    @Override
    public SkypeChatMessage sendChatMessage(SkypeChat chat, String message) throws SkypeException {
        StringBuilder sb = new StringBuilder();
        sb.append("CHATMESSAGE ");
        sb.append(chat.getChatId());
        sb.append(" ");
        sb.append(message);
        String response = connector.sendCommand(sb.toString());
        response.replaceFirst("CHATMESSAGE ", "");
        // For a reply such as "CHATMESSAGE 42 STATUS SENDING", the id is the second word ("42")
        // and the status is everything after the third space ("SENDING").
        int messageIdOffset = response.indexOf(" ") + 1;
        int statusOffset = response.indexOf(" ", messageIdOffset) + 1;
        statusOffset = response.indexOf(" ", statusOffset) + 1;
        String messageId = response.substring(messageIdOffset, response.indexOf(" ", messageIdOffset));
        String status = response.substring(statusOffset);

        // A non-numeric id makes parseInt throw NumberFormatException before anything is added to
        // the chat.
        SkypeChatMessage chatMessage = new SkypeChatMessage(Integer.parseInt(messageId), chat.getChatId());
        chatMessage.setBody(message);
        chatMessage.setFrom(roster.getCurrentUser());
        chatMessage.setStatus(SkypeChatMessage.MessageStatus.getStatusByApiName(status));
        // Both the message time and the chat's last activity use the local clock, not a value from
        // the client.
        chatMessage.setTimestamp(new Date());
        chat.addChatMessage(chatMessage);
        chat.setLastActivityTimestamp(new Date());

        // Recorded so the later SENT notification for this id neither adds the message again nor
        // fires chatMessageSent.
        sentMessageIds.add(Integer.parseInt(messageId));

        return chatMessage;
    }

    @Override
    public void markMessageAsRead(SkypeChatMessage message) throws SkypeException {
        // Only the client's SEEN state changes; the local SkypeChatMessage object is left as it
        // is.
        SkypeUtils.sendSetCommand(connector, "CHATMESSAGE", Integer.toString(message.getMessageId()), "SEEN", null);
    }

    @Override
    public void fetchChatHistory(SkypeChat chat) throws SkypeException {
        // A chat holding any message at all is treated as fetched, whatever added that message.
        if (chat.getChatMessages().size() != 0) {
            // Chat history already fetched
            return;
        }

        String chatId = chat.getChatId();
        SkypeChatMessage message;

        String chatMessagesResponse = SkypeUtils.sendGetQuery(connector, "CHAT", chatId, "CHATMESSAGES");
        // An empty reply means no messages; without this check split would give one empty id and
        // parseInt would throw.
        if (chatMessagesResponse.equals("")) {
            return;
        }

        // Ids arrive comma-space separated, and each costs five GET queries: timestamp, sender,
        // type, status and body.
        for (String messageId : chatMessagesResponse.split(", ")) {
            message = new SkypeChatMessage(Integer.parseInt(messageId), chatId);
            String timestamp = SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", messageId, "TIMESTAMP");
            message.setTimestamp(SkypeUtils.convertSkypeTimestampToDate(timestamp));

            String fromHandle = SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", messageId, "FROM_HANDLE");
            message.setFrom(roster.getUserBySkypeId(fromHandle));
            message.setType(SkypeChatMessage.MessageType.getStatusByApiName(SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", messageId, "TYPE")));
            message.setStatus(SkypeChatMessage.MessageStatus.getStatusByApiName(SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", messageId, "STATUS")));
            message.setBody(SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", messageId, "BODY"));

            chat.addChatMessage(message);
        }
    }

    @Override
    public SkypeChat getChatById(String chatId) {
        // Returns null for an id not yet loaded; no query is sent.
        return existingChats.get(chatId);
    }

    @Override
    public SkypeChat getOrCreateChatById(String chatId) throws SkypeException {
        // Loads and caches the chat if needed, without firing chatCreated.
        return getOrCreateChat(chatId, false);
    }

    @Override
    public void addChatListener(SkypeChatListener chatListener) {
        // No duplicate check, so a listener added twice is notified twice per event.
        chatListeners.add(chatListener);
    }

    @Override
    public void removeChatListener(SkypeChatListener chatListener) {
        chatListeners.remove(chatListener);
    }

    public List<SkypeChat> getActiveChats() throws SkypeException {
        if (needActiveChatsNotSupportedWorkaround) {
            LOGGER.log(Level.WARNING, "Disabling broken SEARCH ACTIVECHATS");
            return Collections.emptyList();
        }

        // Strips the leading "CHATS " and splits the rest into ids; unknown ids are loaded through
        // getOrCreateChat with no event.
        String response = SkypeUtils.sendSearchQuery(connector, "ACTIVECHATS").replaceFirst("CHATS ", "");
        if (response.equals("")) {
            return Collections.emptyList();
        }

        String delimiter = ", ";
        if (needActiveChatsResponseWorkaround) {
            LOGGER.log(Level.WARNING, "Using SEARCH ACTIVECHATS response bodge");
            delimiter = " ";
        }

        List<SkypeChat> chats = new ArrayList<SkypeChat>();
        for (String chatId : response.split(delimiter)) {
            chats.add(getOrCreateChat(chatId, false));
        }

        return chats;
    }

    @Override
    public List<SkypeChat> getMissedChats() throws SkypeException {
        // Same parsing as getActiveChats but always comma-space separated, with no workaround
        // applied.
        String response = SkypeUtils.sendSearchQuery(connector, "MISSEDCHATS").replaceFirst("CHATS ", "");
        if (response.equals("")) {
            return Collections.emptyList();
        }

        List<SkypeChat> missedChats = new ArrayList<SkypeChat>();
        for (String chatId : response.split(", ")) {
            missedChats.add(getOrCreateChat(chatId, false));
        }

        return missedChats;
    }


    public void chatChanged(final String id, String propName, String propValue) {
        try {
            // raiseEvents is true, so a chat first seen here fires chatCreated once it is loaded.
            SkypeChat chat = getOrCreateChat(id, true);
            if (propName.equals("MEMBERS")) {
                boolean membersHaveChanged = false;

                // MEMBERS values are space-separated ids; only users not already in the chat are
                // added, so a repeated notification adds nothing.
                for (String member : propValue.split(" ")) {
                    SkypeUser user = roster.getUserBySkypeId(member);
                    // The list names the current user too, whom the chat's members leave out.
                    if (user != roster.getCurrentUser() && !chat.getChatMembers().contains(user)) {
                    	membersHaveChanged = true;
                        chat.addChatMember(roster.getUserBySkypeId(member));
                    }
                }
            }
        }
        catch (SkypeException e) {
            e.printStackTrace();
        }
    }


    public void chatMessageChanged(int id, String propName, String propValue) {
        // Changes to any property other than STATUS are ignored.
        if (propName.equals("STATUS")) {
            try {
                if (propValue.equals("RECEIVED")) {
                    // The user has received a chat message
                    SkypeChatMessage chatMessage = fetchChatMessage(id);
                    SkypeChat chat = getOrCreateChat(chatMessage.getChatId(), true);
                    chat.addChatMessage(chatMessage);
                    // Only received messages move the chat's last activity time in this method.
                    chat.setLastActivityTimestamp(new Date());
                    fireChatMessageReceivedEvent(chatMessage);
                }
                else if (propValue.equals("SENT")) {
                    // The user has sent a chat message
                    if (sentMessageIds.contains(id)) {
                        return;
                    }
                    SkypeChatMessage chatMessage = fetchChatMessage(id);
                    SkypeChat chat = getOrCreateChat(chatMessage.getChatId(), true);
                    chat.addChatMessage(chatMessage);
                    fireChatMessageSentEvent(chatMessage);
                }
            }
            catch (SkypeException e) {
                e.printStackTrace();
            }
        }
    }


    public void cleanUp() {
        // Make sure no more chat events are fired
        chatListeners = Collections.emptyList();
    }


    private void configureBodgeFlags(String protocolVersion) {
        if (System.getProperty("os.name").startsWith("Mac OS X")) {
            // Bodges for the Skype OSX client
            if (protocolVersion.matches("^2\\.8\\.0\\..*$")) {
                needActiveChatsResponseWorkaround = true;
                needChatMessagesWorkaround = true;
            } else if (protocolVersion.matches("^5\\..*$")) {
                needActiveChatsNotSupportedWorkaround = true;
            }
        }
    }


    /**
     * The outer check skips the lock for cached ids; the inner check, under the lock on
     * existingChats, keeps two callers that both missed from building the same chat twice.
     */
    private SkypeChat getOrCreateChat(String chatId, boolean raiseEvents) throws SkypeException {
        if (!existingChats.containsKey(chatId)) {
            synchronized (existingChats) {
                if (!existingChats.containsKey(chatId)) {
                    SkypeChat chat = new SkypeChat(chatId);
                    Set<SkypeUser> chatMembers = new HashSet<SkypeUser>();

                    // Each new chat costs an ACTIVITY_TIMESTAMP and a MEMBERS query, plus one
                    // CHATMESSAGES query and five per message when history is loaded.
                    Date lastActivityTimestamp = SkypeUtils.convertSkypeTimestampToDate(SkypeUtils.sendGetQuery(connector, "CHAT", chatId, "ACTIVITY_TIMESTAMP"));
                    chat.setLastActivityTimestamp(lastActivityTimestamp);

                    for (String member : SkypeUtils.sendGetQuery(connector, "CHAT", chatId, "MEMBERS").split(" ")) {
                        chatMembers.add(roster.getUserBySkypeId(member));
                    }
                    // MEMBERS includes the current user, who is removed so the set matches the key
                    // startChat looks up.
                    chatMembers.remove(roster.getCurrentUser());

                    chat.setChatMembers(chatMembers);

                    if (needChatMessagesWorkaround) {
                        LOGGER.log(Level.WARNING, "Using GET CHAT xxx CHATMESSAGES bodge");
                    }
                    else {
                        String chatMessagesResponse = SkypeUtils.sendGetQuery(connector, "CHAT", chatId, "CHATMESSAGES");
                        if (!chatMessagesResponse.equals("")) {
                            for (String messageId : chatMessagesResponse.split(", ")) {
                                SkypeChatMessage chatMessage = fetchChatMessage(Integer.parseInt(messageId));
                                chat.addChatMessage(chatMessage);
                            }
                        }
                    }

                    // The event fires before the chat is stored, so a listener calling getChatById
                    // for it still gets null.
                    if (raiseEvents) {
                        fireChatCreatedEvent(chat);
                    }

                    existingChats.put(chatId, chat);
                    // Keyed by the member set's hash code, the same value startChat computes for
                    // its lookup.
                    chatMembersToExistingChat.put(chatMembers.hashCode(), chat);
                }
            }
        }

        return existingChats.get(chatId);
    }


    /**
     * Five separate GET queries; the message status is not read here, so it is left unset.
     */
    private SkypeChatMessage fetchChatMessage(int chatMessageId) throws SkypeException {
        String chatId = SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", Integer.toString(chatMessageId), "CHATNAME");
        String fromHandle = SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", Integer.toString(chatMessageId), "FROM_HANDLE");
        String message = SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", Integer.toString(chatMessageId), "BODY");
        String timestamp = SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", Integer.toString(chatMessageId), "TIMESTAMP");
        String messageType = SkypeUtils.sendGetQuery(connector, "CHATMESSAGE", Integer.toString(chatMessageId), "TYPE");

        SkypeChatMessage chatMessage = new SkypeChatMessage(chatMessageId, chatId);
        chatMessage.setBody(message);
        chatMessage.setFrom(roster.getUserBySkypeId(fromHandle));
        chatMessage.setType(SkypeChatMessage.MessageType.getStatusByApiName(messageType));
        chatMessage.setTimestamp(SkypeUtils.convertSkypeTimestampToDate(timestamp));
        return chatMessage;
    }


    private void fireChatCreatedEvent(SkypeChat chat) {
        // Looping over a copy lets a listener add or remove listeners during its callback without
        // a ConcurrentModificationException.
        List<SkypeChatListener> listenerListCopy = new ArrayList<SkypeChatListener>(chatListeners);
        for (SkypeChatListener chatListener : listenerListCopy) {
            chatListener.chatCreated(chat);
        }
    }


    private void fireChatMessageReceivedEvent(SkypeChatMessage chatMessage) {
        List<SkypeChatListener> listenerListCopy = new ArrayList<SkypeChatListener>(chatListeners);
        for (SkypeChatListener chatListener : listenerListCopy) {
            chatListener.chatMessageReceived(chatMessage);
        }
    }


    private void fireChatMessageSentEvent(SkypeChatMessage chatMessage) {
        List<SkypeChatListener> listenerListCopy = new ArrayList<SkypeChatListener>(chatListeners);
        for (SkypeChatListener chatListener : listenerListCopy) {
            chatListener.chatMessageSent(chatMessage);
        }
    }
}
