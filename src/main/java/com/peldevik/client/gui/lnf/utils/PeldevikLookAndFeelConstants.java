/*
 * Holds the shared colours, fonts, sizes and gradient stop arrays that the look-and-feel painting
 * code reads by static reference. Simple values are set in their declarations. The fonts, some
 * colours and the PeldevikButtonColours and PeldevikScrollBarColours sets are filled in by the
 * static block, which runs after the field initializers above it, in textual order. Each blank
 * final must be assigned exactly once in that block, so adding a final without an initializer
 * means adding its assignment there too. A malformed hex string passed to Color.decode makes the
 * class fail to initialize.
 */
package com.peldevik.client.gui.lnf.utils;

import com.peldevik.client.gui.lookandfeel.NewStyleConstants;

import java.awt.Color;
import java.awt.Font;

/**
 * Fields declared without final, such as the gradient arrays and top colours, can be reassigned by
 * any code. Final fields holding arrays or colour sets still expose contents that can be changed.
 */
public final class PeldevikLookAndFeelConstants {


    public static final Color kDefaultBackgroundColour = Color.white;
    /**
     * Reading NewStyleConstants here means the first use of this class also initializes that
     * class.
     */
    public static final Color kDefaultForegroundColour = NewStyleConstants.kDarkGreyText;
    /**
     * Color.decode reads the string as a 24-bit RGB value and gives a fully opaque colour, with
     * alpha 255.
     */
    public static final Color kSelectionBackgroundColour = Color.decode("#bad3ee");
    /**
     * This field and the other blank finals below are assigned in the static block, not here.
     */
    public static final Color kDialogForegroundColour;
    public static final Font kDialogFont;

    public static final Color kDefaultBorderColour;
    public static final int kDefaultBorderWidth = 1;

    /**
     * It is declared above kErrorLabelColour because a field initializer may only read a static
     * field by simple name if that field is declared earlier.
     */
    private static final Color kRed = new Color(184,4,21);

    public static final PeldevikScrollBarColours kNormalScrollBarColours;

    /**
     * Three stops, paired index by index with the three colours in kGradientColoursPeldevikDefault.
     * Keep both arrays the same length.
     */
    public static float[] kGradientFractionsPeldevikDefault = new float[]{
            0.f, 0.75f, 1.f,
    };
    /**
     * Must stay above kGradientColoursPeldevikDefault. A forward reference by simple name in a field
     * initializer does not compile.
     */
    public static Color kGradientTopColourPeldevikDefault = Color.decode("#00abfe");
    /**
     * Element 0 holds the Color that kGradientTopColourPeldevikDefault referred to at class
     * initialization. Reassigning that field later does not change this array, and replacing
     * element 0 does not change the field.
     */
    public static Color[] kGradientColoursPeldevikDefault = new Color[]{
            kGradientTopColourPeldevikDefault,
            Color.decode("#188cf3"),
            Color.decode("#0065b7")
    };

    // PowwoWownow gradients
    public static Color kGradientTopColourPowwownowDefault = Color.decode("#6E91A4");
    /**
     * The same colour sits at both ends, so this draws as a flat fill while keeping the two-stop
     * shape that matches the fractions {0, 1}. It follows the same capture rule as
     * kGradientColoursPeldevikDefault.
     */
    public static Color[] kGradientColoursPowwownowDefault = new Color[]{
            kGradientTopColourPowwownowDefault,
            kGradientTopColourPowwownowDefault};
    public static float[] kGradientFractionsPowwownowDefault = new float[]{
            0.f, 1.f};

    // PowwoWownow Plus gradients
    public static Color kGradientTopColourPowwownowPlus = Color.decode("#96C84B");
    /**
     * This uses the same flat two-stop pattern as the set above, and element values are captured
     * at class initialization in the same way.
     */
    public static Color[] kGradientColoursPowwownowPlus = new Color[]{
            kGradientTopColourPowwownowPlus,
            kGradientTopColourPowwownowPlus};
    public static float[] kGradientFractionsPowwownowPlus = new float[]{
            0.f, 1.f};


    // Large Buttons
    public static final int kLargeButtonHeight = 30;
    public static final int kLargeButtonPadding = 40;

    // Small Buttons
    public static final int kSmallButtonHeight = 26;
    public static final int kSmallButtonPadding = 28;

    // Button Fonts
    public static final Font kDefaultButtonFont;
    public static final Font kSmallButtonFont;
    public static final Font kLinkButtonFont;

