package com.peldevik.client.model.impl;

/**
 * Immutable holder; values are stored as given, including null.
 */
public class LoginCredentials {
	private final String itsUserEmail;
	private final String itsPassword;
	private final String itsResource;

	/**
	 * The resource is the XMPP resource part that the login binds to.
	 */
	public LoginCredentials(String userEmail, String password, String resource) {
		itsUserEmail = userEmail;
		itsPassword = password;
		itsResource = resource;
	}

	public String getUserEmail() {
		return itsUserEmail;
	}

	public String getPassword() {
		return itsPassword;
	}

	public String getResource() {
		return itsResource;
	}
}
