/*
 * Builds a fixed list of external account types at construction and publishes it to
 * ExternalAccountUtils. Each account operation then gets a new single-use querier or registerer,
 * which is wired with the comms manager and the caller's callbacks and then started. Results come
 * back through those callbacks, not through return values. setCommsManager must be called before
 * any request. setApplication must be called before getAccountTypeList, because the feature check
 * reads the current user's profile.
 */
package com.peldevik.client.model.impl.externalaccounts;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountQuerier;
import com.peldevik.client.comms.xmpp.external.ExternalAccountTypeQuerier;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.external.ExternalAcountRegisterer;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountDetailsCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.IExternalAccountTypesCallback;
import com.peldevik.client.model.impl.externalaccounts.types.AimAccountType;
import com.peldevik.client.model.impl.externalaccounts.types.GtalkAccountType;
import com.peldevik.client.model.impl.externalaccounts.types.IcqAccountType;
import com.peldevik.client.model.impl.externalaccounts.types.MsnAccountType;
import com.peldevik.client.model.impl.externalaccounts.types.YahooAccountType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalAccountManager implements IExternalAccountManager {
	private IApplication itsApplication;
	/**
	 * The constructor fills this once with five types in a fixed order. This same list object is
	 * passed to ExternalAccountUtils and to the type querier.
	 */
	private List<IExternalAccountType> itsKnownAccountTypes = new ArrayList<IExternalAccountType>();

	private XmppCommsManager itsCommsManager;

    public ExternalAccountManager() {
           	IExternalAccountType type = new AimAccountType();
           	itsKnownAccountTypes.add(type);

        	type = new GtalkAccountType();
        	itsKnownAccountTypes.add(type);

        	type = new IcqAccountType();
        	itsKnownAccountTypes.add(type);

        	type = new MsnAccountType();
        	itsKnownAccountTypes.add(type);

        	type = new YahooAccountType();
        	itsKnownAccountTypes.add(type);

        	// Runs on every construction, so each new manager publishes its own list to the
        	// utility class.
        	ExternalAccountUtils.setKnownAccountTypes(itsKnownAccountTypes);
    }

	public void setCommsManager(XmppCommsManager aCommsManager) {
		itsCommsManager = aCommsManager;
	}

	public void setApplication(IApplication anApplication) {
		itsApplication = anApplication;
	}

	@Override
	public IExternalAccount getNewAccount() {
		return new ExternalAccount();
	}

	public List<IExternalAccountType> getAccountTypesList() {
		// Read-only view over the manager's list: callers cannot add or remove types, but they see
		// the same elements.
		return Collections.unmodifiableList(itsKnownAccountTypes);
	}

	@Override
	public void getAccountTypeList(IExternalAccountTypesCallback aCallback) {
		// When federation is off, the callback still fires, synchronously, with an empty list, so
		// a caller always gets a response.
		if (isExternalAccountsFeatureEnabled()) {
			queryExternalAccounts(aCallback);
		} else {
			aCallback.onSuccess(new ArrayList<IExternalAccountType>());
		}
	}

	private boolean isExternalAccountsFeatureEnabled() {
		return itsApplication.getCurrentUser().getProfile().isIMFederationEnabled();
	}

	private void queryExternalAccounts(IExternalAccountTypesCallback aCallback) {
		// A new querier is built on each call and holds only this request's callback.
		ExternalAccountTypeQuerier itsQuerier = new ExternalAccountTypeQuerier();
		itsQuerier.setCommsManager(itsCommsManager);
		itsQuerier.setAccountTypesCallback(aCallback);
		itsQuerier.queryAccountTypes(itsKnownAccountTypes);
	}

	@Override
	public void registerAccount(IExternalAccount anAccount,
			IVoidCallback aCallback, IErrorCallback anErrorCallback) {
		// Registration and deletion use the same setup and differ only in the final call on the
		// registerer.
		ExternalAcountRegisterer acRegisterer = new ExternalAcountRegisterer();

		acRegisterer.setCommsManager(itsCommsManager);
		acRegisterer.setSuccessCallback(aCallback);
		acRegisterer.setErrorCallback(anErrorCallback);

		acRegisterer.registerAccount(anAccount);
	}


	@Override
	public void deleteRegistration(IExternalAccount anAccount,
			IVoidCallback aCallback, IErrorCallback anErrorCallback) {
		ExternalAcountRegisterer acRegisterer = new ExternalAcountRegisterer();

		acRegisterer.setCommsManager(itsCommsManager);
		acRegisterer.setSuccessCallback(aCallback);
		acRegisterer.setErrorCallback(anErrorCallback);

		acRegisterer.unregisterAccount(anAccount);

	}

	@Override
	public void getRegisteredAccounts(List<IExternalAccountType> kAllTypes,
			IExternalAccountDetailsCallback aCallback) {
		// Queries the types the caller passes in, not the manager's own list.
		ExternalAccountQuerier itsQuerier = new ExternalAccountQuerier();

		itsQuerier.setCommsManager(itsCommsManager);
		itsQuerier.setAccountDetailsCallback(aCallback);
		itsQuerier.queryAccounts(kAllTypes);
	}
}
