package com.peldevik.client.gui.lnf;

/**
 * Client-property keys and values for the Look & Feel; keys carry the "peldevik." prefix, but the
 * values are plain strings.
 */
public final class PeldevikLnfProperties {

    // Prefix for all properties specific to Peldevik's Look & Feel 
    public static final String kPeldevikPropertyKeyPrefix = "peldevik.";

    // Property for providing "type" information
    public static final String kTypeKey = kPeldevikPropertyKeyPrefix + "type";
    /**
     * The default type is the same string as the normal type.
     */
    public static final String kTypeNormalValue = "normal";
    public static final String kTypeDefaultValue = kTypeNormalValue;
    public static final String kTypeImportantValue = "important";
    public static final String kTypeHaltValue = "halt";
    public static final String kTypeStartValue = "start";

    // Property for providing size information
    public static final String kSizeKey = kPeldevikPropertyKeyPrefix + "size";
    public static final String kSizeNormalValue = "normal";
    public static final String kSizeSmallValue = "small";
    public static final String kSizeLargeValue = "large";

    // JButton values
    public static final String kTypeLinkButtonValue = "button.link";
    public static final String kTypeSecondaryLinkButtonValue = "button.link.secondary";

    // JTabbedPane values
    public static final String kTabbedPaneOutlineKey = kPeldevikPropertyKeyPrefix + "tabs.drawOutline";
    /**
     * The normal outline and tabs-fill values reuse "normal", so code comparing against
     * kTypeNormalValue also matches them.
     */
    public static final String kTabbedPaneOutlineNormalValue = kTypeNormalValue;
    public static final String kTabbedPaneOutlineNoneValue = "none";

    public static final String kTabbedPaneTabsFillKey = kPeldevikPropertyKeyPrefix + "tabs.tabsFill";
    public static final String kTabbedPaneTabsFillNormalValue = kTypeNormalValue;
    public static final String kTabbedPaneTabsFillFillValue = "fill";

    // JScrollBar values
    public static final String kScrollBarModeKey = kPeldevikPropertyKeyPrefix + "scrollBar.mode";
    /**
     * Normal scroll-bar mode also equals "normal"; "compact" is the only other value here.
     */
    public static final String kScrollBarModeNormalValue = kTypeNormalValue;
    public static final String kScrollBarModeCompactValue = "compact";

    // JComponent values
    public static final String kBrandKey = kPeldevikPropertyKeyPrefix + "brand";
    /**
     * Brand values are dotted strings used under kBrandKey; "default" is different from
     * kTypeDefaultValue, which is "normal".
     */
    public static final String kBrandDefaultValue = "default";
    public static final String kBrandPowwownowPlusValue = "powwownow.plus";

    public static final String kBrandPowwownowDefaultValue = "powwownow.default";

    private PeldevikLnfProperties() {
        // Prevent instantiation
    }
}
