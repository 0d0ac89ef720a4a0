/*
 * Holds the two voice conferencing PINs of an account, one for participants and one for
 * moderators, as plain strings that stay null until set.
 */
package com.peldevik.common.model.accountinfo;

public class VoiceConferencingAccountInfo
{	
    private String itsParticipantPin;
    private String itsModeratorPin;

    public String getParticipantPin() {
        return itsParticipantPin;
    }
    public void setParticipantPin(String participantPin) {
        itsParticipantPin = participantPin;
    }
    public String getModeratorPin() {
        return itsModeratorPin;
    }
    public void setModeratorPin(String moderatorPin) {
        itsModeratorPin = moderatorPin;
    }
}
