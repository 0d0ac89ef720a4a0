/*
 * Single-method interface that reports a participant count as an int.
 */
package com.peldevik.client.comms.mediarelay;

public interface IScreenShareParticipantsSource {
    public abstract int getNumberOfParticipants();
}
