package com.peldevik.client.model.impl;

/**
 * Immutable holder; values are stored as given, including null.
 */
public class LoginCredentials {
	private final String itsUserEmail;
	private final String itsPassword;

	public LoginCredentials(String userEmail, String password) {
		itsUserEmail = userEmail;
		itsPassword = password;
	}

	public String getUserEmail() {
		return itsUserEmail;
	}

	public String getPassword() {
		return itsPassword;
	}
}
