/*
 * Shared integer codes, sizes and byte signatures for screen sharing; ScreenSharingUtils compares
 * buffers against the two four-byte identifiers here and returns the image format codes defined
 * below.
 */
package com.peldevik.application.logic.screensharing;

public final class ScreenSharingConstants {

    //Event types
    public static final int CLOSE = 0;
    public static final int MOUSE_MOVE = 1;
    public static final int MOUSE_PRESS = 2;
    public static final int MOUSE_RELEASE = 3;
    public static final int MOUSE_WHEEL = 4;
    public static final int KEY_PRESS = 6;
    public static final int KEY_RELEASE = 7;

    public static final int SCALE_AMOUNT = 2;

    public static final double d_scale = 1.0;

    public static final long kPauseSleepDuration = 500;

    public static final int kImageTypeFullScreen = 0;
    public static final int kImageTypeDelta = 1;

    public static final int kDataTypeImage = 2;
    public static final int kDataTypeRemoteControl = 9;
    public static final int kDataTypeImageFeedback = 3;
    public static final int kDataTypeInBandMessage = 4;

    public static final int kInBandMessageTypeXml = 1;

    public static final int kHeaderMessageSize = 1;
    public static final int kMovementMessageSize = 12;

    public static final int kScreenShareHeaderSize = 5;
    public static final int kInBandMessageHeaderSize = 6;

    /**
     * Both identifiers share the first byte and differ in the next three, so a four-byte
     * comparison tells them apart.
     */
    public static final byte kPngImageIdentifier[] = {(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47};
    public static final byte kPeldevikPaletteImageIdentifier[] = {(byte)0x89, (byte)0x55, (byte)0x47, (byte)0x55};
    /**
     * Derived from the PNG identifier length: 4 + 4 = 8 bytes.
     */
    public static final int kPeldevikPaletteImageHeaderSize = kPngImageIdentifier.length + 4;

    // Image format types
    public static final int kImageFormatType24BitRgbPng=0;
    public static final int kImageFormatType8BitPeldevikPalette=1;
    /**
     * Returned by the format check when the buffer is under four bytes or matches neither
     * identifier.
     */
    public static final int kImageFormatTypeUnknown=-1;
    public static final int kImagesToSendBeforeNeedingFeedback=3;



    /**
     * Private constructor: the class holds only static constants and is never instantiated.
     */
    private ScreenSharingConstants() {

    }

}
