/*
 * JUnit 3 test case checking how ScreenSharingUtils classifies short, unmatched and
 * signature-prefixed buffers.
 */
package com.peldevik.application.logic.screensharing.test;

import com.peldevik.application.logic.screensharing.ScreenSharingConstants;
import com.peldevik.application.logic.screensharing.ScreenSharingUtils;

import junit.framework.TestCase;

public class TestScreenSharingUtils extends TestCase {

    public void testGetImageFormatTypeFromImageBuffer () {

        // Three bytes fall below the length guard and return unknown before any byte is compared.
        assertEquals (ScreenSharingConstants.kImageFormatTypeUnknown, ScreenSharingUtils.getImageFormatTypeFromImageBuffer(new byte [3]));
        // Four zero bytes pass the guard but fail both comparisons, since both identifiers start
        // with 0x89.
        assertEquals (ScreenSharingConstants.kImageFormatTypeUnknown, ScreenSharingUtils.getImageFormatTypeFromImageBuffer(new byte [4]));

        assertEquals (ScreenSharingConstants.kImageFormatType24BitRgbPng, ScreenSharingUtils.getImageFormatTypeFromImageBuffer(new byte[] {(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47}));
        assertEquals (ScreenSharingConstants.kImageFormatType24BitRgbPng, ScreenSharingUtils.getImageFormatTypeFromImageBuffer(new byte[] {(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47}));

        // Only the first four bytes are read, so exact-length arrays suffice for both formats.
        assertEquals (ScreenSharingConstants.kImageFormatType8BitPeldevikPalette, ScreenSharingUtils.getImageFormatTypeFromImageBuffer(new byte[] {(byte)0x89, (byte)0x55, (byte)0x47, (byte)0x55}));
    }

}
