/*
 * Fixed feature set built in the constructor: screen-share hosting and viewing plus legacy
 * conference calling, each with null details. No method changes the map after construction, and
 * every query reads it directly.
 */
package com.peldevik.client.model.clientfeatures.impl;

import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IClientFeatures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates a legacy client into it's set of features.
 *
 */
public class LegacyClientFeatures implements IClientFeatures {

	private Map<ClientFeature, String> itsFeatures = new HashMap<ClientFeature, String>();
	
	/**
	 * Set all the legacy capabilities.
	 */
	public LegacyClientFeatures() {
		// Null details mean getFeatureDetails returns null for these, the same as for features
		// that are absent.
		itsFeatures.put(ClientFeature.ScreenShareHost, null);
		itsFeatures.put(ClientFeature.ScreenShareViewer, null);
		itsFeatures.put(ClientFeature.ConfCallLegacy, null);
	}
	
	@Override
	public boolean isFeatureSupported(ClientFeature aFeature) {
		return itsFeatures.containsKey(aFeature);
	}

	@Override
	public String getFeatureDetails(ClientFeature aFeature) {
		return itsFeatures.get(aFeature);
	}

	@Override
	public Map<ClientFeature, String> getSupportedFeatures() {
		// Read-only view; trying to modify it throws UnsupportedOperationException.
		return Collections.unmodifiableMap(itsFeatures);
	}

	@Override
	public List<ClientFeature> listSupportedFeatures() {
		return new ArrayList<ClientFeature>(itsFeatures.keySet());
	}
}
