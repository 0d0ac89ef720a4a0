/*
 * Test callback for account info changes. Each call sets the shared flag and asserts that the new
 * info's feature package id is "plus".
 */
package com.peldevik.client.comms.xmpp.listener.test;

import com.peldevik.client.model.impl.currentuser.IAccountInfoChanger;
import com.peldevik.common.model.accountinfo.AccountInfo;

import junit.framework.Assert;

class AccountInfoChangePacketListenerTestClosure implements IAccountInfoChanger {
    /**
     * This is a one-element array shared with the creating test, which reads element zero to see
     * whether the callback ran.
     */
    final boolean[] called;
    final AccountInfoChangePacketListenerTest test;
    
    AccountInfoChangePacketListenerTestClosure(final AccountInfoChangePacketListenerTest test, final boolean[] called) {
        this.test = test;
        this.called = called;
    }
    
    @Override
    public void accountInfoUpdated(final AccountInfo aAccountInfo) {
        this.called[0] = true;
        Assert.assertEquals("plus", aAccountInfo.getFeatures().getPackageId().id());
    }
}
