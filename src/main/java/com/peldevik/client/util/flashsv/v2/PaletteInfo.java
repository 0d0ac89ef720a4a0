/*
 * Keeps a 128-colour palette at 5 bits per channel, maps colours onto it and serialises it in
 * deflated form. The constructor seeds the palette from the static default table. It then builds
 * two 32768-entry lookup tables, so findColourMatch answers with one array read instead of a
 * search. generateNewDefaultPalette and decode rewrite palette entries, but only the constructor
 * builds the lookup tables. calculateWriteSize must run before encode, because it produces the
 * compressed bytes and size that encode writes. encode then clears the dirty flag that
 * generateNewDefaultPalette set.
 */
package com.peldevik.client.util.flashsv.v2;

import com.peldevik.client.util.flashsv.FlashUtils;

import java.awt.Color;
import java.io.DataOutputStream;
import java.util.zip.Deflater;

public class PaletteInfo
{
    /**
     * 128 colours as 24-bit RGB ints, read by each constructor call to seed a new palette. The
     * array is public and mutable, so changing it affects instances created afterwards.
     */
    public static int[]   default_screen_video_v2_palette;
    /**
     * Largest squared distance, in 5-bit channel space, that findColourMatch accepts; a farther
     * nearest match returns -1.
     */
    private int           itsApproximationProximityThreshold;
    /**
     * 128 slots, each a colour with channels 0..31 packed at bits 16, 8 and 0, so new
     * Color(value).getRed() yields the 5-bit red directly.
     */
    private int[]         itsPaletteData;
    /**
     * Byte count from the last deflate in calculateWriteSize, written by encode as a 16-bit
     * prefix.
     */
    private int           itsCompressedSize;
    /**
     * Compressed palette produced by calculateWriteSize; null until that method first runs.
     */
    private byte[]        itsOutputBuffer;
    /**
     * Set by generateNewDefaultPalette and cleared by encode; the packet writes the palette only
     * while it is set.
     */
    private boolean       itsIsDirty;
    /**
     * Both tables are indexed by a 15-bit colour r << 10 | g << 5 | b with 5-bit channels. This
     * one holds the nearest palette slot (0..127), and the next one holds the squared distance to
     * that slot.
     */
    private byte[]        itsFullIndexTable;
    private int[]         itsFullDistanceTable;

    static {
        PaletteInfo.default_screen_video_v2_palette = new int[] {
                        0,
                        3355443,
                        6710886,
                        10066329,
                        13421772,
                        16777215,
                        3342336,
                        6684672,
                        10027008,
                        13369344,
                        16711680,
                        13056,
                        26112,
                        39168,
                        52224,
                        65280,
                        51,
                        102,
                        153,
                        204,
                        255,
                        3355392,
                        6710784,
                        10066176,
                        13421568,
                        16776960,
                        13107,
                        26214,
                        39321,
                        52428,
                        65535,
                        3342387,
                        6684774,
                        10027161,
                        13369548,
                        16711935,
                        16777011,
                        16777062,
                        16777113,
                        16777164,
                        16724991,
                        16738047,
                        16751103,
                        16764159,
                        3407871,
                        6750207,
                        10092543,
                        13434879,
                        13421619,
                        13421670,
                        13421721,
                        13421823,
                        13382604,
                        13395660,
                        13408716,
                        13434828,
                        3394764,
                        6737100,
                        10079436,
                        16764108,
                        10066227,
                        10066278,
                        10066380,
                        10066431,
                        10040217,
                        10053273,
                        10079385,
                        10092441,
                        3381657,
                        6723993,
                        13408665,
                        16751001,
                        6710835,
                        6710937,
                        6710988,
                        6711039,
                        6697830,
                        6723942,
                        6736998,
                        6750054,
                        3368550,
                        10053222,
                        13395558,
                        16737894,
                        3355494,
                        3355545,
                        3355596,
                        3355647,
                        3368499,
                        3381555,
                        3394611,
                        3407667,
                        6697779,
                        10040115,
                        13382451,
                        16724787,
                        13158,
                        3368448,
                        6684723,
                        26163,
                        3342438,
                        6697728,
                        3368601,
                        6723891,
                        10040166,
                        3381606,
                        6697881,
                        10053171,
                        6724044,
                        10079334,
                        13395609,
                        6737049,
                        10053324,
                        13408614,
                        10079487,
                        13434777,
                        16751052,
                        10092492,
                        13408767,
                        16764057,
                        1118481,
                        2236962,
                        4473924,
                        5592405,
                        11184810,
                        12303291,
                        14540253,
                        15658734
        };
    }

