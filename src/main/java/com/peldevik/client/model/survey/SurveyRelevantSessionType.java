package com.peldevik.client.model.survey;

/**
 * The type of session which are relevant for the client survey after the session
 */
public enum SurveyRelevantSessionType {

	/**
	 * Each start and its end are matched by this type plus the conversation.
	 */
	kWebConference, kScreenShare, kVoipCall, kConfCall;
}