    public static final int kButtonTextShadowOffset = -1;
    public static final Color kDefaultButtonTextColour = Color.white;
    /**
     * An alpha of 77 out of 255 makes this about 30% opaque over whatever lies beneath.
     */
    public static final Color kShadowBorderColor = new Color(0, 22, 72,77);
    /**
     * It has the same RGBA values as kShadowBorderColor but is a separate object, so the two can
     * be changed independently in source.
     */
    public static final Color kButtonTextShadowColour = new Color(0, 22, 72,77);

    public static final Color kDisabledFieldForegroundColour;
    /**
     * This is the same Color object as kRed. Color is immutable, so sharing the object only ties
     * the two values together in source.
     */
    public static final Color kErrorLabelColour = kRed;


    // Label colours
    public static final Color kDefaultLabelColour;
    public static final Color kSecondaryLabelColour;

    // Label fonts
    public static final Font kDefaultLabelFont;
    public static final Font kSmallLabelFont;
    public static final Font kLargeLabelFont;

    // Link button colours
    public static final Color kLinkButtonColour;
    public static final Color kLinkButtonRolloverColour;
    public static final Color kLinkButtonDisabledColour;

    /**
     * As a static final String with a constant initializer, this value is inlined into other
     * classes at compile time, so a change needs those classes to be recompiled. The same holds
     * for the int constants in this class. If the platform has no font by this name, AWT
     * substitutes a default font.
     */
    public static final String kDefaultFontName = "Arial";
    public static final int kDefaultFontType = Font.PLAIN;

    // Buttons colours:

    // Grey with blue hover colours //

    public static final PeldevikButtonColours kGreyWithBlueHoverButtonColours;

    // Grey with green hover colours //
    public static final PeldevikButtonColours kGreyWithGreenHoverButtonColours;

    // Blue //
    public static final PeldevikButtonColours kBlueButtonColours;

    // Red //
    public static final PeldevikButtonColours kRedButtonColours;

    // Green //
    public static final PeldevikButtonColours kGreenButtonColours;

    // transparent //
    public static final PeldevikButtonColours kTransparentButtonColours;

    // Arrow Button Colours //
    public static final PeldevikButtonColours kArrowButtonColours;

    //Checkbox & Radiobox constants
    public static final int kCheckBoxSize = 13;
    /**
     * Assigned in the static block. kRadioButtonFont then reuses this same Font object.
     */
    public static final Font kCheckBoxFont;
    public static final float kCheckBoxOutlineThickness = 2.f;
    public static final int kCheckBoxOutlinePadding = 1;
    public static final int kCheckBoxOutlineCornerRadius = 3;

    public static final Color kCheckBoxDisabledOutlineColour = Color.decode("#b6bac4");
    public static final Color kCheckBoxOutlineColour = Color.decode("#6f778b");
    public static final Color kCheckBoxTickColour = Color.black;
    /**
     * Disabled ticks reuse the enabled outline colour object.
     */
    public static final Color kCheckBoxDisabledTickColour = kCheckBoxOutlineColour;

    /**
     * These are two stops paired with each of the two-colour checkbox arrays below. Every colour
     * array that uses them must keep exactly two entries.
     */
    public static final float kCheckBoxGradientFractions[] = {0.25f, 1.0f};
    public static final Color[] kCheckBoxNormalGradientColours = new Color[]{Color.decode("#ffffff"), Color.decode("#e1e1e1")};
    public static final Color[] kCheckBoxDisabledGradientColours = new Color[]{Color.decode("#efefef"), Color.decode("#a9aeba")};
    public static final Color[] kCheckBoxSelectedGradientColours = new Color[]{Color.decode("#8bedff"), Color.decode("#0877dd")};

    public static final int kRadioButtonSize = 10;
    public static final Font kRadioButtonFont;
    public static final float kRadioButtonOutlineThickness = 2.f;
    public static final int kRadioButtonOutlinePadding = 0;
    public static final int kArrowButtonCornerRadius = 3;
    public static final float kRadioButtonSelectedSize = 4.5f;

    /**
     * The radio button colours reuse the checkbox Color objects, so changing a checkbox colour in
     * source also changes the matching radio button colour.
     */
    public static final Color kRadioButtonDisabledOutlineColour = kCheckBoxDisabledOutlineColour;
    public static final Color kRadioButtonOutlineColour = kCheckBoxOutlineColour;
    public static final Color kRadioButtonSelectedColour = kCheckBoxTickColour;
    public static final Color kRadioButtonDisabledSelectedColour = kCheckBoxDisabledTickColour;

