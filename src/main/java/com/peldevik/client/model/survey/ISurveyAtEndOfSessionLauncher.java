package com.peldevik.client.model.survey;

import java.util.List;

/**
 * An object that is capable of launching a survey at the end of a session.
 */
public interface ISurveyAtEndOfSessionLauncher {

	/**
	 * Launch a survey at the end of a session, for the given start events of that session.
	 */
	public void launchSurveyAtEndOfSession(
	        List<SurveyRelevantSessionStartEvent> theSurveyRelevantSessionStartEvents);
}
