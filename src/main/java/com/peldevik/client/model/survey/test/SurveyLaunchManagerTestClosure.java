/*
 * Feature reader stub for SurveyLaunchManagerTest that always returns 5 from
 * getSessionToDisplayAfter, fixing that setting for a test.
 */
package com.peldevik.client.model.survey.test;

import com.peldevik.client.model.survey.IFeatureReader;

class SurveyLaunchManagerTestClosure implements IFeatureReader {
    final SurveyLaunchManagerTest itsTest;
    
    SurveyLaunchManagerTestClosure(SurveyLaunchManagerTest test) {
        this.itsTest = test;
    }
    
    @Override
    public int getSessionToDisplayAfter() {
        return 5;
    }
}
