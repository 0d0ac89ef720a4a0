/*
 * Test double for the account info changer: it sets the shared called flag and asserts that the
 * updated account's package id is "plus".
 */
package com.peldevik.client.comms.xmpp.listener.test;

import com.peldevik.client.model.impl.currentuser.IAccountInfoChanger;
import com.peldevik.common.model.accountinfo.AccountInfo;

import junit.framework.Assert;

class AccountInfoChangePacketListenerTestClosure implements IAccountInfoChanger
{
    /**
     * A one-element array, so the test can read the flag after the callback sets it.
     */
    private final boolean[] called;
    private final AccountInfoChangePacketListenerTest test;

    AccountInfoChangePacketListenerTestClosure(AccountInfoChangePacketListenerTest test, boolean[] called)
    {
        this.test = test;
        this.called=called;
    }

    public void accountInfoUpdated(AccountInfo accountInfo)
    {
        called[0] = true;
        Assert.assertEquals("plus", accountInfo.getFeatures().getPackageId().id());
    }
}
