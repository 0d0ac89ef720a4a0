/*
 * Stands in for IScreenShare when no share exists, so callers can use the share API without a real
 * share. Every action method does nothing and every boolean query reports false. Object getters
 * return null, except getRemoteControlSender, which returns a new NullRemoteControlSender.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharee.NullRemoteControlSender;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IApplicationSharingSupport;

import java.awt.Dimension;
import java.util.List;

/**
 * Null implementation for {@link IScreenShare}.
 */
public class NullScreenShare implements IScreenShare {

    public void end() {
        // Do nothing
    }

    public IPerson getSharer() {
        return null;
    }

    public IPerson getController() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so callers that iterate the result must check for
     * null first.
     */
    public List getPendingControlRequests() {
        return null;
    }

    public IPendingShareRequest getPendingRequest() {
        return null;
    }

    public boolean isSharing() {
        return false;
    }

    public boolean isSharingOrWaitingForOthersToAccept() {
        return false;
    }

    public boolean isMeSharing() {
        return false;
    }

    /**
     * Reporting false lets callers tell this placeholder apart from a real share without checking
     * its type.
     */
    public boolean isValid() {
        return false;
    }

    public void releaseControl() {
        // Do nothing
    }

    public void requestControl() {

    }

    public void requestToShare() {
        // Do nothing
    }

    public void retakeControl() {
        // Do nothing
    }

    public void setScreenMode(boolean fullScreen) {
        // Do nothing
    }

    public void pause() {
        // Do nothing
    }

    public void resume() {
        // Do nothing
    }

    /**
     * Unlike the other getters this never returns null; each call builds a new
     * NullRemoteControlSender, so results of two calls are distinct objects.
     */
    public IRemoteControl getRemoteControlSender() {
        return new NullRemoteControlSender();
    }

    public void scaleOneToOne() {
        // Do nothing
    }

    public void scaleToFit(Dimension aDimension) {
        // Do nothing
    }

    public boolean isFastestScreenSharingMode() {
        return false;
    }

    public boolean isScreenSharingPaused() {
        return false;
    }

    public void sendRequestToJoinShareIfPersonNotInIt(IPerson aFrom) {
        // Do nothing
    }

    public void setApplicationSharing(IApplicationSharingSupport.RunningApplicationData appToShare) {
        // Do nothing
    }

    public String getFeatureLimitMessage() {
        return null;
    }

    public String getFeatureLimitStatus() {
        return null;
    }

    /**
     * Code reading the conversation of a share must handle null when the share is this
     * placeholder.
     */
    public IConversation getConversation() {
        return null;
    }

    @Override
    public boolean isClosing() {
        return false;
    }

}
