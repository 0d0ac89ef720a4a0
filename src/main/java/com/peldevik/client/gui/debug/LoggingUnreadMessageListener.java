/*
 * Logs at FINE level whether unread messages exist, with one fixed line for each of the two
 * callbacks.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IUnreadMessageListener;

public class LoggingUnreadMessageListener
    extends LoggingListenerBase
    implements IUnreadMessageListener
{
    public void hasNoUnreadMessages()
    {
        log("Unread messages: " + "NO");
    }

    public void hasUnreadMessages()
    {
        log("Unread messages: " + "YES");
    }
}
