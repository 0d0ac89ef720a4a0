package com.peldevik.skype.calls;

import com.peldevik.skype.datatypes.SkypeCall;

/**
 * An interface for listening to updates regarding VOIP calls
 *
 */
public interface SkypeCallListener {

    /**
     * Called when a call is updated
     * @param call the call which was updated
     */
    void callUpdated(SkypeCall call);

    /**
     * Called when a call is started
     * @param call the call which was started
     */
    void callStarted(SkypeCall call);

    /**
     * Called when a call duration is updated
     * @param call the call whose duration was updated
     */
    void callDurationUpdated(SkypeCall call);
}
