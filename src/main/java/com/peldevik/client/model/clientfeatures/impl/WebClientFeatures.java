/*
 * Fixed feature set of screen-share viewing and legacy conference calling, both with null details,
 * built in the constructor and never changed afterwards. Screen-share hosting is absent, so
 * isFeatureSupported returns false for it.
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
 * Translates a Web client into its set of features.
 *
 */
public class WebClientFeatures implements IClientFeatures {

	private Map<ClientFeature, String> itsFeatures = new HashMap<ClientFeature, String>();
	
	/**
	 * Set all the Web client capabilities.
	 */
	public WebClientFeatures() {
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
