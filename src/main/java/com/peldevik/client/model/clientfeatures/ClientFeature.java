package com.peldevik.client.model.clientfeatures;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of the Peldevik client features.
 *
 */
public enum ClientFeature {
	/**
	 * Conference could occur if:
	 * 
	 * a) the client has a phone number and the participants all have phone numbers, or
	 * 
	 * b) the client has NO phone number, and the participants also have NO phone number, and the 
	 * 
	 * Skype plug-in is installed 
	 */
	ConfCallTelephony("conf-call"), 
	/**
	 * VOIP conference call. Should be used in preference to
	 * {@link #ConfCallTelephony} if this is supported.
	 */
	ConfCallVoip("conf-yuuvox"), 
	/**
	 * Conference could occur iff: 
	 * 
	 * The client has NO phone number, and the participants all have phone numbers
	 */
	ConfCallLegacy("conf-legacy"), 
	/**
	 * Can host a screen share
	 */
	ScreenShareHost("screenshare-host"), 
	/**
	 * Can view a screen share
	 */
	ScreenShareViewer("screenshare-viewer"), 
	/**
	 * Can present and view video using the Vidyo plugin.
	 */
	VideoVidyo("video-vidyo"), 
	/**
	 * Allows bots to be invited into a conference and for a themselves to be invited into
	 * a bot-enabled conference.
	 */
	Bot("bot"),
	/**
	 * Does not support chat.
	 */
	NoChat("nochat");
	
	//Reverse mapping
	public static ClientFeature getFeatureFromKey(String aKey) {
		// Returns null for any key that no constant carries, including null itself, so callers
		// must check before use.
		return kKeyMapping.get(aKey);
	}
	
	/**
	 * Built once when the class loads; if two constants ever share a key, the later one in
	 * declaration order wins the lookup.
	 */
	private static final Map<String, ClientFeature> kKeyMapping = new HashMap<String, ClientFeature>();
	static {
		// values() is usable here because the static block runs after every constant has been
		// constructed.
		for(ClientFeature feature : values()) {
			kKeyMapping.put(feature.getFeatureKey(), feature);
		}
	}
	
	private String itsFeatureKey;

	private ClientFeature(String aFeatureKey) {
		itsFeatureKey = aFeatureKey;
	}
	
	public String getFeatureKey() {
		return itsFeatureKey;
	}

}
