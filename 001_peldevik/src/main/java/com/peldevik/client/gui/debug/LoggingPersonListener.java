/*
 * Logs nickname and presence changes of a person at FINE level, using the person's string form to
 * identify them.
 */
package com.peldevik.client.gui.debug;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;

public class LoggingPersonListener
    extends LoggingListenerBase
    implements IPersonChangeListener
{
    public void nicknameChanged(IPerson thePerson)
    {
        log("nick changed: " + thePerson);
    }

    public void presenceChanged(IPerson thePerson)
    {
        // Unlike nickname changes, this also logs the new presence value.
        log("presence changed: " + thePerson + " " + thePerson.getPresence());
    }
}
