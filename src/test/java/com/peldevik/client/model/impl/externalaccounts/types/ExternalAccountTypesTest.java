package com.peldevik.client.model.impl.externalaccounts.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.InvalidUsernameException;
import com.peldevik.client.model.impl.Jid;

import org.junit.Test;

public class ExternalAccountTypesTest {

    @Test
    public void googleTalkRanksFirstAndMsnSecond() {
        IExternalAccountType gtalk = new GtalkAccountType();
        IExternalAccountType msn = new MsnAccountType();
        IExternalAccountType[] others = {new YahooAccountType(), new AimAccountType(), new IcqAccountType()};

        assertTrue(msn.isPreferredOverByType(gtalk));
        assertFalse(gtalk.isPreferredOverByType(msn));
        for (IExternalAccountType other : others) {
            assertTrue(other.isPreferredOverByType(msn));
            assertFalse(msn.isPreferredOverByType(other));
            assertFalse(gtalk.isPreferredOverByType(other));
        }
    }

    @Test
    public void namesAreWholeAddressesAndJidNodesAreUnescaped() throws Exception {
        assertEquals("bob@gmail.com", new GtalkAccountType().validateUsername("bob @gmail.com"));
        try {
            new MsnAccountType().validateUsername("bob");
            throw new AssertionError("a name without a domain was accepted");
        } catch (InvalidUsernameException expected) {
        }
        assertEquals("bob@hotmail.com", new MsnAccountType().convertJidToExternalId(new Jid("bob\\40hotmail.com@msn.example.org")));
    }
}
