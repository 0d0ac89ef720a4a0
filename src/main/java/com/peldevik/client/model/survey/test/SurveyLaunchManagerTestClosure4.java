/*
 * Feature reader stub for SurveyLaunchManagerTest that always returns 0 from
 * getSessionToDisplayAfter, fixing that setting for a test.
 */
package com.peldevik.client.model.survey.test;

import com.peldevik.client.model.survey.IFeatureReader;

class SurveyLaunchManagerTestClosure4 implements IFeatureReader {
    final SurveyLaunchManagerTest itsTest;
    
    SurveyLaunchManagerTestClosure4(SurveyLaunchManagerTest test) {
        this.itsTest = test;
    }
    
    @Override
    public int getSessionToDisplayAfter() {
        return 0;
    }
}
