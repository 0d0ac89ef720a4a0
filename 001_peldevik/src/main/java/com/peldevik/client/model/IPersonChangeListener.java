/*
 * Notified when a person's presence or nickname changes.
 */
package com.peldevik.client.model;

public interface IPersonChangeListener {
    void presenceChanged(IPerson person);
    void nicknameChanged(IPerson person);
}
