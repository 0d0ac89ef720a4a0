/*
 * Central palette for the look and feel. A few private base tints are aliased into public
 * role-named colours, so every widget that shares a base changes together when that base changes.
 * All values are built once at class load, and getHtmlColourFor turns any colour into the CSS form
 * used in HTML style sheets.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.Color;

public final class NewStyleConstants {

	public static final Color kWhite = Color.WHITE;

	public static final Color kNormalBackgroundGrey = Color.decode("#efefef");
	public static final Color kDarkBackgroundGrey = Color.decode("#cfd0d4");
	
	public static final Color kDarkGreyText = Color.decode("#4b5366");
	public static final Color kLighterGreyText = Color.decode("#a9aeba");

	/**
	 * Private base tints, reached only through the role-named constants below.
	 */
	private static final Color kPastelRed = Color.decode("#ffebe8");
	private static final Color kDarkerPastelRed = Color.decode("#ef9279");
	private static final Color kEvenDarkerPastelRed = Color.decode("#c2654c");
	private static final Color kPastelYellow = Color.decode("#ffffe5");
	private static final Color kDarkerPastelYellow = Color.decode("#b59e1f");
	private static final Color kPastelBlue = Color.decode("#ecf3fc");	
	private static final Color kDarkerPastelBlue = Color.decode("#578ec1");

	public static final Color kContactNameColour = kDarkGreyText;
	public static final Color kContactStatusColour = kLighterGreyText;
	/**
	 * Given directly as RGB rather than through a base tint; NewLabelFactory uses it for headers,
	 * multiline headers and toolbar fields.
	 */
	public static final Color kHeaderLabelColour = new Color(24, 140, 243);
	public static final Color kHeaderTwoLabelColour = kDarkGreyText;
	
	public static final Color kContactsBackground = kNormalBackgroundGrey;
	public static final Color kContactsSelectedBackground = kPastelBlue;
	public static final Color kContactsRolloverBackground = Color.decode("#c9d8ed");

	public static final Color kSecondaryToolbarColour = kDarkBackgroundGrey;
	public static final Color kStatusMessageTextColour = kDarkGreyText;
	public static final Color kInputHintTextColour = kLighterGreyText;	
	
	public static final Color kTextArealLinkFontColor = new Color(0, 0, 255);
	public static final Color kTextArealVisitedLinkFontColor = new Color(88, 28, 144);
	public static final Color kFlatBackgroundInfo = kPastelBlue;
	public static final Color kFlatBackgroundInfoBorder = kDarkerPastelBlue;
	public static final Color kFlatBackgroundInfoTitle = kDarkerPastelBlue;
	/**
	 * brighter() runs once at class load, so this rollover shade is fixed and derived from the
	 * info border tint.
	 */
	public static final Color kFlatBackgroundInfoTitleRollover = kDarkerPastelBlue.brighter();

	public static final Color kFlatBackgroundWarning = kPastelYellow;
	public static final Color kFlatBackgroundWarningBorder = kDarkerPastelYellow;
	public static final Color kFlatBackgroundWarningTitle = kDarkerPastelYellow;
	public static final Color kFlatBackgroundWarningTitleRollover = kDarkerPastelYellow.brighter();

	public static final Color kFlatBackgroundError = kPastelRed;
	public static final Color kFlatBackgroundErrorBorder = kDarkerPastelRed;
	public static final Color kFlatBackgroundErrorTitle = kEvenDarkerPastelRed;
	/**
	 * For errors the title uses the even darker tint and the rollover reuses the border tint,
	 * whereas info and warning rollovers are brighter versions of their title colours.
	 */
	public static final Color kFlatBackgroundErrorTitleRollover = kDarkerPastelRed;
	
	public static final Color kConversationToolbarBackground = kPastelBlue;
	
	public static final Color kUpgradeGreen = new Color(0,140,0);

	public static final Color kPresenceOrange = new Color(255,156,0);
	public static final Color kPresenceGreen = new Color(113,223,53);
	/**
	 * Follows the contact status colour, which is itself the lighter grey text.
	 */
	public static final Color kPresenceGrey = kContactStatusColour;
	public static final Color kPresenceRed = new Color(254,0,0);

	public static final Color kScreenViewerBackground = Color.black;
	public static final Color kScreenViewerPacifierColour = kWhite;
	public static final Color kScreenViewerControlBorderColour = new Color(184,4,21);

	public static final Color kToasterBorderColour = new Color(0,140,227);

	/**
	 * Masking with 0xFFFFFF drops alpha and %06x zero-pads to six hex digits, so Color(1,2,3)
	 * gives #010203 whatever its alpha.
	 */
	public static final String getHtmlColourFor(Color colour) {
		int rgb = colour.getRGB() & 0xFFFFFF;
		return String.format("#%06x", rgb);
	}
}
