/*
 * Maps between ConversationId values and the thread field of Smack messages. A message counts as a
 * web session when its thread splits on ":" into exactly "websession" and a non-empty second part.
 * Only such messages yield a conversation id from their thread. Setting a thread writes the id's
 * string form.
 */
package com.peldevik.client.comms.xmpp.packet.utils;

import com.peldevik.client.model.impl.ConversationId;

import org.jivesoftware.smack.packet.Message;

public class ThreadedConversationUtils
{
    private static final String kWebSessionThreadMarker = "websession";

    public static boolean isWebSession(Message pMessage)
    {
        return getWebSessionGuid(pMessage) != null;
    }

    public static ConversationId getConversationFromThread(Message pMessage)
    {
        if (!isWebSession(pMessage))
            return null;
        // The whole thread string, marker included, goes to ConversationId, not only the part
        // after the colon.
        return getConversationFromThread(pMessage.getThread());
    }

    public static ConversationId getConversationFromThread(String pThread)
    {
        return new ConversationId(pThread);
    }

    public static String getThreadFromConversation(ConversationId pId)
    {
        return pId.toString();
    }

    public static void setThreadFromConversation(ConversationId pId, Message pMessage)
    {
        final String threadStr = getThreadFromConversation(pId);
        pMessage.setThread(threadStr);
    }

    /**
     * "websession:abc" gives "abc". "websession:" splits into one part, "chat:abc" has the wrong
     * marker, and "websession:a:b" has three parts, so all three give null.
     */
    private static String getWebSessionGuid(Message pMessage)
    {
        String thread = pMessage.getThread();
        if (thread == null)
            return null;
        String[] elements = thread.split(":");
        if (elements.length == 2 && kWebSessionThreadMarker.equals(elements[0]) && elements[1].length() != 0)
            return elements[1];
        return null;
    }
}
