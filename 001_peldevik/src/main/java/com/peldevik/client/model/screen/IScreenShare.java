/*
 * Describes one screen share tied to a conversation. It offers state queries (valid, sharing,
 * closing, paused, fastest mode), reports who shares and who controls, and has operations to end,
 * pause, resume, request, release or retake control and choose an application to share.
 * getPendingRequest and getPendingControlRequests expose requests that are still awaiting an
 * answer.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.platform.IApplicationSharingSupport;

import java.util.List;

public interface IScreenShare
{

    boolean isValid();

    boolean isSharing();

    boolean isClosing();

    boolean isSharingOrWaitingForOthersToAccept();

    boolean isMeSharing();

    IPerson getController();

    IPerson getSharer();

    void end();

    IPendingShareRequest getPendingRequest();

    void requestControl();

    void releaseControl();

    IRemoteControl getRemoteControlSender();

    void setScreenMode(boolean highQuality);

    /**
     * Raw List, so the element type is not declared here and callers must cast each element.
     */
    List getPendingControlRequests();

    void retakeControl();

    void pause();

    void resume();

    boolean isFastestScreenSharingMode();

    boolean isScreenSharingPaused();

    void sendRequestToJoinShareIfPersonNotInIt(IPerson user);

    void setApplicationSharing(IApplicationSharingSupport.RunningApplicationData application);

    String getFeatureLimitStatus();

    String getFeatureLimitMessage();

    IConversation getConversation();

}
