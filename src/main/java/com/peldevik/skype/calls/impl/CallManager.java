package com.peldevik.skype.calls.impl;

import com.peldevik.skype.calls.SkypeCallListener;
import com.peldevik.skype.calls.SkypeCallManager;
import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.SkypeCall;
import com.peldevik.skype.datatypes.SkypeConferenceCall;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeAlreadyOnACallException;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.impl.SkypeUtils;
import com.peldevik.skype.roster.impl.Roster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages calls and conference call initiation. The listener interface should probably be
 * CallListener.
 * Is a map of all calls created this session by callIds.
 *
 *
 */
public class CallManager implements SkypeCallManager {

    private SkypeConnector connector;

    private Roster roster;

    /**
     * Currently in progress call. This is a convenience field. Will always refer to an object inside the calls map.
     */
    private SkypeCall inProgressCall;

    /**
     * A map of all calls that this user had or still has for that matter.
     */
    private Map<Integer, SkypeCall> calls;

    /**
     * A map of all conference calls this user had or still has for that matter.
     */
    private Map<Integer, SkypeConferenceCall> conferenceCalls;

    // Listeners who will receive messages from this conference call.
    private List<SkypeCallListener> callListeners;

    public CallManager(SkypeConnector theConnector, Roster theRoster) throws SkypeException {

        connector = theConnector;
        roster = theRoster;
        // The connector is registered before the maps and listener list exist. Any callback during
        // this call would hit null fields.
        connector.setCallManager(this);
        calls = new HashMap<Integer, SkypeCall>();
        conferenceCalls = new HashMap<Integer, SkypeConferenceCall>();
        callListeners = new ArrayList<SkypeCallListener>();
    }

    public void addCallListener(SkypeCallListener theListener) {
        callListeners.add(theListener);
    }

    public void removeCallListener(SkypeCallListener theListener) {
        callListeners.remove(theListener);
    }

    public List<SkypeCall> listAllCalls() {
        return new ArrayList<SkypeCall>(calls.values());
    }

    public SkypeCall getInProgressCall() {
        return inProgressCall;
    }

    public SkypeCall startCall(SkypeUser theUserToCall) throws SkypeException {
        List<SkypeUser> theUsersToCall = new ArrayList<SkypeUser>(1);
        theUsersToCall.add(theUserToCall);

        return startCall(theUsersToCall);
    }

    /**
     * Start a call with the following participants added to the call
     *
     * @param theUsersToCall Who to call
     * @return The call object
     */
    public SkypeCall startCall(List<SkypeUser> theUsersToCall) throws SkypeAlreadyOnACallException, SkypeException {
        if (inProgressCall != null) {
            throw new SkypeAlreadyOnACallException(inProgressCall);
        }

        StringBuilder targets = new StringBuilder();
        targets.append("CALL ");
        for (SkypeUser skypeUser : theUsersToCall) {
            targets.append(skypeUser.getSkypeId());
            // An empty user list leaves only "CALL ", which the two-char delete below trims to
            // "CAL".
            targets.append(", ");
        }

        // Remove the extra ", "
        targets.delete(targets.length() - 2, targets.length());

        String response = connector.sendCommand(targets.toString());
        // The response is expected to look like "CALL <id> ...". Without a space after the id,
        // indexOf returns -1 and substring throws.
        response = response.replaceFirst("CALL ", "");
        String callId = response.substring(0, response.indexOf(" "));

        // Creation may already set inProgressCall and fire callStarted. The assignment below makes
        // it the current call regardless of status.
        SkypeCall call = getOrCreateCall(Integer.parseInt(callId));
        inProgressCall = call;
        markCallAsSeen(call);

        return call;
    }

    public SkypeConferenceCall getConferenceCallForCall(SkypeCall theCall) throws SkypeException {
        if (!theCall.isConferenceCall()) {
            return null;
        } else {
            return getOrCreateConferenceCall(theCall.getConferenceId());
        }
    }

    /**
     * Ends all calls in a conference call
     * @param theCall The conference call we want to end
     */
    public void endConferenceCall(SkypeConferenceCall theCall) throws SkypeException {
        for (SkypeCall call : theCall.getCalls()) {
            endCall(call);
        }
    }

    public void answerCall(SkypeCall theCall) throws SkypeException {
        if (!theCall.isRinging()) {
            return;
        }

        SkypeUtils.sendSetCommand(connector, "CALL", Integer.toString(theCall.getCallId()), "STATUS", "INPROGRESS");
        markCallAsSeen(theCall);
    }

