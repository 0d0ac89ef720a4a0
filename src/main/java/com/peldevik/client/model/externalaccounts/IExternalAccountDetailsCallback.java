/*
 * Asynchronous result of an account lookup: accounts, an error, or a timeout.
 */
package com.peldevik.client.model.externalaccounts;

import java.util.List;

public interface IExternalAccountDetailsCallback {

	void onSuccess(List<IExternalAccount> aResult);
	
	void onError(Exception aError);

	void onTimeout();
}
