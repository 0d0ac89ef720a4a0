package com.peldevik.client.comms.mediarelay;

/**
 * This interface defines how the protocol level of the screen sharing is to be treated.
 * 
 */
public interface IScreenShareProtocolLevel {
    /**
     * This function is responsible for checking if only the 24-bit RGB PNG is supported.
     * 
     * @return A boolean stating if only the 24-bit RGB PNG is supported.
     */
    public abstract boolean             isOnly24bitRgbPngSupported();

    /**
     * This function is responsible for checking if feedback is supported.
     * 
     * @return A boolean stating whether feedback is supported.
     */
    public abstract boolean isFeedbackSupported();
}
