/*
 * A share request awaiting an answer, with accept and decline plus the requester, its conversation
 * and when it was made.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.Date;

public interface IPendingShareRequest
{

    void accept();

    void decline();

    IPerson getRequester();

    IConversation getConversation();

    Date getRequestTime();

}
