/*
 * Do-nothing IScreenShare used where no real share exists: every command has an empty body, every
 * boolean query returns false, and most object getters return null. Callers can hold this instead
 * of a null share reference. They must still null-check results such as getSharer, getController,
 * getConversation and getPendingRequest.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharee.NullRemoteControlSender;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IApplicationSharingSupport;

import java.awt.Dimension;
import java.util.List;

public class NullScreenShare implements IScreenShare {
    public void end() {
    }

    public IPerson getSharer() {
        return null;
    }

    public IPerson getController() {
        return null;
    }

    /**
     * Returns null rather than an empty list, so iterating the result without a null check throws
     * NullPointerException.
     */
    public List<IPendingControlRequest> getPendingControlRequests() {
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
     * Returns false, like isSharing, so any caller that gates on either method treats this object
     * as having no share.
     */
    public boolean isValid() {
        return false;
    }

    public void releaseControl() {
    }

    public void requestControl() {
    }

    public void requestToShare() {
    }

    public void retakeControl() {
    }

    public void setScreenMode(boolean aScreen) {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Unlike most object getters here, this returns a new NullRemoteControlSender on each call
     * instead of null, so callers can call methods on the result directly.
     */
    public IRemoteControl getRemoteControlSender() {
        return new NullRemoteControlSender();
    }

    public void scaleOneToOne() {
    }

    public void scaleToFit(Dimension aScreenSize) {
    }

    public boolean isFastestScreenSharingMode() {
        return false;
    }

    public boolean isScreenSharingPaused() {
        return false;
    }

    public void sendRequestToJoinShareIfPersonNotInIt(IPerson aPerson) {

    }

    public void setApplicationSharing(IApplicationSharingSupport.RunningApplicationData aSelectedItem) {
    }

    public String getFeatureLimitMessage() {
        return null;
    }

    public String getFeatureLimitStatus() {
        return null;
    }

    public IConversation getConversation() {
        return null;
    }

    public boolean isClosing() {
        return false;
    }

    public boolean isPresentMode() {
        return false;
    }

    public void setPresentMode(boolean presentMode) {

    }

    public IApplicationSharingSupport.RunningApplicationData getApplicationSharing() {
        return null;
    }

    public boolean hasShownSlowViewerWarning() {
        return false;
    }

    public void setHasShownSlowViewerWarning(boolean b) {
    }

    public boolean isAutomaticallyBeginShare() {
        return false;
    }

    public void informUserThenEnd() {
    }

    public boolean isYG3Share() {
        return false;
    }

    public void setDisplayToShare(int display) {
    }

    public void setScreenShareSource(IScreenShareSource aScreenShareSource) {
    }

    /**
     * Returns a new NullScreenShareSource on each call, so chained calls such as
     * getScreenShareSource().getDisplay() yield 0 rather than throwing.
     */
    public IScreenShareSource getScreenShareSource() {
        return new NullScreenShareSource();
    }

    public void changeScreenShareSource(IScreenShareSource aScreenShareSource) {
    }
}
