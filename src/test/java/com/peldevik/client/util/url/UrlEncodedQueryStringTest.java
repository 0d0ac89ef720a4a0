package com.peldevik.client.util.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlEncodedQueryStringTest {

    @Test
    public void givesTheFirstDecodedValueOfAName() {
        UrlEncodedQueryString query = UrlEncodedQueryString.parse("id=a%2Fb+c&version=1&id=other");
        assertEquals("a/b c", query.get("id"));
        assertEquals("1", query.get("version"));
        assertNull(query.get("missing"));
        assertNull(UrlEncodedQueryString.parse(null).get("id"));
    }
}
