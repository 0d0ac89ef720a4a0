package com.peldevik.client.comms.mediarelay.sharer.feedback;

/**
 * Encapsulates the standard components of the sent ScreenShare header.
 */
public class ScreenShareHeader {
    /**
     * Store a copy of the header bytes for use with the equals method.
     */
    private byte[] itsBytes;

    /**
     * When was this object created in milliseconds? - This can be used to calculate
     * how long a header has been alive for.
     */
    private long itsCreationTimeInMs;

    /**
     * In a multi-participant conversation, this value is initially set to the 
     * number of participants. Then as each one of them signals that they have
     * received an image - this value is decremented. Once it reaches zero, we
     * then need to add the confirmation times to the total values in 
     * StoredScreenShareHeaders.
     */
    private int itsNumberOfParticipants;

    /**
     * Constructor.
     * 
     * @param theBytes                Grab the ScreenShare header from these raw bytes.
     * @param theNumberOfParticipants How many participants need to confirm receipt.
     */
    public ScreenShareHeader(byte[] theBytes, int theNumberOfParticipants) {
        // Only the first 5 bytes identify an image; any remaining header bytes are ignored for
        // matching.
        itsBytes = new byte[5];
        System.arraycopy(theBytes, 0, itsBytes, 0, itsBytes.length);
        itsNumberOfParticipants = 0;
        // The count may be zero when there are no participants; the first matching feedback then
        // takes it negative, which remove still treats as complete.
        itsNumberOfParticipants = theNumberOfParticipants;
    }

    /**
     * Determines if 2 ScreenShare headers are equal or not. They are equal
     * if their header bytes represent the same ScreenShare image.
     * 
     * @param theHeader The other header to compare with.
     * @return           True if the headers are equal.
     */
    public boolean equals(ScreenShareHeader theHeader) {
        for (int i = 0; i < 5; i++) {
            if (itsBytes[i] != theHeader.itsBytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * When was the header created in milliseconds?
     * 
     * @return Number of milliseconds from creation.
     */
    public long getCreationTimeInMs() {
        return itsCreationTimeInMs;
    }

    /**
     * Sets the creation time.
     * 
     * @param theCreationTime Number of milliseconds to use for creation time.
     */
    public void setCreationTimeInMs(long theCreationTime) {
        itsCreationTimeInMs = theCreationTime;
    }

    /**
     * Returns how many participants still need to confirm receipt of the
     * header associated with this screenshare image.
     * 
     * @return How many participants still haven't signalled receipt of the
     *         image associated with this header.
     */
    public int getNumberOfParticipants() {
        return itsNumberOfParticipants;
    }

    /**
     * Indicates that 1 of the expected number of participants have now signaled that 
     * they have received an image. If number of participants reaches zero then the 
     * user is ready to receive a new image.
     */
    public void decrementParticipants() {
        itsNumberOfParticipants--;
    }

    /**
     * For debugging purposes, it is often useful to see exactly what's in
     * a ScreenShareHeader.
     * 
     * @return Textual representation of the header bytes.
     */
    public String toString() {
        StringBuffer theBuffer = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            theBuffer.append(itsBytes[i] + ",");
        }

        return theBuffer.toString();
    }
}