    public void endCall(SkypeCall theCall) throws SkypeException {
        if (!theCall.isInProgress()) {
            return;
        }

        SkypeUtils.sendSetCommand(
                connector, "CALL", Integer.toString(theCall.getCallId()), "STATUS", SkypeCall.CallStatus.finished.getSkypeApiName());

        // This is cleared here as well as by the STATUS callback, because the callback may arrive
        // late or never.
        if (theCall.equals(inProgressCall)) {
            inProgressCall = null;
        }

        markCallAsSeen(theCall);
    }

    public void markCallAsSeen(SkypeCall theCall) throws SkypeException {
        SkypeUtils.sendSetCommand(connector, "CALL", Integer.toString(theCall.getCallId()), "SEEN", null);
    }

    /**
     * Called by the connector to notify that a call has changed
     */
    public void callChanged(int theCallId, String theType, String theValue) {
        // Any event for an unknown id first runs several queries to build the call and fires
        // callStarted.
        try {
            SkypeCall call = getOrCreateCall(theCallId);
            if (call == null) {
                System.out.println("null");
            }

            if (theType.equals("DURATION")) {
                call.setDuration(Integer.parseInt(theValue));
                fireCallDurationUpdatedEvent(call);
                return;
            }
            else if (theType.equals("STATUS")) {
                call.setStatus(SkypeCall.CallStatus.getStatusByApiName(theValue));
                // Identity is compared with equals, so SkypeCall's equality decides whether the
                // tracked call matches.
                if (!call.isInProgress() && call.equals(inProgressCall)) {
                    inProgressCall = null;
                }
            }
            else if (theType.equals("CONF_PARTICIPANTS_COUNT")) {
                int conferenceParticipantCount = Integer.parseInt(theValue);
                List<SkypeUser> users = new ArrayList<SkypeUser>();

                // Set host to itsUser. In P2P HOST will show up later
                call.setHost(roster.getCurrentUser());

                for (int index = 0; index < conferenceParticipantCount; index++) {
                    String participantResponse = SkypeUtils.sendGetQuery(
                                   connector, "CALL", Integer.toString(theCallId),
                                   "CONF_PARTICIPANT", Integer.toString(index));
                    int indexOfFirstSpace = participantResponse.indexOf(" ");
                    // The reply is expected to be "<id> <role> ...". Without a second space,
                    // substring throws.
                    int indexOfSecondSpace = participantResponse.indexOf(" ", indexOfFirstSpace + 1);

                    String participantId = participantResponse.substring(0, indexOfFirstSpace);
                    String participantRole = participantResponse.substring(indexOfFirstSpace + 1, indexOfSecondSpace);

                    SkypeUser user = roster.getUserBySkypeId(participantId);
                    if (participantRole.equals("INCOMING_P2P")) {
                        call.setHost(user);
                    }
                    users.add(user);
                }
                call.setParticipants(users);
            }

            // STATUS and participant changes reach this point, but DURATION has already returned
            // after its own event.
            fireCallUpdatedEvent(call);
        } catch (SkypeException theExc) {
            theExc.printStackTrace();
        }
    }

    public void muteChanged() {
        if (inProgressCall != null) {
            fireCallUpdatedEvent(inProgressCall);
        }
    }

    /**
     * Removes reference to call listeners so they can be GCed.
     */
    public void cleanUp() {
        // An immutable empty list is used, so adding or removing a listener after cleanUp throws
        // UnsupportedOperationException.
        callListeners = Collections.emptyList();
    }