    /**
     * This is the same array object as kCheckBoxGradientFractions, not a copy. Writing an element
     * through either name changes both, and the same is true of the three colour arrays below.
     */
    public static final float kRadioButtonGradientFractions[] = kCheckBoxGradientFractions;
    public static final Color[] kRadioButtonNormalGradientColours = kCheckBoxNormalGradientColours;
    public static final Color[] kRadioButtonDisabledGradientColours = kCheckBoxDisabledGradientColours;
    public static final Color[] kRadioButtonSelectedGradientColours = kCheckBoxSelectedGradientColours;


    static {

        // DialogFonts
        kDialogFont = new Font(kDefaultFontName,Font.BOLD,13);
        // It has the same RGB as the button shadow colours, but this constructor gives alpha 255,
        // so it is opaque.
        kDialogForegroundColour = new Color(0,22,72);

        // Labels
        kDefaultLabelColour = kDefaultForegroundColour;
        kSecondaryLabelColour = new Color(81,90,107);

        // Link Button Colours
        kLinkButtonColour = kDefaultLabelColour;
        kLinkButtonRolloverColour = new Color(100, 100, 200);
        kLinkButtonDisabledColour = new Color(200, 200, 200);

        // Checkbox & Radipbox Constants
        kCheckBoxFont = new Font(kDefaultFontName, Font.PLAIN, 13);

        // RadioButton Constants
        kRadioButtonFont = kCheckBoxFont;

        // Fonts
        kDefaultLabelFont = new Font(kDefaultFontName, kDefaultFontType, 13);
        // deriveFont(float) keeps the font name and style and changes only the size, from 13 to 11
        // here and from 13 to 16 on the next line.
        kSmallLabelFont = kDefaultLabelFont.deriveFont(11.0f);
        kLargeLabelFont = kDefaultLabelFont.deriveFont(16.0f);

        // Buttons

        kDisabledFieldForegroundColour = new Color(158, 166, 177);
        kDefaultButtonFont = new Font(kDefaultFontName, Font.BOLD, 15);
        kSmallButtonFont = new Font(kDefaultFontName, Font.BOLD, 13);
        kLinkButtonFont = new Font(kDefaultFontName, Font.PLAIN, 13);
        kDefaultBorderColour = new Color(205, 205, 205);

        /* colours */
        kGreyWithBlueHoverButtonColours = new PeldevikButtonColours();
        kGreyWithBlueHoverButtonColours.setNormalColours(new Color[] {Color.decode("#fefefe"), Color.decode("#efefef")}, new float[] {0f, 1f});
        kGreyWithBlueHoverButtonColours.setNormalOutline(Color.decode("#aaaeba"));
        kGreyWithBlueHoverButtonColours.setNormalText(Color.decode("#4b5366"));

        kGreyWithBlueHoverButtonColours.setRolloverColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aae1fa")}, new float[] {0f, 1f});
        kGreyWithBlueHoverButtonColours.setRolloverOutline(Color.decode("#00adfa"));
        kGreyWithBlueHoverButtonColours.setRolloverText(Color.decode("#00adfa"));

        kGreyWithBlueHoverButtonColours.setPressedColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aac7d4")}, new float[] {0f, 1f});
        kGreyWithBlueHoverButtonColours.setPressedOutline(Color.decode("#90bfd4"));
        kGreyWithBlueHoverButtonColours.setPressedText(Color.decode("#7298a8"));

        kGreyWithBlueHoverButtonColours.setDisabledColours(new Color[] {Color.decode("#fefefe"), Color.decode("#f2f2f2")}, new float[] {0f, 1f});
        kGreyWithBlueHoverButtonColours.setDisabledOutline(Color.decode("#bfc4d1"));
        kGreyWithBlueHoverButtonColours.setDisabledText(Color.decode("#bfc4d1"));

        // This set differs from kGreyWithBlueHoverButtonColours only in its rollover and pressed
        // values.
        kGreyWithGreenHoverButtonColours = new PeldevikButtonColours();
        kGreyWithGreenHoverButtonColours.setNormalColours(new Color[] {Color.decode("#fefefe"), Color.decode("#efefef")}, new float[] {0f, 1f});
        kGreyWithGreenHoverButtonColours.setNormalOutline(Color.decode("#aaaeba"));
        kGreyWithGreenHoverButtonColours.setNormalText(Color.decode("#4b5366"));

        kGreyWithGreenHoverButtonColours.setRolloverColours(new Color[] {Color.decode("#fefefe"), Color.decode("#99CF5B")}, new float[] {0f, 1f});
        kGreyWithGreenHoverButtonColours.setRolloverOutline(Color.decode("#4f8a0a"));
        kGreyWithGreenHoverButtonColours.setRolloverText(Color.decode("#528f0a"));

        kGreyWithGreenHoverButtonColours.setPressedColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aacc82")}, new float[] {0f, 1f});
        kGreyWithGreenHoverButtonColours.setPressedOutline(Color.decode("#56960b"));
        kGreyWithGreenHoverButtonColours.setPressedText(Color.decode("#599c0b"));

        kGreyWithGreenHoverButtonColours.setDisabledColours(new Color[] {Color.decode("#fefefe"), Color.decode("#f2f2f2")}, new float[] {0f, 1f});
        kGreyWithGreenHoverButtonColours.setDisabledOutline(Color.decode("#bfc4d1"));
        kGreyWithGreenHoverButtonColours.setDisabledText(Color.decode("#bfc4d1"));


        // This set differs from kGreyWithBlueHoverButtonColours only in its normal outline and
        // normal text colour. Its rollover, pressed and disabled values are identical.
        kBlueButtonColours = new PeldevikButtonColours();
        kBlueButtonColours.setNormalColours(new Color[] {Color.decode("#fefefe"), Color.decode("#efefef")}, new float[] {0f, 1f});
        kBlueButtonColours.setNormalOutline(Color.decode("#008ce3"));
        kBlueButtonColours.setNormalText(Color.decode("#008ce3"));

        kBlueButtonColours.setRolloverColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aae1fa")}, new float[] {0f, 1f});
        kBlueButtonColours.setRolloverOutline(Color.decode("#00adfa"));
        kBlueButtonColours.setRolloverText(Color.decode("#00adfa"));

        kBlueButtonColours.setPressedColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aac7d4")}, new float[] {0f, 1f});
        kBlueButtonColours.setPressedOutline(Color.decode("#90bfd4"));
        kBlueButtonColours.setPressedText(Color.decode("#7298a8"));

        kBlueButtonColours.setDisabledColours(new Color[] {Color.decode("#fefefe"), Color.decode("#f2f2f2")}, new float[] {0f, 1f});
        kBlueButtonColours.setDisabledOutline(Color.decode("#bfc4d1"));
        kBlueButtonColours.setDisabledText(Color.decode("#bfc4d1"));


        // The disabled state matches the other sets. The normal outline and text share one colour,
        // as in the blue and green sets.
        kRedButtonColours = new PeldevikButtonColours();
        kRedButtonColours.setNormalColours(new Color[] {Color.decode("#fefefe"), Color.decode("#efefef")}, new float[] {0f, 1f});
        kRedButtonColours.setNormalOutline(Color.decode("#bb0217"));
        kRedButtonColours.setNormalText(Color.decode("#bb0217"));

        kRedButtonColours.setRolloverColours(new Color[] {Color.decode("#fefefe"), Color.decode("#DE8A8A")}, new float[] {0f, 1f});
        kRedButtonColours.setRolloverOutline(Color.decode("#ff5d4d"));
        kRedButtonColours.setRolloverText(Color.decode("#db5042"));

        kRedButtonColours.setPressedColours(new Color[] {Color.decode("#fefefe"), Color.decode("#e6a0a0")}, new float[] {0f, 1f});
        kRedButtonColours.setPressedOutline(Color.decode("#ff5d4d"));
        kRedButtonColours.setPressedText(Color.decode("#ff5d4d"));

        kRedButtonColours.setDisabledColours(new Color[] {Color.decode("#fefefe"), Color.decode("#f2f2f2")}, new float[] {0f, 1f});
        kRedButtonColours.setDisabledOutline(Color.decode("#bfc4d1"));
        kRedButtonColours.setDisabledText(Color.decode("#bfc4d1"));


        // The rollover and pressed values are the same as in kGreyWithGreenHoverButtonColours.
        // Only the normal outline and text differ.
        kGreenButtonColours = new PeldevikButtonColours();
        kGreenButtonColours.setNormalColours(new Color[] {Color.decode("#fefefe"), Color.decode("#efefef")}, new float[] {0f, 1f});
        kGreenButtonColours.setNormalOutline(Color.decode("#528f0a"));
        kGreenButtonColours.setNormalText(Color.decode("#528f0a"));

        kGreenButtonColours.setRolloverColours(new Color[] {Color.decode("#fefefe"), Color.decode("#99CF5B")}, new float[] {0f, 1f});
        kGreenButtonColours.setRolloverOutline(Color.decode("#4f8a0a"));
        kGreenButtonColours.setRolloverText(Color.decode("#528f0a"));

        kGreenButtonColours.setPressedColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aacc82")}, new float[] {0f, 1f});
        kGreenButtonColours.setPressedOutline(Color.decode("#56960b"));
        kGreenButtonColours.setPressedText(Color.decode("#599c0b"));

        kGreenButtonColours.setDisabledColours(new Color[] {Color.decode("#fefefe"), Color.decode("#f2f2f2")}, new float[] {0f, 1f});
        kGreenButtonColours.setDisabledOutline(Color.decode("#bfc4d1"));
        kGreenButtonColours.setDisabledText(Color.decode("#bfc4d1"));


        // No normal or disabled gradient and no text colours are set. Those states keep whatever
        // PeldevikButtonColours holds by default.
        kTransparentButtonColours = new PeldevikButtonColours();
        // Alphas of 32 and 96 out of 255 are about 13% and 38% opaque, so the rollover lightens
        // whatever lies beneath. The pressed state uses grey 200 at the same alphas.
        kTransparentButtonColours.setRolloverColours(new Color[] {new Color(255, 255, 255, 32), new Color(255, 255, 255, 96)}, new float[] {0f, 1f});
        kTransparentButtonColours.setPressedColours(new Color[] {new Color(200, 200, 200, 32), new Color(200, 200, 200, 96)}, new float[] {0f, 1f});

        // Outlines are set for all four states, with the disabled outline kept apart from the
        // other three.
        kTransparentButtonColours.setNormalOutline(Color.WHITE);
        kTransparentButtonColours.setRolloverOutline(Color.WHITE);
        kTransparentButtonColours.setPressedOutline(Color.WHITE);
        kTransparentButtonColours.setDisabledOutline(Color.decode("#bfc4d1"));


        // This set matches kGreyWithBlueHoverButtonColours except that the normal text colour
        // equals the normal outline colour.
        kArrowButtonColours = new PeldevikButtonColours();
        kArrowButtonColours.setNormalColours(new Color[] {Color.decode("#fefefe"), Color.decode("#efefef")}, new float[] {0f, 1f});
        kArrowButtonColours.setNormalOutline(Color.decode("#aaaeba"));
        kArrowButtonColours.setNormalText(Color.decode("#aaaeba"));

        kArrowButtonColours.setRolloverColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aae1fa")}, new float[] {0f, 1f});
        kArrowButtonColours.setRolloverOutline(Color.decode("#00adfa"));
        kArrowButtonColours.setRolloverText(Color.decode("#00adfa"));

        kArrowButtonColours.setPressedColours(new Color[] {Color.decode("#fefefe"), Color.decode("#aac7d4")}, new float[] {0f, 1f});
        kArrowButtonColours.setPressedOutline(Color.decode("#90bfd4"));
        kArrowButtonColours.setPressedText(Color.decode("#7298a8"));

        kArrowButtonColours.setDisabledColours(new Color[] {Color.decode("#fefefe"), Color.decode("#f2f2f2")}, new float[] {0f, 1f});
        kArrowButtonColours.setDisabledOutline(Color.decode("#bfc4d1"));
        kArrowButtonColours.setDisabledText(Color.decode("#bfc4d1"));


        kNormalScrollBarColours = new PeldevikScrollBarColours();
        // The track has three stops: the first 20% ramps from grey 227 to 249, and the remaining
        // 80% ramps from 249 to 252.
        kNormalScrollBarColours.setTrackGradient(new Color[] {new Color(227, 227, 227), new Color(249, 249, 249), new Color(252, 252, 252)}, new float[] {0f, 0.2f, 1f});

        kNormalScrollBarColours.setNormalOutlineColour(Color.decode("#c4c5c6"));
        // The outline and gradient are set in pairs for the normal, rollover and pressed thumb
        // states. The rollover and pressed gradients repeat the button sets' values.
        kNormalScrollBarColours.setNormalGradient(new Color[] {Color.decode("#edeeef"), Color.decode("#dedde1")}, new float[] {0f, 1f});

        kNormalScrollBarColours.setRolloverOutlineColour(Color.decode("#00adfa"));
        kNormalScrollBarColours.setRolloverGradient(new Color[] {Color.decode("#fefefe"), Color.decode("#aae1fa")}, new float[] {0f, 1f});

        kNormalScrollBarColours.setPressedOutlineColour(Color.decode("#90bfd4"));
        kNormalScrollBarColours.setPressedGradient(new Color[] {Color.decode("#fefefe"), Color.decode("#aac7d4")}, new float[] {0f, 1f});

        // The thumb line uses the same colour as the end of the normal thumb gradient, and its
        // shadow is the darker of the two.
        kNormalScrollBarColours.setThumbLineColour(Color.decode("#dedde1"));
        kNormalScrollBarColours.setThumbLineShadowColour(Color.decode("#b6b8bb"));
    }


}
