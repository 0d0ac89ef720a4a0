package com.peldevik.skype;

import com.peldevik.skype.datatypes.UserStatus;

/**
 * An interface which allows other classes to monitor the Skype connection status
 *
 */
public interface SkypeConnectionListener {

    /**
     * Fired when Skype starts connecting to the network
     */
    void skypeConnecting();

    /**
     * Fired when Skype starts synchronising contacts with the network. This might take a while.
     */
    void skypeSynchronising();

    /**
     * Fired when Skype is completely synchronised with the network
     */
    void skypeSynchronised();

    /**
     * Fired when Skype disconnects from the network. Not necessarily fired when the Skype process stops.
     */
    void skypeDisconnected();

    /**
     * Fired whenever the JAVA API failed to connect to the Skype process.
     */
    void connectToSkypeFailed();

    /**
     * Fired whenever the attempt to connect to the Skype process was refused by the user.
     */
    void connectToSkypeRefused();

    /**
     * Fired whenever a connection attempt is pending.
     */
    void connectToSkypePending();

    /**
     * Fired when the Skype C API sends an unhandled notification
     * @param notification the unhandled notification
     */
    void receivedUnhandledNotification(String notification);

    /**
     * Fired whenever the current user's status changes
     * @param status the user's new status
     */
    void currentUserStatusChanged(UserStatus status);
}
