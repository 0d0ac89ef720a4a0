/*
 * Stands in for a client with no features: every query answers false, null or an empty collection,
 * so callers need no null checks.
 */
package com.peldevik.client.model.clientfeatures.impl;

import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IClientFeatures;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Client features which represents nothing. Null Object to replace nulls.
 *
 */
public class NullClientFeatures implements IClientFeatures {
	@Override
	public boolean isFeatureSupported(ClientFeature aFeature) {
		return false;
	}

	@Override
	public String getFeatureDetails(ClientFeature aFeature) {
		return null;
	}

	@Override
	public Map<ClientFeature, String> getSupportedFeatures() {
		// The empty map and list are immutable, so callers cannot add to them.
		return Collections.emptyMap();
	}

	@Override
	public List<ClientFeature> listSupportedFeatures() {
		return Collections.emptyList();
	}
}
