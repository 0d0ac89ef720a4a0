package com.peldevik.client.comms.mediarelay;

/**
 * This interface defines how an event is notified when the media relay connection is successful.
 * 
 */
public interface IMediaRelayConnectionSuccessfulListener {
    /**
     * This function of type void is responsible for notifying an event when the media relay connection is successful.
     */
    public abstract void  mediaRelayShareeConnectionSuccessful();
}
