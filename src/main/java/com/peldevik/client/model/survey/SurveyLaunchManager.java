package com.peldevik.client.model.survey;

import com.peldevik.client.util.prefs.LocalPreferences;

import java.util.List;

/**
 * An object which manages and chooses when to launch a survey for the events of a session with a
 * conversation.
 * 
 */
public class SurveyLaunchManager implements ISurveyAtEndOfSessionLauncher {

	private LocalPreferences itsLocalPreferences;
	private ISurveyAtEndOfSessionLauncher itsOutboundSurveyAtEndOfSessionLauncher;
	private IFeatureReader itsFeatureReader;

	public void setLocalPreferences(LocalPreferences theLocalPreferences) {
		itsLocalPreferences = theLocalPreferences;
	}

	public void setOutboundSurveyAtEndOfSessionLauncher(ISurveyAtEndOfSessionLauncher theOutboundSurveyAtEndOfSessionLauncher) {
		itsOutboundSurveyAtEndOfSessionLauncher = theOutboundSurveyAtEndOfSessionLauncher;
	}

	public void setFeatureReader(IFeatureReader theFeatureReader) {
		itsFeatureReader = theFeatureReader;
	}

	/**
	 * Take the events, determine whether a survey should be launched or not, then launch it...
	 */
	public void launchSurveyAtEndOfSession(
	        List<SurveyRelevantSessionStartEvent> theSurveyRelevantSessionStartEvents) {

		// Checked first, so a disabled preference leaves the stored event count untouched.
		boolean surveyAtEndOfSessionEnabled = itsLocalPreferences.isSurveyAtEndOfSessionEnabled();
		if (!surveyAtEndOfSessionEnabled) {
			// Always quit if an end of session survey is not enabled.
			return;
		}

		// Without a feature reader there is no cycle length, so no survey and no count increment.
		if (itsFeatureReader == null) { return; }
		int sessionToDisplayAfter = itsFeatureReader.getSessionToDisplayAfter();
		// Zero or negative would make the modulo below divide by zero or misbehave, so such values
		// turn surveys off.
		if (sessionToDisplayAfter <= 0) {
			// Survey is disabled, quit now!
			return;
		}

		int numberOfSurveyRelatedEvents = itsLocalPreferences.getNumberOfSurveyRelatedEvents();
		int modulo = numberOfSurveyRelatedEvents % sessionToDisplayAfter;

		// A survey fires once per cycle of sessionToDisplayAfter events, on the event whose
		// remainder is half the cycle; e.g. with 4, counts 2, 6, 10 launch, and with 1 every event
		// launches since 1/2 is 0.
		if (modulo == (sessionToDisplayAfter / 2)) {
			// Forward the start events.
			itsOutboundSurveyAtEndOfSessionLauncher.launchSurveyAtEndOfSession(theSurveyRelevantSessionStartEvents);
		}

		// Increment the number of event count for the next event!
		itsLocalPreferences.incrementNumberOfSurveyRelatedEvents();
	}
}