    /**
     * Reduces each default colour to 5 bits per channel by dropping the low 3 bits, so 0xFF
     * becomes 31, then builds the lookup tables from the result.
     */
    public PaletteInfo() {
        this.itsApproximationProximityThreshold = 32;
        this.itsIsDirty = false;
        this.itsFullIndexTable = null;
        this.itsFullDistanceTable = null;
        this.itsPaletteData = new int[128];
        for (int x = 0; x < 128; ++x) {
            final Color aColor = new Color(PaletteInfo.default_screen_video_v2_palette[x]);
            final int r = aColor.getRed() >> 3;
            final int g = aColor.getGreen() >> 3;
            final int b = aColor.getBlue() >> 3;
            itsPaletteData[x] = (r << 16 | g << 8 | b);
        }
        this.calculatePalette();
    }

    public void setApproximationProximityThreshold(final int approximationProximityThreshold) {
        this.itsApproximationProximityThreshold = approximationProximityThreshold;
    }

    /**
     * Compares all 32768 15-bit colours with all 128 slots by squared Euclidean distance in 0..31
     * space. The largest possible distance is 3 * 31 * 31 = 2883, below the 999999999 start value,
     * so each entry gets a real slot and -1 is never stored. The strict comparison keeps the
     * lowest slot on ties.
     */
    private void calculatePalette() {
        itsFullIndexTable = new byte[32768];
        itsFullDistanceTable = new int[32768];
        for (int x = 0; x < 32768; ++x) {
            int anERG = 999999999;
            int eBestIndex = -1;
            final int r = x >> 10 & 0x1F;
            final int g = x >> 5 & 0x1F;
            final int b = x & 0x1F;
            for (int y = 0; y < 128; ++y) {
                final Color aColor = new Color(itsPaletteData[y]);
                final int pR = aColor.getRed();
                final int pG = aColor.getGreen();
                final int pB = aColor.getBlue();
                final int rR = r - pR;
                final int gR = g - pG;
                final int bR = b - pB;
                final int pB_sq = rR * rR + gR * gR + bR * bR;
                final int pA_sq = anERG;
                if (pB_sq < pA_sq) {
                    anERG = pB_sq;
                    eBestIndex = y;
                }
            }
            // Slots 0..127 fit a signed byte without turning negative.
            itsFullIndexTable[x] = (byte) eBestIndex;
            itsFullDistanceTable[x] = anERG;
        }
    }

    /**
     * Expects each channel already in 0..31 at bits 16, 8 and 0, the palette's own layout, so the
     * key stays within 0..32767. For 0x1F001F the key is 31 << 10 | 0 | 31 = 31775. A slot is
     * returned only when its squared distance is within the threshold: with the default 32, a
     * colour 5 and 3 steps away (25 + 9 = 34) yields -1.
     */
    public int findColourMatch(final int pColour) {
        final int i = (pColour & 0xFF) | ((pColour >> 8 & 0xFF) << 5) | ((pColour >> 16 & 0xFF) << 10);
        final int pIndex = 0xFF & itsFullIndexTable[i];
        if (itsFullDistanceTable[i] > itsApproximationProximityThreshold) {
            return -1;
        }
        return pIndex;
    }

    /**
     * Writes the 16-bit compressed length and then the bytes prepared by the latest
     * calculateWriteSize, so that call must come first. Afterwards the palette counts as
     * unchanged.
     */
    public void encode(final DataOutputStream pDataOutputStream) {
        FlashUtils.write16(pDataOutputStream, (short) itsCompressedSize);
        FlashUtils.writeN(pDataOutputStream, itsOutputBuffer);
        itsIsDirty = false;
    }

