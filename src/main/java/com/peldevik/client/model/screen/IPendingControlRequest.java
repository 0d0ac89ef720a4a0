/*
 * A request from another person to take control, with accept and decline plus the requester and
 * its conversation.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

public interface IPendingControlRequest
{

    void accept();

    void decline();

    IPerson getRequester();

    IConversation getConversation();

}
