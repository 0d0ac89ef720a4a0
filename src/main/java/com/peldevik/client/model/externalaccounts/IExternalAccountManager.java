package com.peldevik.client.model.externalaccounts;

import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;

import java.util.List;

public interface IExternalAccountManager {
	/**
	 * Create a new blank account.
	 */
	IExternalAccount getNewAccount();

	/**
	 * Retrieve available account types from server. Asynchronous, so callback returns results.
	 */
	void getAccountTypeList(IExternalAccountTypesCallback aCallback);

	/**
	 * Retrieve registered accounts for given types from server. Asynchronous, so callback returns results.
	 */
	void getRegisteredAccounts(
			List<IExternalAccountType> aExternalAccountTypes,
			IExternalAccountDetailsCallback aCallback
	);

	/**
	 * The outcome is reported only through one of the two callbacks.
	 */
	void registerAccount(IExternalAccount aAccount, IVoidCallback aAccountRegisteredCallback,
			IErrorCallback aErrorCallback);

	/**
	 * Remove the account registration from the server. It is still necessary to call
	 * {@link #registerAccount(IExternalAccount, IVoidCallback, IErrorCallback)} to
	 * actually (re)-register the account on the server.
	 */
	void deleteRegistration(IExternalAccount aAccount, IVoidCallback aPresenceServiceRegistrationDeletedCallback,
			IErrorCallback aRegistrationDeletionErrorCallback);

}
