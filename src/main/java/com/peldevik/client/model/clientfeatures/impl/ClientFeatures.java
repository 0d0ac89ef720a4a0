/*
 * Holds a changeable map from feature to an optional details string, answering the read queries
 * from it and changing it through the add, remove and reset methods. A key being present means the
 * feature is supported; its value may be null. Equality and hash code both come from this map
 * alone, so an instance equals any features object whose supported-features map has the same
 * entries.
 */
package com.peldevik.client.model.clientfeatures.impl;

import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.IModifiableClientFeatures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server-supported features of a Peldevik client. Use with caution - the server may not support the feature for you.
 * <p>
 * This doesn't mean it's not useful though so there are getters and setters.
 * 
 */
public class ClientFeatures implements IClientFeatures, IModifiableClientFeatures {
	private Map<ClientFeature, String> itsSupportedFeatures;
	
	public ClientFeatures() {
		// A TreeMap keeps keys in enum declaration order, so listSupportedFeatures returns them in
		// that order; putting a null feature throws NullPointerException.
		itsSupportedFeatures = new TreeMap<ClientFeature, String>();
	}
	
	public ClientFeatures(IClientFeatures aClientFeatures) {
		// Copies the other object's entries into a HashMap, so later changes to either do not
		// affect the other; key order here is unspecified.
		itsSupportedFeatures = new HashMap<ClientFeature, String>(aClientFeatures.getSupportedFeatures());
	}
	
	@Override
	public boolean isFeatureSupported(ClientFeature aFeature) {
		return itsSupportedFeatures.containsKey(aFeature);
	}

	@Override
	public String getFeatureDetails(ClientFeature aFeature) {
		return itsSupportedFeatures.get(aFeature);
	}

	@Override
	public Map<ClientFeature, String> getSupportedFeatures() {
		// A read-only live view: later adds and removes show through it.
		return Collections.unmodifiableMap(itsSupportedFeatures);
	}

	@Override
	public List<ClientFeature> listSupportedFeatures() {
		// A fresh snapshot list; changing it does not change the features.
		return new ArrayList<ClientFeature>(itsSupportedFeatures.keySet());
	}
	
	@Override
	public void addSupportedFeature(ClientFeature aFeature) {
		// Stores null details, so getFeatureDetails returns null here just as for an unsupported
		// feature; use isFeatureSupported to tell them apart.
		addSupportedFeature(aFeature, null);
	}


	@Override
	public void addSupportedFeature(ClientFeature aFeature, String aFeatureDetails) {
		// Replaces any earlier details stored for the same feature.
		itsSupportedFeatures.put(aFeature, aFeatureDetails);
	}

	@Override
	public void removeSupportedFeature(ClientFeature aFeature) {
		itsSupportedFeatures.remove(aFeature);
	}

	@Override
	public void resetFeatures() {
		itsSupportedFeatures.clear();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((itsSupportedFeatures == null) ? 0 : itsSupportedFeatures
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof IClientFeatures))
			return false;
		Map<ClientFeature, String> lOtherFeatures= ((IClientFeatures) obj).getSupportedFeatures();
		
		return itsSupportedFeatures.equals(lOtherFeatures);
	}
}
