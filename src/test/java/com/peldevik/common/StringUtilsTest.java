package com.peldevik.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Characters XML cannot carry travel as "&#xHH;" text and come back on receipt.
 */
public class StringUtilsTest {

    @Test
    public void nonValidXmlCharactersSurviveTheTrip() {
        String text = "bell\u0007 tab\t \u00e9 \ud83d\ude00";
        String encoded = StringUtils.encodeNonValidXMLCharacters(text);
        assertEquals("bell&#x7; tab\t \u00e9 \ud83d\ude00", encoded);
        assertEquals(text, StringUtils.decodeNonValidXMLCharacters(encoded));
    }

    @Test
    public void referencesToValidCharactersAreLeftAsTyped() {
        assertEquals("&#x41; &#xZZ; &#x", StringUtils.decodeNonValidXMLCharacters("&#x41; &#xZZ; &#x"));
    }
}
