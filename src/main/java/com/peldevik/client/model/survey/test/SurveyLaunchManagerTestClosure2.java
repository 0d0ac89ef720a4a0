/*
 * Feature reader stub for SurveyLaunchManagerTest that always returns 3 from
 * getSessionToDisplayAfter, fixing that setting for a test.
 */
package com.peldevik.client.model.survey.test;

import com.peldevik.client.model.survey.IFeatureReader;

class SurveyLaunchManagerTestClosure2 implements IFeatureReader {
    final SurveyLaunchManagerTest itsTest;
    
    SurveyLaunchManagerTestClosure2(SurveyLaunchManagerTest test) {
        this.itsTest = test;
    }
    
    @Override
    public int getSessionToDisplayAfter() {
        return 3;
    }
}
