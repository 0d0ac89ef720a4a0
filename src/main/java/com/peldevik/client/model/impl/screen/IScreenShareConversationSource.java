package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IConversation;

/**
 * An object that offers access to the {@link IConversation} with which it's associated.
 */
public interface IScreenShareConversationSource {

    /**
     * Returns the conversation this object is tied to.
     */
    IConversation getConversation();

}
