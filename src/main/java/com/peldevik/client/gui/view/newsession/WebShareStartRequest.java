/*
 * Carries the options for one web share start to WebShareStarter.findOrCreateWebShare: the
 * participants, optional web and voice meeting details, the screen sharing type and several flags.
 * A new request asks about screen sharing and about closing an existing share; it needs no
 * confirmation, is not cancelled and is not attached to an existing share. cancel,
 * dontAskAboutClosingExisting, addParticipantsToExisting and setScreenSharingType can only move a
 * flag away from its default. setIsRequireScreenShareConfirmation is the only setter that takes
 * either value.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.screen.ScreenSharingType;

import java.util.Collection;

public class WebShareStartRequest {

    private boolean itsIsCancelled = false;
    private boolean itsIsRequireScreenShareConfirmation = false;
    private boolean itsIsAskAboutScreenSharing = true;
    private boolean itsAskAboutClosingExisting = true;
    private boolean itsIsAddToExisting = false;

    /**
     * Stays None until setScreenSharingType receives a non-null value.
     */
    private ScreenSharingType itsScreenSharingType = ScreenSharingType.None;

    private Collection<IPerson> itsParticipants;
    private MeetingWebConferencing itsMeetingDetails;
    private MeetingVoiceConferencing itsVoiceConferencing;

    /**
     * @return true if the request was cancelled.
     */
    public boolean isCancelled() {
        return itsIsCancelled;
    }

    /**
     * @return false if the screen sharing type has been preset.
     */
    public boolean isAskAboutScreenSharing() {
        return itsIsAskAboutScreenSharing;
    }

    public boolean isAskAboutCloseExisting() {
        return itsAskAboutClosingExisting;
    }

    public boolean isRequireScreenShareConfirmation() {
        return itsIsRequireScreenShareConfirmation;
    }

    /**
     * @return true if should be attached to existing screen share.
     */
    public boolean isAddParticipantsToExisting() {
        return itsIsAddToExisting;
    }

    /**
     * @return true if there are details for the web sharing meeting.
     */
    public boolean hasAllocatedMeetingDetails() {
        // Both the details object and its meeting PIN must be present. A details object whose PIN
        // is null gives false.
        return itsMeetingDetails != null && itsMeetingDetails.getMeetingPin() != null;
    }

    public MeetingWebConferencing getMeetingDetails() {
        return itsMeetingDetails;
    }

    public MeetingVoiceConferencing getVoiceConferencing() {
        return itsVoiceConferencing;
    }

    public void setVoiceConferencing(MeetingVoiceConferencing conferencing) {
        itsVoiceConferencing = conferencing;
    }

    /**
     * @return true if voice conferencing details are set.
     */
    public boolean hasAllocatedVoiceConferencing() {
        // The same rule applies to voice: an object with a null attendee PIN counts as not
        // allocated.
        return itsVoiceConferencing != null && itsVoiceConferencing.getAttendeePin() != null;
    }

    public Collection<IPerson> getParticipants() {
        return itsParticipants;
    }

    /**
     * @return the requested screen sharing type.
     */
    public ScreenSharingType getScreenSharingType() {
        return itsScreenSharingType;
    }

    /**
     * @return the screen sharing type to start.
     */
    public ScreenSharingType getTypeOfScreenSharingToStart() {
        // Reads the same field as getScreenSharingType.
        return itsScreenSharingType;
    }

    public void cancel() {
        itsIsCancelled = true;
    }

    public void dontAskAboutClosingExisting() {
        itsAskAboutClosingExisting = false;
    }

    public void setIsRequireScreenShareConfirmation(final boolean isRequireScreenShareConfirmation) {
        itsIsRequireScreenShareConfirmation = isRequireScreenShareConfirmation;
    }

    public void setMeetingDetails(final MeetingWebConferencing meetingDetails) {
        itsMeetingDetails = meetingDetails;
    }

    public void setParticipants(final Collection<IPerson> participants) {
        // The collection is stored as given, not copied, so later changes made by the caller show
        // through getParticipants.
        itsParticipants = participants;
    }

    public void addParticipantsToExisting(Collection<IPerson> participants) {
        setParticipants(participants);
        itsIsAddToExisting = true;

    }

    public void setScreenSharingType(ScreenSharingType screenSharingType) {
        // A null type is ignored, which leaves the type and the ask flag unchanged. Any real type
        // both presets the type and turns off asking.
        if (screenSharingType == null) {
            return;
        }
        itsIsAskAboutScreenSharing = false;
        itsScreenSharingType = screenSharingType;

    }
}
