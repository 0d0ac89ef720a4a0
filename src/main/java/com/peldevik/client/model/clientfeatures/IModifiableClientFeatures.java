/*
 * Adds changes to the read-only feature queries: features can be added with or without details,
 * removed singly, or all cleared.
 */
package com.peldevik.client.model.clientfeatures;

/**
 * Extension of {@link IClientFeatures} to allow modification.
 *
 */
public interface IModifiableClientFeatures extends IClientFeatures {
	public void addSupportedFeature(ClientFeature aFeature);
	public void addSupportedFeature(ClientFeature aFeature, String aFeatureDetails);
	public void removeSupportedFeature(ClientFeature aFeature);
	public void resetFeatures();
}
