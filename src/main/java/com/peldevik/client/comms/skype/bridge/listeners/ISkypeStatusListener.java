/*
 * Callbacks that track the link to Skype: connecting, synchronising and disconnection, the failed,
 * refused or pending results of connecting, and a catch-all for other notifications.
 */
package com.peldevik.client.comms.skype.bridge.listeners;

/**
 * Listener interface for Skype Status updates
 */
public interface ISkypeStatusListener {

    public void skypeConnecting();

    public void skypeSynchronising();

    public void skypeSynchronised();

    public void skypeDisconnected();

    public void connectToSkypeFailed();

    public void connectToSkypeRefused();

    public void connectToSkypePending();

    public void receivedUnhandledNotification(String inNotification);
}
