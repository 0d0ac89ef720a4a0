package com.peldevik.client.comms.skype.dummy;

import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.model.skype.ISkypeConnectionListener;
import com.peldevik.client.platform.PlatformDrivenActions;

public class NullSkype implements ISkype {

    public void addConnectionListener(ISkypeConnectionListener aListener) {
        // Do nothing
    }

    /**
     * Ignored, so no connection listener is ever called back.
     */
    public void connect(boolean useCom, boolean atStartup) {
        // Do nothing
    }

    public void disconnect() {
        // Do nothing
    }

    public boolean isConnectingOrSynchronising() {
        // We're never connecting, nor are we synchronised
        return false;
    }

    public boolean isInstalled() {
        return false;
    }

    public boolean isSynchronised() {
        // As for isConnectingOrSynchronising
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public void removeConnectionListener(ISkypeConnectionListener aListener) {
        // Do nothing
    }

    public void setPlatformDrivenActions(PlatformDrivenActions aPlatformDrivenActions) {
        // Ignore the platform driven actions for this implementation
    }

    public boolean isOnACall() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

}
