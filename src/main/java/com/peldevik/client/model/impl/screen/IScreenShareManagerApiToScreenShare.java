/*
 * Lists what a screen share session can ask of its manager: whether a share is running, the
 * current user and presence, the status notifier, the image grabber, the remote-control listener,
 * the message reformatter and the resources. A share reports its own end through shareFinished and
 * asks for a notification through showScreenShareNotification. It obtains and releases a media
 * relay by relay id, passing itself along with the id; a request also carries the sharing and
 * controlling flags, a screen scale and the participant list.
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

public interface IScreenShareManagerApiToScreenShare {
    boolean isSharing();

    void shareFinished(IScreenShare aIScreenShare);

    CurrentUserPresence getCurrentUserPresence();

    CurrentUser getCurrentUser();

    ScreenShareStatusListenerNotifier getStatusNotifier();

    IImageGrabber getImageGrabber();

    IRemoteControl getRemoteControlListener();

    SignalMessageBodyReformatter getMessageBodyReformatter();

    IResources getResources();

    void requestMediaRelay(String aRelayId, boolean aIsSharing, boolean aIsControlling, int aScreenScale, ScreenShare aShare, IParticipantList participants);

    void releaseMediaRelay(String aRelayId, ScreenShare aShare);

    void showScreenShareNotification(IScreenShare aIScreenShare, IConversation itsConversation);
}
