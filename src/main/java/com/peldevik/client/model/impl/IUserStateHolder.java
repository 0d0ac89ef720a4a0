/*
 * Lets a holder drop its per-user state when the current user logs out.
 */
package com.peldevik.client.model.impl;

public interface IUserStateHolder {
	void currentUserLoggedOut();
}
