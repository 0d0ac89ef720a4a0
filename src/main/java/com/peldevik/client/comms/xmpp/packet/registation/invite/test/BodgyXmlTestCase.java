/*
 * Test base whose assertXmlEquivalent compares both strings after TestUtils.reduceWhitespace, so
 * only differences surviving that reduction fail.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite.test;

import com.peldevik.common.TestUtils;

import junit.framework.TestCase;

public abstract class BodgyXmlTestCase extends TestCase {
    protected void assertXmlEquivalent(String expected, String actual) {
        assertEquals(TestUtils.reduceWhitespace(expected), TestUtils.reduceWhitespace(actual));
    }
}
