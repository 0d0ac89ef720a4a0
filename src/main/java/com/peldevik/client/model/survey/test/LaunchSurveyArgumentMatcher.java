/*
 * Mockito argument matcher for a list of survey session start events. Expected events are added
 * first, then matches compares each passed list against them, ignoring order.
 */
package com.peldevik.client.model.survey.test;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.survey.SurveyRelevantSessionStartEvent;
import com.peldevik.client.model.survey.SurveyRelevantSessionType;

import java.util.ArrayList;
import java.util.List;

import org.mockito.ArgumentMatcher;

public class LaunchSurveyArgumentMatcher extends ArgumentMatcher<List<SurveyRelevantSessionStartEvent>> {
    List<SurveyRelevantSessionStartEvent> itsExpectedList = new ArrayList<SurveyRelevantSessionStartEvent>();
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean matches(Object passedList) {
        List<SurveyRelevantSessionStartEvent> passedListCast = (List<SurveyRelevantSessionStartEvent>) passedList;
        // The size check comes first, so a passed list with extra events fails even though
        // containsAll alone would accept it.
        if (itsExpectedList.size() != passedListCast.size())
            return false;
        return passedListCast.containsAll(itsExpectedList);
    }

    public void addExpectedEvent(SurveyRelevantSessionStartEvent expectedEvent) {
        itsExpectedList.add(expectedEvent);
    }
    
    /**
     * Builds the expected event from a type and a conversation, then adds it.
     */
    public void addExpectedEvent(SurveyRelevantSessionType type, IConversation conversation) {
        addExpectedEvent(new SurveyRelevantSessionStartEvent(type,conversation));
    }
}
