/*
 * Holds MigLayout constraint strings and pixel gap sizes shared by panels; the gap strings are
 * built from the int gaps, so changing an int also changes its matching string.
 */
package com.peldevik.client.gui.lookandfeel;

/**
 * Shared MigLayout constraint strings and gap sizes.
 *
 */
public class LayoutConstants 
{
	
	/**
	 * insets are top, left, bottom, right, so only the sides get 20 px; gapy 2:2:2 fixes the row
	 * gap at 2 px.
	 */
	public static final String kFormLayout =
			"wrap, insets 0 20 0 20, gapy 2:2:2";
	
	public static final int kMinorGap = 5;
	
	public static final int kMajorGap = 8;
	
	public static final int kGeneralGap = 30;
	
	public static final int kInsetGap = 10;

	public static String kDefaultLayout = "wrap, inset 10, gap 5";

	public static String kDefaultLayoutInternalPanel = "wrap, inset 0, gap 5";

	public static String kDefaultLayoutInsetPanel = "wrap, inset 0 30 0 30, gap 5";

	public static String kDefaultLayoutButtons = "wrap, inset 0, align right, gap 0";

	public static String kDefaultLayoutBrandingPanel = "wrap, inset 0, gap 0";
	
	/** Use when no insets or gaps are wanted in the layout.
	 */
	public static String kDefaultLayoutNoOffsets = "wrap, inset 0, gap 0";

	public static final String kVerticalGapMinor = "gapy " + kMinorGap;

	public static final String kVerticalGapMajor = "gapy " + kMajorGap;
	
	public static final String kVerticalGapGeneral = "gapy " + kGeneralGap;
	
	/**
	 * Evaluated in int arithmetic: 30*2 = 60, 60/3 = 20, giving "gapy 20".
	 */
	public static final String kVerticalGapEditContacts = "gapy " + (int)(kGeneralGap*2/3);
	
	public static final String kHorizontalGapInset = "gapx " + kInsetGap;
	
	public static final String kHorizontalGapMajor = "gapx " + kMajorGap;
	
	/**
	 * The tags let MigLayout place OK and Cancel in its button order, and split lets the next
	 * component share this cell.
	 */
	public static final String kOKButton = "gap 5 0 5 0, tag ok, split";
	
	public static final String kCancelButton = "gap 5 0 5 0, tag cancel";
	
	public static final String kVerticalGapTest = "gapy 50";
}
