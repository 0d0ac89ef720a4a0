/*
 * Contract for managing external accounts. Apart from getNewAccount, each operation is
 * asynchronous and reports its result through the callbacks passed in rather than a return value.
 */
package com.peldevik.client.model.externalaccounts;

import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;

import java.util.List;

public interface IExternalAccountManager
{
	IExternalAccount getNewAccount();

	/**
	 * The available account types arrive through the callback's onSuccess, onError or onTimeout.
	 */
	void getAccountTypeList( IExternalAccountTypesCallback callback );

	/**
	 * The registered accounts are delivered through the callback, not by filling itemList.
	 */
	void getRegisteredAccounts( List itemList,
		IExternalAccountDetailsCallback callback );

	void registerAccount( IExternalAccount account, IVoidCallback callback,
		IErrorCallback errorCallback );

	void deleteRegistration( IExternalAccount account,
		IVoidCallback successCallback, IErrorCallback errorCallback );
}
