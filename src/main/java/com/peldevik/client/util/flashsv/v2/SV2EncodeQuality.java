/*
 * Pairs the is157Bit flag with a maximum colour distance for 7-bit palette matches, and offers two
 * shared presets.
 */
package com.peldevik.client.util.flashsv.v2;

public class SV2EncodeQuality
{
    private boolean itsIs157Bit;
    private int     itsMaxColourDistanceFor7BitPaletteMatch;
    public static SV2EncodeQuality kBest;
    public static SV2EncodeQuality kGood;

    static {
        // Flag off, with a distance of 0.
        SV2EncodeQuality.kBest = new SV2EncodeQuality(false, 0);
        // Flag on, allowing a distance of 4.
        SV2EncodeQuality.kGood = new SV2EncodeQuality(true, 4);
    }

    public SV2EncodeQuality(final boolean p157bit, final int pMaxColourDistanceFor7BitPaletteMatch) {
        itsIs157Bit = p157bit;
        itsMaxColourDistanceFor7BitPaletteMatch = pMaxColourDistanceFor7BitPaletteMatch;
    }

    public boolean is157Bit() {
        return itsIs157Bit;
    }

    public int getMaxColourDistanceFor7BitPaletteMatch() {
        return itsMaxColourDistanceFor7BitPaletteMatch;
    }
}
