/*
 * Asynchronous result of an account-type lookup: types, an error, or a timeout.
 */
package com.peldevik.client.model.externalaccounts;

import java.util.List;

public interface IExternalAccountTypesCallback {

	void onSuccess(List<IExternalAccountType> aResult);
	
	void onError(Exception aError);

	void onTimeout();
}
