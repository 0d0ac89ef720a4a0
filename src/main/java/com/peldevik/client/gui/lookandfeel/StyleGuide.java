package com.peldevik.client.gui.lookandfeel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

/**
 * The StyleGuide holds the colours and font settings used across the client.
 */
public class StyleGuide {
	public final static Color kRed = new Color(184, 4, 21);
	public final static Color kBlue = new Color(0, 160, 255);
	public final static Color kGreen = new Color(46, 98, 120);
	public final static Color kWhite = Color.WHITE;
	public final static Color kGrey = new Color(239, 239, 239);
	public final static Color kBlueSelectedBackground = new Color(0,150, 240);
	public final static Color kPresenceOrange = new Color(255, 156, 0);
	public final static Color kPresenceGreen  = new Color(113, 223, 53);
	public final static Color kPresenceGrey   = new Color(127, 127, 127);
	public final static Color kPresenceRed    = new Color(254, 0, 0);

	//TODO: Would be better to define a single set of fonts and colours that are renamed for specific uses.
	public final static Color kDefaultFontColour = kGreen;

	public final static Color kLinkFontColor = new Color(0, 0, 255);
	
	public final static Color kVisitedLinkFontColor = new Color(88, 28, 144);
	
	public final static Color kListBackgroundAlternateColour = new Color(245, 245, 245);  	//TODO: used as a light grey here, but is called alternate?
	public final static Color kToolbarBorderColor = kListBackgroundAlternateColour;
	
	public final static Color kListBackgroundColour = kWhite;
	
	public final static Color kLimitYellow = new Color(255, 255, 229);
	
	public final static Color kLimitBlue = new Color(230, 241, 252);
	
	public final static Color kLimitFontColour = new Color(8, 119, 221);
	
	public final static Color kButtonColour = kBlue;
	public final static Color kButtonDisabledColour = new Color(130, 184, 217);
	
	public final static Color kKeylineColour = new Color(191, 191, 191);
	
	public final static Color kChatInfoColour = new Color(127, 127, 127);
	
	public final static String kBaseFont = "Arial";
	public final static int kChatHistoryFontSize = 12;
	
	/**
	 * This value is not final, so it can be changed at runtime and that change affects every
	 * reader.
	 */
	public static int kTranslateButtonWhenPressedByPx = 1;
	
	public final static int kButtonCornerDiameterPx = 8;
	/**
	 * 4 * 8 = 32 and 8 * 8 = 64.
	 */
	public final static int kButtonCornerWidthDiameterPx = 4 * kButtonCornerDiameterPx;
	public final static int kButtonCornerHeightDiameterPx = 8 * kButtonCornerDiameterPx;
	public final static int kSmallPanelCornerDiameterPx = 12;
	
	public final static Color kToolbarButtonRolloverColor = new Color(200, 200, 200);

	public final static Color kBlack = new Color(0, 0, 0);
	public final static Color kWebsiteGrey = new Color(246, 246, 246);  //TODO: this should be in the brand
	public final static Color kWebShareToolbarBackgroundColour = new Color(232, 238, 250); //TODO: this should go in the brand
	public final static Color kUpgradeGreen = new Color (0, 140, 0);

	
	public final static Color getListBackgroundColour(int aRow)
	{
		// Odd rows get white and even rows, including row 0, get the light grey; a negative odd
		// row gives -1 here and so falls to grey.
		if (aRow % 2 == 1)
		{
			return kListBackgroundColour;
		}
		return kListBackgroundAlternateColour;
	}
	
	public final static Color getSelectedListBackgroundColour(int aRow)
	{
		// Works the same way: odd rows give kBlue, and even or negative rows give the darker
		// selected blue.
		if (aRow % 2 == 1)
		{
			return kBlue;
		}
		else
		{
			return kBlueSelectedBackground;
		}
	}
	

	
	//TODO: Probably want to create a ColorManager that encapsulates selectable themes / brands instead of these individual statics

	
	public static JCheckBox createCheckBox(String aText)
	{
		JCheckBox checkBox = new JCheckBox(aText);
		checkBox.setFont(FontFactory.createChatTextInputFont());
		checkBox.setForeground(StyleGuide.kDefaultFontColour);
		checkBox.setOpaque(false);
		
		return checkBox;
	}
	
	
	/**
	 * Returns the colour as an html "#rrggbb" string; any alpha is ignored.
	 *
	 * @param aColour
	 */
	public final static String getHtmlColourFor(Color aColour)
	{
		//mask off the alpha byte so only the rgb components are written, padded to six hex digits
		int rgbInt = aColour.getRGB() & 0xffffff;
		// For example, new Color(46, 98, 120) gives "#2e6278"; %06x keeps the leading zeros, so
		// pure blue gives "#0000ff".
		return new StringBuffer().append("#").append(String.format("%06x", rgbInt)).toString();
	}

	
	public final static Border getDefaultBorder()
	{
		// Each call returns a Border from BorderFactory rather than a field of this class.
		return BorderFactory.createLineBorder(StyleGuide.kGrey);
	}
}
