package com.peldevik.client.model.clientfeatures;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of which features a client has, with optional per-feature detail text.
 */
public interface IClientFeatures {
	boolean isFeatureSupported(ClientFeature aFeature);
	
	/**
	 * @return the details of the support, or null if there was no details for this feature or if it is not supported
	 */
	String getFeatureDetails(ClientFeature aFeature);
	
	/**
	 * A feature can map to null details and still count as supported, so test with containsKey,
	 * not a null check.
	 */
	Map<ClientFeature, String> getSupportedFeatures();
	
	List<ClientFeature> listSupportedFeatures();
}
