/*
 * Logs nickname, presence and client-feature changes for a person, using the person's string form
 * plus the new presence or features.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;

public class LoggingPersonListener extends LoggingListenerBase implements IPersonChangeListener {

    @Override
    public void nicknameChanged(IPerson person) {

        log("nick changed: " + person);
    }

    @Override
    public void presenceChanged(IPerson person) {

        log("presence changed: " + person + " " + person.getPresence());
    }

    @Override
    public void clientFeaturesChanged(IPerson person) {
        log("features changed: " + person + " " + person.getClientFeatures());
    }

}