    /**
     * Expands each 5-bit channel back to 8 bits by shifting left 3 (31 becomes 248) and lays out
     * 128 RGB triples, 384 bytes. The deflater is reset to discard state from earlier uses and
     * finished so that one deflate call emits the whole stream. The result is copied into an
     * exact-size buffer for encode. Returns the compressed length without the 2-byte prefix, which
     * the packet adds.
     */
    public int calculateWriteSize(final Deflater pDeflator) {
        int byteIndex = 0;
        final byte[] aWorkingArea = new byte[512];
        final byte[] aReturnArea = new byte[384];
        for (int x = 0; x < 128; ++x) {
            final Color aColor = new Color(itsPaletteData[x]);
            final int r = aColor.getRed();
            final int g = aColor.getGreen();
            final int b = aColor.getBlue();
            aReturnArea[byteIndex++] = (byte) (r << 3);
            aReturnArea[byteIndex++] = (byte) (g << 3);
            aReturnArea[byteIndex++] = (byte) (b << 3);
        }
        pDeflator.reset();
        pDeflator.setInput(aReturnArea);
        pDeflator.finish();
        itsCompressedSize = pDeflator.deflate(aWorkingArea);
        itsOutputBuffer = new byte[itsCompressedSize];
        System.arraycopy(aWorkingArea, 0, itsOutputBuffer, 0, itsCompressedSize);
        return itsCompressedSize;
    }

    /**
     * True from generateNewDefaultPalette until the next encode.
     */
    public boolean isDirty() {
        return itsIsDirty;
    }

    /**
     * Overwrites slots from 0 with distinct colours in first-seen order, stopping at 128; slots
     * past the last one written keep their previous colours. The flag is set even for empty input,
     * which leaves the palette unchanged.
     */
    public void generateNewDefaultPalette(final int[] pAreaData) {
        // Each colour is reduced to 5 bits per channel and packed into an int.
        itsIsDirty = true;
        int x = 0;
        int y = 0;
        for (x = 0; x < pAreaData.length; ++x) {
            final Color aColor = new Color(pAreaData[x]);
            final int r = aColor.getRed() >> 3;
            final int g = aColor.getGreen() >> 3;
            final int b = aColor.getBlue() >> 3;
            final int out = r << 16 | g << 8 | b;
            boolean aFound = false;
            // Only the slots filled in this call are searched, so colours that reduce alike share
            // one slot: 0xF8F8F8 and 0xFFFFFF both become 31, 31, 31.
            for (int z = 0; z < y; ++z) {
                if (itsPaletteData[z] == out) {
                    aFound = true;
                    break;
                }
            }
            if (!aFound) {
                itsPaletteData[y++] = out;
                // Once 128 distinct colours are stored, the rest of pAreaData is ignored.
                if (y == 128) {
                    return;
                }
            }
        }
    }

    /**
     * The returned Color carries the 5-bit channels (0..31), not 8-bit values; an index outside
     * 0..127 throws.
     */
    public Color getColour(final int pIndex) {
        return new Color(itsPaletteData[pIndex]);
    }

    public int getApproximationProximityThreshold() {
        return itsApproximationProximityThreshold;
    }

    /**
     * Null input leaves the palette as it is. Takes floor(length / 3) triples up to 128, so a
     * trailing partial triple is dropped: 200 bytes give 66 colours. Slots past that count keep
     * their colours, and neither the dirty flag nor the lookup tables change.
     */
    public void decode(final byte[] pPaletteData) {
        if (pPaletteData == null) {
            return;
        }
        final int aColourCount = Math.min(128, pPaletteData.length / 3);
        for (int x = 0; x < aColourCount; ++x) {
            // Masking with 0xFF reads the byte unsigned before the shift, so 0xF8 gives 31 rather
            // than a negative value; the byte cast cannot alter a value of at most 31.
            final int r = (byte) ((0xFF & pPaletteData[x * 3 + 0]) >> 3) << 16;
            final int g = (byte) ((0xFF & pPaletteData[x * 3 + 1]) >> 3) << 8;
            final int b = (byte) ((0xFF & pPaletteData[x * 3 + 2]) >> 3);
            int v = 0;
            v |= r;
            v |= g;
            v |= b;
            itsPaletteData[x] = v;
        }
    }
}
