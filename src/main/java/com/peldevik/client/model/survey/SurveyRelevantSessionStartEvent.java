package com.peldevik.client.model.survey;

import com.peldevik.client.model.IConversation;

/**
 * An object which is generated each time a survey relevant session starts. Until its corresponding end event
 * occurs, it is kept on file with any additional details attached to it which will later be used as
 * extra pieces of survey data.
 * 
 */
public class SurveyRelevantSessionStartEvent {

	private final SurveyRelevantSessionType kSurveyRelevantSessionType;
	private final IConversation kConversation;

	private String itsSurveyRelevantSessionDetails;
	/**
	 * Set once by markAsEnded and never cleared; ended events stay in the tracker's list until the
	 * whole conversation is extracted.
	 */
	private boolean itsHasEnded = false;

	public SurveyRelevantSessionStartEvent(SurveyRelevantSessionType theSurveyRelevantSessionType,
	        IConversation theConversation) {
		kConversation = theConversation;
		kSurveyRelevantSessionType = theSurveyRelevantSessionType;
	}

	public SurveyRelevantSessionType getSurveyRelevantSessionType() {
		return kSurveyRelevantSessionType;
	}

	public void setSurveyRelevantSessionDetails(String theSurveyRelevantSessionDetails) {
		itsSurveyRelevantSessionDetails = theSurveyRelevantSessionDetails;
	}

	public String getSurveyRelevantSessionDetails() {
		return itsSurveyRelevantSessionDetails;
	}

	public boolean hasEnded() {
		return itsHasEnded;
	}

	public void markAsEnded() {
		itsHasEnded = true;
	}

	public boolean isForConversation(IConversation theConversation) {
		// Throws if the event was built with a null conversation.
		return kConversation.equals(theConversation);
	}

	public IConversation getConversation() {
		return kConversation;
	}
}
