/*
 * Callback contract for an asynchronous fetch of the supported external account types, with
 * separate success, error and timeout outcomes.
 */
package com.peldevik.client.model.externalaccounts;

import java.util.List;

public interface IExternalAccountTypesCallback
{
	void onSuccess( List externalAccountTypes );
	void onError( Exception e );
	void onTimeout();
}
