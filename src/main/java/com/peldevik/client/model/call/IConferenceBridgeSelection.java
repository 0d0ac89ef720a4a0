package com.peldevik.client.model.call;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;

import java.util.List;

/**
 * Lets the user select the country whose dial-in number is used to join conferences.
 * 
 */
public interface IConferenceBridgeSelection {

	/**
	 * True when theCountry is the entry meaning automatic country selection.
	 */
	boolean isAutoCountrySelection(String theCountry);

	/**
	 * True when theCountry is the entry meaning the international dial-in option.
	 */
	boolean isInternationalCountrySelection(String theCountry);

	/**
	 * Returns all available countries an account can use.
	 * 
	 * @return The java.util.List with available countries.
	 */
	List getAvailableCountries();

	/**
	 * Dial-in details for one of the entries returned by getAvailableCountries.
	 */
	ConferenceBridgeDetails getDetailsForCountry(String theCountry);

}
