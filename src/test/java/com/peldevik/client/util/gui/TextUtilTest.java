package com.peldevik.client.util.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilTest {

    @Test
    public void truncatesOnlyLongerText() {
        assertEquals("abc", TextUtil.truncateString("abc", 3));
        assertEquals("ab...", TextUtil.truncateString("abcd", 2));
    }

    @Test
    public void writesSmallNumbersInWords() {
        assertEquals("seven", TextUtil.convertNumeralIntoString(7));
        assertEquals("twenty-five", TextUtil.convertNumeralIntoString(25));
        assertEquals("forty", TextUtil.convertNumeralIntoString(40));
        assertEquals("100", TextUtil.convertNumeralIntoString(100));
    }
}
