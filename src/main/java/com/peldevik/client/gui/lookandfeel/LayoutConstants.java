/*
 * Collects the MigLayout constraint strings and pixel gap sizes that panels share. The string
 * constants are built from the integer gaps when the class loads; for example, kDefaultLayout
 * becomes "wrap, inset 15, gap 5". Fields without final can be reassigned at run time, which
 * changes the layout for every panel created afterwards.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

public class LayoutConstants {
    public static final String kFormLayout = "wrap, insets 0 20 0 20, gapy 2:2:2";

    public static final int kMinorGap = 5;
    public static final int kMajorGap = 8;
    public static final int kGeneralGap = 30;
    public static final int kInsetGap = 15;

    public static String kDefaultLayout = "wrap, inset " + kInsetGap + ", gap " + kMinorGap;

    public static String kDefaultLayoutInternalPanel = "wrap, inset 0, gap " + kMinorGap;
    public static String kDefaultLayoutInsetPanel = "wrap, inset 0 " + kGeneralGap + " 0 " + kGeneralGap + ", gap " + kMinorGap;
    public static String kDefaultLayoutButtons = "wrap, inset 0, align right, gap 0";
    public static String kDefaultLayoutBrandingPanel = "wrap, inset 0, gap 0";
    public static String kDefaultLayoutNoOffsets = "wrap, inset 0, gap 0";

    public static final String kVerticalGapMinor = "gapy " + kMinorGap;
    public static final String kVerticalGapMajor = "gapy " + kMajorGap;
    public static final String kVerticalGapGeneral = "gapy " + kGeneralGap;
    public static final String kVerticalGapEditContacts = "gapy 20";
    public static final String kHorizontalGapInset = "gapx " + kInsetGap;
    public static final String kHorizontalGapMajor = "gapx " + kMajorGap;

    /**
     * The constraint "tag ok" lets MigLayout order the button by platform convention, and "split"
     * puts the next component, such as the cancel button, in the same cell.
     */
    public static final String kOKButton = "gap " + kMinorGap + " 0 " + kMinorGap + " 0, tag ok, split";
    public static final String kCancelButton = "gap " + kMinorGap + " 0 " + kMinorGap + " 0, tag cancel";

    public static final String kVerticalGapTest = "gapy 50";

    /**
     * Returns a new layout on each call, because a MigLayout instance must not be shared between
     * containers. It has two columns, right-aligned then left-aligned with 10px between them, and
     * top-aligned rows with 10px gaps.
     */
    public static LayoutManager getStandardLayout() {
        final MigLayout layoutManager =  new MigLayout(kDefaultLayout,"[right]10px[left]", "[top]10px");
        return layoutManager;
    }
}
