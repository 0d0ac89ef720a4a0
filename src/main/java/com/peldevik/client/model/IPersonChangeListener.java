/*
 * Callback for a person's presence, nickname or client feature changes.
 */
package com.peldevik.client.model;

public interface IPersonChangeListener {

	void presenceChanged(IPerson person);

	void nicknameChanged(IPerson person);

	void clientFeaturesChanged(IPerson person);
}
