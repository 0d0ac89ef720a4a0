/*
 * Classifies an image buffer by comparing its first four bytes with the PNG and palette
 * identifiers from ScreenSharingConstants, returning one of its format codes.
 */
package com.peldevik.application.logic.screensharing;

public final class ScreenSharingUtils {

    private ScreenSharingUtils() {

    }

    // Identifies the image format from the first four bytes of the buffer
    public static int getImageFormatTypeFromImageBuffer(byte[] image_buffer) {

        // Guard keeps the byte comparisons below in bounds; a three-byte buffer returns unknown,
        // and a null buffer throws NullPointerException here.
        if (image_buffer.length < ScreenSharingConstants.kPngImageIdentifier.length) {
            return ScreenSharingConstants.kImageFormatTypeUnknown;
        }

        if (ScreenSharingConstants.kPngImageIdentifier[0] == image_buffer [0] &&
            ScreenSharingConstants.kPngImageIdentifier[1] == image_buffer [1] &&
            ScreenSharingConstants.kPngImageIdentifier[2] == image_buffer [2] &&
            ScreenSharingConstants.kPngImageIdentifier[3] == image_buffer [3]
        ) {
            return ScreenSharingConstants.kImageFormatType24BitRgbPng;
        }

        if (ScreenSharingConstants.kPeldevikPaletteImageIdentifier[0] == image_buffer [0] &&
            ScreenSharingConstants.kPeldevikPaletteImageIdentifier[1] == image_buffer [1] &&
            ScreenSharingConstants.kPeldevikPaletteImageIdentifier[2] == image_buffer [2] &&
            ScreenSharingConstants.kPeldevikPaletteImageIdentifier[3] == image_buffer [3]
        ) {

            return ScreenSharingConstants.kImageFormatType8BitPeldevikPalette;
        }

        // Reached by buffers of four or more bytes matching neither identifier, such as a
        // zero-filled one.
        return ScreenSharingConstants.kImageFormatTypeUnknown;
    }
}
