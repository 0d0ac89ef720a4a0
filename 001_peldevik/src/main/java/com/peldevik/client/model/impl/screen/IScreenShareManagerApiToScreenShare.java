/*
 * Narrows the screen share manager to the services a ScreenShare uses: sharing state, current user
 * and presence, the status notifier, image grabbing, remote control, message body reformatting,
 * resources, and acquiring and releasing media relays, plus reporting a finished share and showing
 * status messages.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.CurrentUserPresence;
import com.peldevik.client.model.impl.notifiers.ScreenShareStatusListenerNotifier;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.util.resources.IResources;

/**
 * ScreenShareManager services available to ScreenShare objects.
 */
public interface IScreenShareManagerApiToScreenShare {

    boolean isSharing();

    void shareFinished(IScreenShare share);

    CurrentUserPresence getCurrentUserPresence();

    CurrentUser getCurrentUser();

    ScreenShareStatusListenerNotifier getStatusNotifier();

    IImageGrabber getImageGrabber();

    IRemoteControl getRemoteControlListener();

    SignalMessageBodyReformatter getMessageBodyReformatter();

    IResources getResources();

    /**
     * A relay request is tied to a relay address, the requesting ScreenShare and its participant
     * list; releaseMediaRelay takes the same address and ScreenShare.
     */
    void requestMediaRelay(String aRelayAddress, boolean aForceRelay, boolean aSecure, ScreenShare aScreenShare, IParticipantList aParticipantsList);

    /**
     * Releases the media relay used by the given ScreenShare.
     * @param aRelayAddress relay's network layer address
     * @param aScreenShare ScreenShare instance that has the relay
     */
    void releaseMediaRelay(String aRelayAddress, ScreenShare aScreenShare);

    /**
     * The status call carries the share, its conversation and a reply conversation JID as a plain
     * String.
     */
    void showScreenShareStatus(String aMessage, String aReplyConversationJid, IScreenShare aShare, IConversation aConversation);

}
