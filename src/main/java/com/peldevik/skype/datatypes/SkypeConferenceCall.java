package com.peldevik.skype.datatypes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Groups calls by conference id; the calls are held in a hash set by object identity, because
 * SkypeCall does not override equals.
 */
public class SkypeConferenceCall {

    private int conferenceCallId;
    private Set<SkypeCall> calls;

    /**
     * Create a new Skype conference call
     */
    public SkypeConferenceCall() {
        this.calls = new HashSet<SkypeCall>();
    }

    /**
     * ID that uniquely identifies this conference call
     *
     * @return the conference call identifier
     */
    public int getConferenceCallId() {
        return conferenceCallId;
    }

    /**
     * Set the ID that uniquely identifies this conference call
     *
     * @param conferenceCallId conference call identifier
     */
    public void setConferenceCallId(int conferenceCallId) {
        this.conferenceCallId = conferenceCallId;
    }

    /**
     * Add a call to this conference call
     *
     * @param call a new call to add to this conference call
     */
    public void addCall(SkypeCall call) {
        // Adding the same call object twice keeps a single entry.
        calls.add(call);
    }

    /**
     * Remove a call from this conference call
     *
     * @param call a call to remove from this conference call
     */
    public void removeCall(SkypeCall call) {
        calls.remove(call);
    }

    /**
     * The list of all current call being conferenced together
     *
     * @return the list of current calls
     */
    public Set<SkypeCall> getCalls() {
        // Read-only view that reflects later changes.
        return Collections.unmodifiableSet(calls);
    }

    @Override
    public String toString() {
        StringBuilder build = new StringBuilder("SkypeConferenceCall: ");
        build.append("id [");
        build.append(conferenceCallId);
        build.append("] calls ");
        build.append(calls);

        return build.toString();
    }
}
