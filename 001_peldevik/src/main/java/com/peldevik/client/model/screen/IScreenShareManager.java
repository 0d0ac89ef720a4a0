/*
 * Coordinates screen shares across conversations. It can start a share or a show-me request for a
 * conversation, look up the share for a conversation, end every share, and report whether any
 * share is active. It accepts listeners for status, show-me, show-status and start/stop events.
 * The image grabber and the remote control receiver are supplied through setters.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.notifiers.IShowScreenShareStatusListener;

import java.util.Collection;

public interface IScreenShareManager
{

    boolean isSharing();

    boolean isSharingOrWaitingForOthersToAccept();

    void requestToShare(IConversation aConversation, boolean aWithControl);

    void showMe(IConversation aConversation, Contact aRequestee);

    void endAllSharing();

    IScreenShare getScreenShareFor(IConversation aConversation);

    void addShareStatusListener(IScreenShareStatusListener aScreenShareStatusListener);

    void addShowMeRequestListener(IShowMeRequestListener aShowMeRequestListener);

    void addShowScreenShareStatusListener(IShowScreenShareStatusListener aShowScreenStatusListener);

    void addShareStartStopListener(IScreenShareStartStopListener aScreenShareStartStopListener);

    /**
     * Status listeners are the only kind with a remove method in this interface; the other
     * listener kinds can only be added here.
     */
    void removeShareStatusListener(IScreenShareStatusListener aShowScreenStatusListener);

    void setImageGrabber(IImageGrabber aImageGrabber);

    void setRemoteControlListener(IRemoteControl aRemoteControlListener);

    /**
     * Raw Collection, so callers must cast its elements.
     */
    Collection getSharingConversations();
}
