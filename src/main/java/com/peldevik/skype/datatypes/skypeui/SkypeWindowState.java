package com.peldevik.skype.datatypes.skypeui;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The various states an application window can be in
 */
public enum SkypeWindowState {
	
	/** Normal */
	normal("NORMAL"),
	
	/** Minimised */
	minimised("MINIMIZED"),
	
	/** Maximised */
	maximised("MAXIMIZED"),
	
	/** Hidden */
	hidden("HIDDEN");
	
	/** Maps API state names to SkypeWindowState objects */
	private static final Map<String, SkypeWindowState> STATE_MAPPING;
	
	/** The API name of this state */
	private String skypeApiName;
	
	/**
	 * Constructor
	 * 
	 * @param skypeApiName The API name of the state
	 */
	private SkypeWindowState(String skypeApiName) {
		this.skypeApiName = skypeApiName;
	}
	
	/**
	 * Gets the API name of this state
	 * 
	 * @return The API name of the state
	 */
	public String getSkypeApiName() {
		return skypeApiName;
	}
	
	/**
	 * Gets the state type for the specified API name
	 * 
	 * @param apiName The API name for which the state type should be returned
	 * 
	 * @return The state type associated with the specified API name
	 */
	public static SkypeWindowState getTypeByApiName(String apiName) {
		// Returns null for a name not in the table; matching is case-sensitive, e.g. "MINIMIZED"
		// maps to minimised but "minimized" does not.
		return STATE_MAPPING.get(apiName);
	}
	
	static {
		// This static block runs after the constants exist, so every state is in the table before
		// any lookup.
		STATE_MAPPING = new HashMap<String, SkypeWindowState>();
		for (SkypeWindowState state : EnumSet.allOf(SkypeWindowState.class)) {
			STATE_MAPPING.put(state.getSkypeApiName(), state);
		}
	}
}
