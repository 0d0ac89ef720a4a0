package com.peldevik.client.util;

/**
 * Simple interface which allows receivers to be called on the Swing EDT
 */
public interface IListenerCaller {

    /**
     * Interface method to ensure the correct receiver method is called
     * @param aListener The generic listener instance, which should be cast to the correct instance
     */
    void call(Object aListener);
}
