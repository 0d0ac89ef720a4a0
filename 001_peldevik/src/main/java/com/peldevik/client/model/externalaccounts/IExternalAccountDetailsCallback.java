/*
 * Callback contract for an asynchronous fetch of registered external accounts, with separate
 * success, error and timeout outcomes.
 */
package com.peldevik.client.model.externalaccounts;

import java.util.List;

public interface IExternalAccountDetailsCallback
{
	void onSuccess( List registeredAccounts );
	void onError( Exception e );
	void onTimeout();
}
