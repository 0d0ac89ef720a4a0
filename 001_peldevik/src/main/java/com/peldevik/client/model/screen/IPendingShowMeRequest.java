/*
 * Represents a show-me request still awaiting an answer: accept takes a flag for whether control
 * is granted, decline refuses, and getters give the requester, conversation and request time.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.Date;

public interface IPendingShowMeRequest
{
    void accept(boolean mayControl);

    void decline();

    IPerson getRequester();

    IConversation getConversation();

    Date getRequestTime();
}