    private SkypeCall getOrCreateCall(int theCallId) throws SkypeException {
        // The map is a plain HashMap read outside the lock, so this double check does not make
        // reads thread-safe.
        if (!calls.containsKey(theCallId)) {
            synchronized (calls) {
                //  Race condition check
                if (!calls.containsKey(theCallId)) {
                    SkypeCall call = new SkypeCall();
                    List<SkypeUser> participants = new ArrayList<SkypeUser>();

                    String statusApiName =
                               SkypeUtils.sendGetQuery(connector, "CALL", Integer.toString(theCallId), "STATUS");
                    String typeApiName =
                               SkypeUtils.sendGetQuery(connector, "CALL", Integer.toString(theCallId), "TYPE");
                    int participantCount =
                               SkypeUtils.sendGetIntQuery(connector, "CALL", Integer.toString(theCallId), "CONF_PARTICIPANTS_COUNT");
                    int conferenceId =
                               SkypeUtils.sendGetIntQuery(connector, "CALL", Integer.toString(theCallId), "CONF_ID");

                    call.setHost(roster.getCurrentUser());
                    call.setCallId(theCallId);
                    call.setType(SkypeCall.CallType.getTypeByApiName(typeApiName));
                    call.setStatus(SkypeCall.CallStatus.getStatusByApiName(statusApiName));
                    call.setParticipants(participants);
                    call.setStartTime(new Date());

                    // Process participants
                    if (participantCount < 2) {
                        String partnerId =
                                   SkypeUtils.sendGetQuery(connector, "CALL", Integer.toString(theCallId), "PARTNER_HANDLE");
                        SkypeUser participant = roster.getUserBySkypeId(partnerId);

                        participants.add(participant);

                        // Conference id 0 means the call is not part of a conference.
                        if (conferenceId == 0) {
                            if (call.getType() == SkypeCall.CallType.incomingPSTN || call.getType() == SkypeCall.CallType.incomingSkype) {
                                call.setHost(participant);
                            }
                        }
                        else {
                            getOrCreateConferenceCall(conferenceId).addCall(call);
                            call.setConferenceId(conferenceId);
                        }
                    }
                    else {
                        for (int index = 0; index < participantCount; index++) {
                            String participantResponse = SkypeUtils.sendGetQuery(
                                           connector, "CALL", Integer.toString(theCallId),
                                           "CONF_PARTICIPANT", Integer.toString(index));
                            int indexOfFirstSpace = participantResponse.indexOf(" ");
                            int indexOfSecondSpace = participantResponse.indexOf(" ", indexOfFirstSpace + 1);

                            String participantId = participantResponse.substring(0, indexOfFirstSpace);
                            String participantRole = participantResponse.substring(indexOfFirstSpace + 1, indexOfSecondSpace);

                            SkypeUser user = roster.getUserBySkypeId(participantId);
                            participants.add(user);

                            if (participantRole.equals("INCOMING_P2P")) {
                                call.setHost(user);
                            }
                        }
                    }

                    // Set host so event handlers aren't strict
                    if (call.getType() == SkypeCall.CallType.incomingPSTN || call.getType() == SkypeCall.CallType.incomingSkype) {
                        call.setHost(call.getParticipants().get(0));
                    }
                    else {
                        call.setHost(roster.getCurrentUser());
                    }

                    // The call is stored before callStarted fires, so listeners that look it up
                    // find it.
                    calls.put(theCallId, call);

                    // Any in-progress call found here replaces the tracked current call.
                    if (call.isInProgress()) {
                        inProgressCall = call;
                    }
                    fireCallStartedEvent(call);
                }
            }
        }
        return calls.get(theCallId);
    }

    private SkypeConferenceCall getOrCreateConferenceCall(int theConferenceCallId) {
        if (!conferenceCalls.containsKey(theConferenceCallId)) {
            synchronized (conferenceCalls) {
                //  Race condition check
                if (!conferenceCalls.containsKey(theConferenceCallId)) {
                    SkypeConferenceCall conferenceCall = new SkypeConferenceCall();
                    conferenceCall.setConferenceCallId(theConferenceCallId);
                    conferenceCalls.put(theConferenceCallId, conferenceCall);
                }
            }
        }
        return conferenceCalls.get(theConferenceCallId);
    }

    // Event firing methods

    private void fireCallUpdatedEvent(SkypeCall theCall) {
        // By doing a for each loop on a cloned instead of an immutable (memory expensive),
        // we allow one listener to remove another in one of its handlers but still notify everyone about the event
        for (SkypeCallListener callListener : new ArrayList<SkypeCallListener>(callListeners)) {
            callListener.callUpdated(theCall);
        }
    }

    private void fireCallDurationUpdatedEvent(SkypeCall theCall) {
        // By doing a for each loop on a cloned instead of an immutable (memory expensive),
        // we allow one listener to remove another in one of its handlers but still notify everyone about the event
        for (SkypeCallListener callListener : new ArrayList<SkypeCallListener>(callListeners)) {
            callListener.callDurationUpdated(theCall);
        }
    }

    private void fireCallStartedEvent(SkypeCall theCall) {
        // By doing a for each loop on a cloned instead of an immutable (memory expensive),
        // we allow one listener to remove another in one of its handlers but still notify everyone about the event
        for (SkypeCallListener callListener : new ArrayList<SkypeCallListener>(callListeners)) {
            callListener.callStarted(theCall);
        }
    }

}
