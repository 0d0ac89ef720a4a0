/*
 * Records when web sessions, screen shares, voice calls and conference call invites start and end,
 * so that a survey can be launched once every session of a conversation is over. Each start
 * callback builds a SurveyRelevantSessionStartEvent, attaches a details string of "key:value;"
 * pairs, and appends it to one list that holds events for all conversations. Each end callback
 * marks the matching events as ended. When none of that conversation's events are still open, the
 * tracker removes all of them from the list and hands them to the launcher as one batch. The three
 * setters must be called before any events arrive, because the launcher is called without a null
 * check.
 */
package com.peldevik.client.model.survey;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.IWebSessionListener;
import com.peldevik.client.model.call.IConferenceCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCall;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallStatusListener;
import com.peldevik.client.model.impl.IConfCallInviteStatusListener;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.model.screen.ScreenSharingQuality;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An object which tracks survey relevant sessions for the user in the current session.
 * 
 * It tracks and starts collecting information as any of these sessions starts and launches a survey as soon as
 * all of the relevant events pertaining to one conversation are finished.
 */
public class SurveyRelevantSessionTracker implements IWebSessionListener, IScreenShareStatusListener,
        IYuuvoxCallStatusListener, IConfCallInviteStatusListener {

	private ISurveyAtEndOfSessionLauncher itsSurveyAtEndOfSessionLauncher;
	/**
	 * Holds started events from every conversation; ended events stay here until their whole
	 * conversation is extracted, so this list is the only state shared by the callbacks.
	 */
	private List<SurveyRelevantSessionStartEvent> itsListOfSurveyRelevantSessionStartEvent = new ArrayList<SurveyRelevantSessionStartEvent>();
	private IYuuvoxCallManager itsYuuvoxCallManager;
	private ILocalPreferences itsLocalPreferences;

	public void setLocalPreferences(ILocalPreferences theLocalPreferences) {
		itsLocalPreferences = theLocalPreferences;
	}

	public void setSurveyAtEndOfSessionLauncher(ISurveyAtEndOfSessionLauncher theSurveyAtEndOfSessionLauncher) {
		itsSurveyAtEndOfSessionLauncher = theSurveyAtEndOfSessionLauncher;
	}

	public void setYuuvoxCallManager(IYuuvoxCallManager theYuuvoxCallManager) {
		itsYuuvoxCallManager = theYuuvoxCallManager;
	}

	/**
	 * Tells this object that the given event has ended. If any events except the current one have not finished
	 * yet, this call does nothing. If all events are finished, they are put into a list and forwarded to the
	 * {@link ISurveyAtEndOfSessionLauncher}.
	 */
	public void notifyOfEndEvent(SurveyRelevantSessionStartEvent theEvent) {
		// Delegates by type and conversation rather than by instance, so every stored event of the
		// same type and conversation is ended, not only this one.
		notifyOfEndEvent(theEvent.getSurveyRelevantSessionType(), theEvent.getConversation());
	}

	public void addStartEvent(SurveyRelevantSessionStartEvent theEvent) {
		// No duplicate check is made: two starts of the same type for one conversation are both
		// stored, and a single end of that type marks both as ended.
		itsListOfSurveyRelevantSessionStartEvent.add(theEvent);
	}

	public void notifyOfEndEvent(SurveyRelevantSessionType theSurveyRelevantSessionType, IConversation theConversation) {

		// Marking comes first so the event being ended no longer counts as active in the next
		// check.
		endTheCorrespondingEvent(theSurveyRelevantSessionType, theConversation);
		// Example: a web session and a screen share start for conversation C. shareEnded marks the
		// share, but the web session is still open, so the method returns here; a later
		// webSessionEnded finds nothing open and launches with both events.
		if (areOtherEventsStillActiveFromConversation(theConversation)) {
			// Other sessions of this conversation are still running.
			return;
		}
		// Reached when an end arrives for a conversation with no stored start, or after its events
		// were already extracted; returning here keeps the launcher from ever receiving an empty
		// list.
		if (!areThereAnyEventsStoredFor(theConversation)) {
			// Conversation is not stored. Fast fail.
			return;
		}

		// Extraction removes the events, so a repeated end notification for the same conversation
		// stops at the check above.
		List<SurveyRelevantSessionStartEvent> surveyRelevantSessionEvent = extractEventsForConversation(theConversation);

		// The launcher, such as SurveyLaunchManager, decides for itself whether a survey is
		// actually shown for this batch.
		itsSurveyAtEndOfSessionLauncher.launchSurveyAtEndOfSession(surveyRelevantSessionEvent);
	}

	private boolean areThereAnyEventsStoredFor(IConversation theConversation) {
		for (SurveyRelevantSessionStartEvent event : itsListOfSurveyRelevantSessionStartEvent) {
			if (event.isForConversation(theConversation)) { return true; }
		}

		return false;
	}

	/**
	 * Extract all the events for the conversation from the list. Note that this method removes
	 * them, so do not call it unnecessarily!
	 */
	private List<SurveyRelevantSessionStartEvent> extractEventsForConversation(IConversation theConversation) {
		// Matches are collected first and removed afterwards, because removing from the ArrayList
		// inside the for-each loop would throw ConcurrentModificationException.
		List<SurveyRelevantSessionStartEvent> events = new ArrayList<SurveyRelevantSessionStartEvent>();
		for (SurveyRelevantSessionStartEvent event : itsListOfSurveyRelevantSessionStartEvent) {
			if (event.isForConversation(theConversation)) {
				events.add(event);
			}
		}

		// SurveyRelevantSessionStartEvent does not override equals, so removeAll removes these
		// exact instances by identity.
		itsListOfSurveyRelevantSessionStartEvent.removeAll(events);
		return events;
	}

	private boolean areOtherEventsStillActiveFromConversation(IConversation theConversation) {
		for (SurveyRelevantSessionStartEvent event : itsListOfSurveyRelevantSessionStartEvent) {
			// Only unended events of this conversation count; open events of other conversations
			// never delay this one.
			if (event.isForConversation(theConversation) && !event.hasEnded()) { return true; }
		}
		return false;
	}

	/**
	 * Mark the events for the given type and conversation as ended.
	 */
	private void endTheCorrespondingEvent(SurveyRelevantSessionType theSurveyRelevantSessionType,
	        IConversation theConversation) {
		for (SurveyRelevantSessionStartEvent event : itsListOfSurveyRelevantSessionStartEvent) {
			SurveyRelevantSessionType surveyRelevantSessionType = event.getSurveyRelevantSessionType();
			// Matches already-ended events too, which is harmless because marking is idempotent.
			if (surveyRelevantSessionType == theSurveyRelevantSessionType &&
			        event.isForConversation(theConversation)) {
				// Matching event... Mark as finished!
				event.markAsEnded();
			}
		}
	}

	// - Implement methods of IWebSessionListener

	@Override
	public void webSessionStarted(IConversation theConversation) {
		SurveyRelevantSessionStartEvent surveyRelevantSessionStartEvent = new SurveyRelevantSessionStartEvent(
		        SurveyRelevantSessionType.kWebConference, theConversation);
		try {
			// Produces "pin:<meeting pin>;". If the conferencing details cannot be read, the
			// exception is caught before the setter runs, the details stay null, and the event is
			// still stored below.
			String webSessionDetails = "pin:";
			webSessionDetails += theConversation.getWebConferencingDetails().getMeetingPin();
			webSessionDetails += ";";
			surveyRelevantSessionStartEvent.setSurveyRelevantSessionDetails(webSessionDetails);
		} catch (Exception theE) {
			theE.printStackTrace();
		}
		addStartEvent(surveyRelevantSessionStartEvent);
	}

	@Override
	public void webSessionEnded(IConversation theConversation) {
		// Ends every stored web conference event of this conversation.
		notifyOfEndEvent(SurveyRelevantSessionType.kWebConference, theConversation);
	}

	@Override
	public void connected(IConversation theModel) {
	}

	@Override
	public void controllerChanged(IConversation theModel, IPerson theController) {

	}

	@Override
	public void imageReceiveProgress(IConversation theModel, int theProgress) {

	}

	@Override
	public void imageReceived(IConversation theModel, BufferedImage theImage) {

	}

	@Override
	public void mousePositionReceived(IConversation theConversation, Point theRemoteMousePosition) {

	}

	@Override
	public void receiverFeedback(IConversation theModel, IScreenSharePersonStatus theFeedback) {

	}

	@Override
	public void sharePaused(IConversation theModel) {

	}

	@Override
	public void shareRequested(IConversation theModel, IPendingShareRequest theRequest) {

	}

	@Override
	public void shareRestarted(IConversation theModel) {

	}

	@Override
	public void shareEnded(IConversation theModel) {
		// Any share end ends all stored screen share events of the conversation, whether the user
		// was sharing or viewing.
		notifyOfEndEvent(SurveyRelevantSessionType.kScreenShare, theModel);
	}

	@Override
	public void shareStarted(IConversation theModel, boolean theSharer) {
		SurveyRelevantSessionStartEvent surveyRelevantSessionStartEvent = new SurveyRelevantSessionStartEvent(
		        SurveyRelevantSessionType.kScreenShare, theModel);
		try {
			// Read even for viewers; if local preferences were never set, the resulting exception
			// is caught and the event is stored without details.
			ScreenSharingQuality screenSharingQuality = itsLocalPreferences.getScreenSharingQuality();
			String screenShareDetails;

			// Example: a sharer yields "host:yes;quality:<stored quality>;", while a viewer yields
			// "host:no;".
			screenShareDetails = "host:";
			if (theSharer) {
				screenShareDetails += "yes";
				screenShareDetails += ";";
				screenShareDetails += "quality:";
				screenShareDetails += screenSharingQuality.getValueForStorage();
				screenShareDetails += ";";
			} else {
				screenShareDetails += "no";
				screenShareDetails += ";";
			}
			surveyRelevantSessionStartEvent.setSurveyRelevantSessionDetails(screenShareDetails);
		} catch (Exception theE) {
			theE.printStackTrace();
		}
		addStartEvent(surveyRelevantSessionStartEvent);
	}

	@Override
	public void showMeDeclined(IPendingShowMeRequest theRequest) {

	}

	@Override
	public void showMeRequested(IPendingShowMeRequest theRequest) {

	}

	// -- Implementation of IYuuvoxCallStatusListener---

	@Override
	public void yuuvoxCallDurationUpdated(IConversation theConversation, long theCallDuration) {

	}

	@Override
	public void yuuvoxCallEnded(IConversation theConversation) {
		// Only a call end closes a voice call event; failed and left callbacks below do nothing,
		// so such an event stays open until yuuvoxCallEnded arrives.
		notifyOfEndEvent(SurveyRelevantSessionType.kVoipCall, theConversation);
	}

	@Override
	public void yuuvoxCallFailed(IConversation theConversation) {
	}

	@Override
	public void yuuvoxCallLeft(IConversation theConversation) {

	}

	@Override
	public void yuuvoxCallParticipantsChanged(IConversation theConversation, Set<IPerson> theIntersection) {

	}

	@Override
	public void yuuvoxCallRequested(IConversation theConversation) {

	}

	@Override
	public void yuuvoxCallStarted(IConversation theConversation) {
		SurveyRelevantSessionStartEvent surveyRelevantSessionStartEvent = new SurveyRelevantSessionStartEvent(
		        SurveyRelevantSessionType.kVoipCall, theConversation);
		try {
			// If the manager has no call for the conversation, the exception from isValid is
			// caught; an invalid call leaves the details null.
			IYuuvoxCall yuuvoxCall = itsYuuvoxCallManager.getCallForConversation(theConversation);

			if (yuuvoxCall.isValid()) {
				StringBuffer stringBufferDetails = new StringBuffer();
				stringBufferDetails.append("type:");
				// Telephony is tested before VoIP, so a call reporting both is recorded as
				// telephony.
				if (yuuvoxCall.isUsingTelephony()) {
					stringBufferDetails.append("telephony");
					stringBufferDetails.append(";");
				} else if (yuuvoxCall.isUsingVoip()) {
					stringBufferDetails.append("voip");
					stringBufferDetails.append(";");
				} else {
					stringBufferDetails.append("unknown");
					stringBufferDetails.append(";");
				}
				// Example: a VoIP call with session id S and only an attendee pin P gives
				// "type:voip;session-id:S;attendee-pin:P;".
				stringBufferDetails.append("session-id:");
				stringBufferDetails.append(yuuvoxCall.getSessionId());
				stringBufferDetails.append(";");

				IConferenceCall voiceConference = yuuvoxCall.getVoiceConference();
				if (voiceConference != null) {
					MeetingVoiceConferencing meetingVoiceConferencing = voiceConference.getDetails();
					String attendeePin = meetingVoiceConferencing.getAttendeePin();
					String hostPin = meetingVoiceConferencing.getHostPin();
					// Each pin is appended only when present, host pin first.
					if (hostPin != null) {
						stringBufferDetails.append("host-pin:");
						stringBufferDetails.append(hostPin);
						stringBufferDetails.append(";");
					}

					if (attendeePin != null) {
						stringBufferDetails.append("attendee-pin:");
						stringBufferDetails.append(attendeePin);
						stringBufferDetails.append(";");
					}
				}

				surveyRelevantSessionStartEvent.setSurveyRelevantSessionDetails(stringBufferDetails.toString());
			}
		} catch (Exception theE) {
			theE.printStackTrace();
		}
		addStartEvent(surveyRelevantSessionStartEvent);
	}

	@Override
	public void yuuvoxCallUpdated(IConversation theConversation) {
	}

	public void onConfCallInvite(IConversation theConversation) {
		// A received invite is recorded with host "no"; onConfCallInviteSent records the same type
		// with host "yes".
		addConfCallStartEvent(theConversation, false);
	}

	public void onConfCallInviteEnd(IConversation theConversation, IPerson theParticipant) {
		// Both invite end callbacks end every conference call event of the conversation,
		// regardless of which participant ended or who sent the invite.
		notifyOfEndEvent(SurveyRelevantSessionType.kConfCall, theConversation);
	}

	public void onConfCallInviteEndSent(IConversation theConversation) {
		notifyOfEndEvent(SurveyRelevantSessionType.kConfCall, theConversation);
	}

	public void onConfCallInviteSent(IConversation theConversation) {
		addConfCallStartEvent(theConversation, true);
	}

	@Override
	public void yuuvoxCallDeviceNotFound(IConversation theModel, boolean theIsSharer) {
	}

	public void yuuvoxCallAudioRateMismatchError(IConversation theModel, boolean theIsSharer) {
	}

	public void yuuvoxCallAudioExclusiveModeError(IConversation theModel, boolean theIsSharer) {
	}

	/**
	 * Adds a {@link SurveyRelevantSessionType#kConfCall} start event to the list.
	 * 
	 * @param theIsHost whether the local user sent the invite
	 */
	private void addConfCallStartEvent(IConversation theConversation, boolean theIsHost) {
		SurveyRelevantSessionStartEvent surveyRelevantSessionStartEvent = new SurveyRelevantSessionStartEvent(
		        SurveyRelevantSessionType.kConfCall, theConversation);
		try {
			// Unlike the other types, the details become an empty string rather than null when the
			// conversation has no conference call or no call details.
			String theDetails = "";
			if (theConversation.getConferenceCall() != null && theConversation.getConferenceCall().getDetails() != null) {

				// Example: a sent invite with host pin H and attendee pin A gives
				// "host:yes;host-pin:H;attendee-pin:A".
				theDetails = "host:";
				theDetails += theIsHost ? "yes" : "no";
				theDetails += ";";

				if (theConversation.getConferenceCall().getDetails().getHostPin() != null) {
					theDetails += "host-pin:";
					theDetails += theConversation.getConferenceCall().getDetails().getHostPin();
					theDetails += ";";
				}
				theDetails += "attendee-pin:";
				theDetails += theConversation.getConferenceCall().getDetails().getAttendeePin();
			}
			surveyRelevantSessionStartEvent.setSurveyRelevantSessionDetails(theDetails);
		} catch (Exception theE) {
			theE.printStackTrace();
		}
		// Stored even if building the details threw, so the end callbacks still find a start event
		// to close.
		addStartEvent(surveyRelevantSessionStartEvent);
	}
}
