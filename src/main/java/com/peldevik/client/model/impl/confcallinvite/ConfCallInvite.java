/*
 * Holds the voice-conferencing details of one conference call invite; the invite manager stores
 * one per conversation and reads it back to detect duplicates and to resend.
 */
package com.peldevik.client.model.impl.confcallinvite;

import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

public class ConfCallInvite {
    private MeetingVoiceConferencing itsMeetingVoiceConferencing;

    public ConfCallInvite(MeetingVoiceConferencing itsMeetingVoiceConferencing) {
        this.itsMeetingVoiceConferencing = itsMeetingVoiceConferencing;
    }

    public MeetingVoiceConferencing getMeetingVoiceConferencing() {
        return itsMeetingVoiceConferencing;
    }

}
