package com.peldevik.skype.datatypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder for one call; the participant list is owned by the caller once passed to
 * setParticipants.
 */
public class SkypeCall {

    private int callId;
    private int conferenceId;
    private Date startTime;
    private int duration;
    private CallType type;
    private SkypeUser host;
    private List<SkypeUser> participants;
    private CallStatus status;

    /**
     * Create a new Skype call
     */
    public SkypeCall() {
        // Starts with an empty list so getParticipants never returns null unless null is set
        // later.
        this.participants = new ArrayList<SkypeUser>();
    }

    /**
     * Unique identifier of this call
     *
     * @return the call identifier
     */
    public int getCallId() {
        return callId;
    }

    /**
     * Set the unique identifier of this call
     *
     * @param callId call identifier
     */
    public void setCallId(int callId) {
        this.callId = callId;
    }

    /**
     * Unique identifier of this call's conference if it is in a conference
     *
     * @return the conference identifier
     */
    public int getConferenceId() {
        return conferenceId;
    }

    /**
     * Set the unique identifier of this call's conference
     *
     * @param conferenceId the conference identifier
     */
    public void setConferenceId(int conferenceId) {
        this.conferenceId = conferenceId;
    }

    /**
     * Is this call part of a conference
     *
     * @return true if the call is in a conference, false otherwise
     */
    public boolean isConferenceCall() {
        // Zero is treated as "no conference", so a conference whose identifier is 0 would be
        // reported as a plain call.
        return (conferenceId != 0);
    }

    /**
     * Time this call was started
     *
     * @return the call start timestamp
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Set the time this call was started
     *
     * @param startTime the call start timestamp
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Duration of this call
     *
     * @return the duration of this call
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Set the call duration
     *
     * @param duration the call duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Type of this call
     *
     * @return the type of this call, all call directions are from the current user's vantage point
     */
    public CallType getType() {
        return type;
    }

    /**
     * Type of this call
     *
     * @param type the type of this call, all call directions are from the current user's vantage point
     */
    public void setType(CallType type) {
        this.type = type;
    }

    /**
     * Host of the call
     *
     * @return the host of this call
     */
    public SkypeUser getHost() {
        return host;
    }

    /**
     * Set the host of this call
     *
     * @param host the host of this call
     */
    public void setHost(SkypeUser host) {
        this.host = host;
    }

    /**
     * List of user participating in this call or conference
     *
     * @return the list of users participating in this call or conference
     */
    public List<SkypeUser> getParticipants() {
        // Returns the live list itself, so changes made by the caller alter this call's
        // participants.
        return participants;
    }

    /**
     * Set the list of user participating in this call or conference
     *
     * @param participants call/conference participants
     */
    public void setParticipants(List<SkypeUser> participants) {
        this.participants = participants;
    }

    /**
     * Current call status
     *
     * @return current call status
     */
    public CallStatus getStatus() {
        return status;
    }

    /**
     * Current call status
     *
     * @param status current call status
     */
    public void setStatus(CallStatus status) {
        this.status = status;
    }

    /**
     * True if this call is in the process of being connected/hosted
     *
     * @return true if the call/conference is still being connected/hosted, false otherwise
     */
    public boolean isInProgress() {
        // Throws NullPointerException when no status has been set, because switching on a null
        // enum fails.
        switch (status) {
            case routing:
            case earlyMedia:
            case ringing:
            case inProgress:
            case onHold:
            // Unplaced counts as in progress along with the connecting and active states;
            // finished, failed and voicemail states do not.
            case unplaced:
                return true;
            default:
                return false;
        }
    }

    /**
     * True if this call is just beginning and attempting to contact participants
     *
     * @return true if this call is attempting to reach other participants, false otherwise
     */
    public boolean isRinging() {
        return (status == CallStatus.ringing);
    }

    /**
     * Is this call hosted by the current user, i.e. an outgoing call
     *
     * @return true if this is an outgoing Skype or PSTN call, false otherwise
     */
    public boolean isHostedByMe() {
        // False when the type is null or is either incoming type.
        return ((type == CallType.outgoingSkype) || (type == CallType.outgoingPSTN));
    }

    @Override
    public String toString() {
        StringBuilder build = new StringBuilder("Skype Call:");
        build.append("\n  ID: ");
        build.append(callId);
        build.append("\n  Start Time: ");
        build.append(startTime);
        build.append("\n  Duration: ");
        build.append(duration);
        build.append("\n  Type: ");
        build.append(type);
        build.append("\n  Host: ");
        build.append(host);
        build.append("\n  Participants: ");
        build.append(participants);
        build.append("\n  Status: ");
        build.append(status);
        build.append("\n  Conf ID: ");
        build.append(conferenceId);

        return build.toString();
    }

    /**
     * Available call states
     */
    public enum CallStatus {
        unplaced("UNPLACED"),
        routing("ROUTING"),
        earlyMedia("EARLYMEDIA"),
        failed("FAILED"),
        ringing("RINGING"),
        inProgress("INPROGRESS"),
        onHold("ONHOLD"),
        finished("FINISHED"),
        missed("MISSED"),
        refused("REFUSED"),
        busy("BUSY"),
        cancelled("CANCELLED"),
        transfering("TRANSFERRING"),
        transfered("TRANSFERRED"),
        vmBufferingGreeting("VM_BUFFERING_GREETING"),
        vmPlayingGreeting("VM_PLAYING_GREETING"),
        vmRecording("VM_RECORDING"),
        vmUploading("VM_UPLOADING"),
        vmSent("VM_SENT"),
        vmCancelled("VM_CANCELLED"),
        vmFailed("VM_FAILED"),
        waitingRedialCommand("WAITING_REDIAL_COMMAND"),
        redialPending("REDIAL_PENDING");

        private static final Map<String, CallStatus> STATUS_MAPPING;
        private String skypeApiName;

        static {
            STATUS_MAPPING = new HashMap<String, CallStatus>();
            for (CallStatus status : EnumSet.allOf(CallStatus.class)) {
                STATUS_MAPPING.put(status.getSkypeApiName(), status);
            }
        }

        CallStatus(String name) {
            this.skypeApiName = name;
        }

        public String getSkypeApiName() {
            return skypeApiName;
        }

        /**
         * Returns null for names not in the table.
         */
        public static CallStatus getStatusByApiName(String name) {
            return STATUS_MAPPING.get(name);
        }
    }

    /**
     * Available call types
     */
    public enum CallType {
        incomingSkype("INCOMING_P2P"),
        outgoingSkype("OUTGOING_P2P"),
        incomingPSTN("INCOMING_PSTN"),
        outgoingPSTN("OUTGOING_PSTN");

        private static final Map<String, CallType> TYPE_MAPPING;
        private String skypeApiName;

        static {
            TYPE_MAPPING = new HashMap<String, CallType>();
            for (CallType type : EnumSet.allOf(CallType.class)) {
                TYPE_MAPPING.put(type.getSkypeApiName(), type);
            }
        }

        CallType(String apiName) {
            this.skypeApiName = apiName;
        }

        public String getSkypeApiName() {
            return skypeApiName;
        }

        /**
         * Returns null for names not in the table.
         */
        public static CallType getTypeByApiName(String apiName) {
            return TYPE_MAPPING.get(apiName);
        }
    }
}
