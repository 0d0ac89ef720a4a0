/*
 * Registers the five built-in external account types (AIM, Gtalk, ICQ, MSN, Yahoo) and turns each
 * account request into a call on a newly built XMPP helper object. Every helper receives the comms
 * manager set through setCommsManager, so that setter has to be called before any query, register
 * or delete call. The only state shared between requests is that comms manager and the type list
 * built in the constructor. The same list is also handed to ExternalAccountUtils, so the comms
 * side and this manager see one set of types. Results come back through the callbacks passed in,
 * not as return values.
 */
package com.peldevik.client.model.impl.externalaccounts;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.external.ExternalAccountQuerier;
import com.peldevik.client.comms.xmpp.external.ExternalAccountTypeQuerier;
import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.external.ExternalAcountRegisterer;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountDetailsCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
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
    
    private XmppCommsManager itsCommsManager;
    /**
     * Filled only in the constructor. The order it is filled in (aim, gtalk, icq, msn, yahoo) is
     * the order callers see in getAccountTypesList.
     */
    private List itsKnownAccountTypes = new ArrayList();
    
    public ExternalAccountManager() {
        AimAccountType aim = new AimAccountType();
        itsKnownAccountTypes.add(aim);
        GtalkAccountType gtalk = new GtalkAccountType();
        itsKnownAccountTypes.add(gtalk);
        IcqAccountType icq = new IcqAccountType();
        itsKnownAccountTypes.add(icq);
        MsnAccountType msn = new MsnAccountType();
        itsKnownAccountTypes.add(msn);
        YahooAccountType yahoo = new YahooAccountType();
        itsKnownAccountTypes.add(yahoo);
        
        // Passes the live list, not a copy, so ExternalAccountUtils works with the same instances
        // this manager holds.
        ExternalAccountUtils.setKnownAccountTypes(itsKnownAccountTypes);
    }

    public void setCommsManager(XmppCommsManager commsManager) {
        itsCommsManager = commsManager;
    }

    /**
     * Each call returns a new, empty account whose type, username and password are unset. The
     * caller fills them in before passing the account to registerAccount.
     */
    public IExternalAccount getNewAccount() {
        IExternalAccount result = new ExternalAccount();
        return result;
    }

    /**
     * Synchronous read of the local types. The wrapper blocks mutation through the returned list,
     * but it is a view, so it reflects the private list.
     */
    public List getAccountTypesList() {
        List result = Collections.unmodifiableList(itsKnownAccountTypes);
        return result;
    }

    /**
     * Asynchronous counterpart of getAccountTypesList. The querier is given the local types
     * together with the callback that will receive the answer.
     */
    public void getAccountTypeList(IExternalAccountTypesCallback callback) {
        ExternalAccountTypeQuerier querier = new ExternalAccountTypeQuerier();
        querier.setCommsManager(itsCommsManager);
        querier.setAccountTypesCallback(callback);
        querier.queryAccountTypes(itsKnownAccountTypes);
    }

    /**
     * Uses a fresh registerer for each call, so callbacks from concurrent registrations never
     * overwrite each other.
     */
    public void registerAccount(IExternalAccount externalAccount, IVoidCallback successCallback,
            IErrorCallback errorCallback) {
        ExternalAcountRegisterer registerer = new ExternalAcountRegisterer();
        registerer.setCommsManager(itsCommsManager);
        registerer.setSuccessCallback(successCallback);
        registerer.setErrorCallback(errorCallback);
        registerer.registerAccount(externalAccount);
    }

    /**
     * Builds the same kind of registerer as registerAccount but calls unregisterAccount. Success
     * or failure arrives only through the two callbacks.
     */
    public void deleteRegistration(IExternalAccount externalAccount, IVoidCallback successCallback,
            IErrorCallback errorCallback) {
        ExternalAcountRegisterer registerer = new ExternalAcountRegisterer();
        registerer.setCommsManager(itsCommsManager);
        registerer.setSuccessCallback(successCallback);
        registerer.setErrorCallback(errorCallback);
        registerer.unregisterAccount(externalAccount);
    }

    /**
     * Looks up account details for the given JIDs through a one-shot querier that reports to the
     * callback.
     */
    public void getRegisteredAccounts(List jids, IExternalAccountDetailsCallback callback) {
        ExternalAccountQuerier querier = new ExternalAccountQuerier();
        querier.setCommsManager(itsCommsManager);
        querier.setAccountDetailsCallback(callback);
        querier.queryAccounts(jids);
    }

}
