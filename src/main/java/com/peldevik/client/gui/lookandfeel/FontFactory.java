package com.peldevik.client.gui.lookandfeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Encapsulates creation of commonly-used fonts.
 */
public class FontFactory
{
	private static final Color kStyleGuideDefaultColour = StyleGuide.kDefaultFontColour;
	private static final int kDefaultFontType = Font.PLAIN;
	
	public final static int kToolBarFontPxSize = 11;
	public final static int kEnlargedFontPxSize = 16;
	public final static int kDefaultTextPxSize = 13;
	
	/**
	 * Every label created by this factory shares these static Font instances; Font is immutable,
	 * so sharing is fine, but deriving a new font must go through deriveFont rather than a change
	 * in place.
	 */
	private static Font itsDefaultLabelFont = new Font(StyleGuide.kBaseFont, kDefaultFontType, kDefaultTextPxSize);

	private static Font itsBigHeadingFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, 20);

	private static Font itsContactsListFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, 13);

	private static Font itsRecentListParticipantFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, 13);
	private static Font itsRecentListTimestampFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, 12);
	private static Font itsBoldRecentListParticipantFont = new Font(StyleGuide.kBaseFont, Font.BOLD, 13);
	private static Font itsBoldRecentListTimestampFont = new Font(StyleGuide.kBaseFont, Font.BOLD, 12);

	private static Font itsInformationFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, 12);

	private static Font itsPresenceStatusFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, 12);

	private static Font itsChatTextInputFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, 12);

	private static Font itsToolbarButtonFont = new Font(StyleGuide.kBaseFont, Font.PLAIN, kToolBarFontPxSize);
	private static Font itsToolbarBoldButtonFont = new Font(StyleGuide.kBaseFont, Font.BOLD, kToolBarFontPxSize);
	
	
	private static Font itsDefaultBoldLabelFont = new Font(StyleGuide.kBaseFont, Font.BOLD, kDefaultTextPxSize);
	private static Font itsWebShareWebsitePacifierFont = new Font(StyleGuide.kBaseFont, Font.BOLD, 18);
	
	
	public static String createDefaultChatHistoryFontStyle()
	{
		String colour = StyleGuide.getHtmlColourFor(kStyleGuideDefaultColour);
		
		// CSS built as "font-family: Arial;font-size: 12pt;color: #rrggbb;", with the size taken
		// from StyleGuide.kChatHistoryFontSize and the colour from the default font colour.
		return new StringBuffer().append("font-family: ").append(StyleGuide.kBaseFont).append(";")
				.append("font-size: ").append(StyleGuide.kChatHistoryFontSize).append("pt").append(";")
				.append("color: ").append(colour).append(";").toString();
	}
	
	
	/**
	 * CSS style for text in the toolbar, so that everything in the toolbar is consistent.
	 */
	public static String createToolbarFontStyle()
	{
		String colour = StyleGuide.getHtmlColourFor(kStyleGuideDefaultColour);
		
		// The size is written in pt although kToolBarFontPxSize is named in pixels, so HTML
		// toolbar text at 11pt can render at a different size than the 11-unit Font used by
		// toolbar labels.
		return new StringBuffer().append("font-family: ").append(StyleGuide.kBaseFont).append(";")
				.append("font-size: ").append(kToolBarFontPxSize).append("pt").append(";")
				.append("color: ").append(colour).append(";").toString();
	}

	
	
	/** For normal text label when we want to enforce the colour with style="" rather than
	 * a <font color="..."> markup
	 */
	public static String createDefaultColourFontStyle(int aFontSize)
	{
		String colour = StyleGuide.getHtmlColourFor(kStyleGuideDefaultColour);
		
		// aFontSize is written as given with no range check, so zero or a negative value goes
		// straight into the CSS.
		return new StringBuffer().append("font-family: ").append(StyleGuide.kBaseFont).append(";")
				.append("font-size: ").append(aFontSize).append("pt").append(";")
				.append("color: ").append(colour).append(";").toString();
	}
	
	/**
	 * Where the font size and colour need to vary
	 * 
	 * @param aFontSize
	 * @param aColour
	 */
	public static String createFontStyle(int aFontSize, Color aColour)
	{
		// aColour must be non-null, because getHtmlColourFor calls getRGB on it.
		String colour = StyleGuide.getHtmlColourFor(aColour);
		
		return new StringBuffer().append("font-family: ").append(StyleGuide.kBaseFont).append(";")
				.append("font-size: ").append(aFontSize).append("pt").append(";")
				.append("color: ").append(colour).append(";").toString();
	}
	
	
	public static String createInfoChatHistoryFontStyle()
	{
		String colour = StyleGuide.getHtmlColourFor(StyleGuide.kChatInfoColour);
		
		return new StringBuffer().append("font-family: ").append(StyleGuide.kBaseFont).append(";")
				.append("font-size: ").append(StyleGuide.kChatHistoryFontSize).append("pt").append(";")
				.append("color: ").append(colour).append(";").toString();
	}

	/**
	 * Returns a standard label, preformatted with the default font and colour, for consistency across the app.
	 *
	 * @param aText
	 */
	public static JLabel createDefaultLabel(String aText)
	{
		JLabel label = new JLabel(aText);
		// The shared default font and colour are applied here, and every other label helper that
		// starts from this method overrides only what it changes.
		label.setFont(itsDefaultLabelFont);
		label.setForeground(kStyleGuideDefaultColour);
		
		return label;
	}

	/** Create a smaller version of the default label
	 * @param aText
	 */
	public static JLabel createSmallDefaultLabel(String aText)
	{
		JLabel label = createDefaultLabel(aText);
		// The small default font is the same instance as the chat text input font, so changing one
		// changes the other.
		label.setFont(FontFactory.createSmallDefaultFont());
		
		return label;
	}
	

	/**
	 * Create a label for use on the toolbar with the standard font style etc.
	 *
	 * @param aText
	 */
	public static JLabel createToolbarLabel(String aText)
	{
		JLabel label = createDefaultLabel(aText);
		label.setFont(FontFactory.createToolbarFont());
		
		return label;
	}
	
	
	/** Create a bold label for use on the toolbar with the standard font style etc.
	 * @param aText
	 */
	public static JLabel createToolbarBoldLabel(String aText)
	{
		JLabel label = createDefaultLabel(aText);
		label.setFont(FontFactory.createToolbarBoldFont());
		
		return label;
	}
	

	/**
	 * This creates a standardised label for use by non-button hyperlink clickable labels
	 *
	 * @param aText
	 */
	public static JLabel createHyperlinkLabel(String aText)
	{
		// Only the default styling is set here; any link cursor or underline must be added by the
		// caller, for example with HyperLinkMouseAdapter or UnderlineOnRolloverMouseAdapter.
		JLabel linkLabel = createDefaultLabel(aText);
		
		return linkLabel;
	}
	
	public static JLabel createToolbarHyperlinkLabel(String aText)
	{
		// This label is built directly instead of through createDefaultLabel, so only the font and
		// colour set below apply to it.
		JLabel linkLabel = new JLabel(aText);
		linkLabel.setFont(FontFactory.createToolbarFont());
		linkLabel.setForeground(kStyleGuideDefaultColour);
		
		return linkLabel;
	}
	
	
	/**
	 * Centred heading label in the large heading font.
	 *
	 * @param aText
	 */
	public static JLabel createBigHeadingLabel(String aText)
	{
		JLabel label = new JLabel(aText, JLabel.CENTER);
		label.setFont(itsBigHeadingFont);
		label.setForeground(kStyleGuideDefaultColour);
		
		return label;
	}


	public static JLabel createContactsListLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsContactsListFont);
		label.setForeground(kStyleGuideDefaultColour);
		
		return label;
	}

	public static JLabel createRecentListParticipantsLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsRecentListParticipantFont);
		label.setForeground(kStyleGuideDefaultColour);
		
		return label;
	}

	
	public static JLabel createRecentListTimeStampLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsRecentListTimestampFont);
		// The plain timestamp uses the chat info grey, while the bold variant below uses the
		// default font colour.
		label.setForeground(StyleGuide.kChatInfoColour);
		
		return label;
	}

	public static JLabel createBoldRecentListParticipantsLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsBoldRecentListParticipantFont);
		label.setForeground(kStyleGuideDefaultColour);
		
		return label;
	}

	public static JLabel createBoldRecentListTimeStampLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsBoldRecentListTimestampFont);
		label.setForeground(StyleGuide.kDefaultFontColour);
		
		return label;
	}
	
	
	public static JLabel createInformationLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsInformationFont);
		label.setForeground(kStyleGuideDefaultColour);
		
		return label;
	}
	

	public static JLabel createParticipantsLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsInformationFont);
		label.setForeground(StyleGuide.kDefaultFontColour);
		
		return label;
	}
	

	public static JLabel createPresenceStatusLabel()
	{
		JLabel label = new JLabel();
		label.setFont(itsPresenceStatusFont);
		// Presence status text is drawn in kBlue rather than the default colour.
		label.setForeground(StyleGuide.kBlue);
		
		return label;
	}


	/**
	 * Wraps the text in html in a label with the limits colours, and returns it
	 * @param aParticipantsLimitsText
	 * @param aBackgroundColour
	 */
	public static JLabel createParticipantsLimitsText(String aParticipantsLimitsText, Color aBackgroundColour)
	{
		//html to autosize the label (as there are new lines for different length names) and setOpaque(true) to fill up the solid background colour
		JLabel label = new JLabel();
		// The html wrapper lets the label size itself to several lines, and the text is inserted
		// unescaped, so any markup in it is interpreted.
		label.setText(new StringBuffer().append("<html>").append(aParticipantsLimitsText).append("</html>").toString());
		label.setFont(FontFactory.createDefaultFont());
		label.setForeground(StyleGuide.kLimitFontColour);
		label.setBackground(aBackgroundColour);
		// Opaque is required or the background colour set just above is never painted.
		label.setOpaque(true);
		
		return label;
	}
	
	

	
	


	public static Font createChatTextInputFont()
	{
		return itsChatTextInputFont;
	}
	
	
	/** Shares the chat text input font.
	 */
	public static Font createSmallDefaultFont()
	{
		return itsChatTextInputFont;
	}


	public static Font createDefaultFont()
	{
		return itsDefaultLabelFont;
	}


	public static Font createToolbarFont()
	{
		return itsToolbarButtonFont;
	}


	public static Font createPresenceStatusFont()
	{
		return itsPresenceStatusFont;
	}



	/** Returns a JLabel using the default font, but set to bold/strong
	 * @param aText
	 */
	public static JLabel createDefaultBoldLabel(String aText)
	{
		JLabel label = new JLabel(aText);
		label.setFont(itsDefaultBoldLabelFont);
		label.setForeground(kStyleGuideDefaultColour);
		
		return label;
	}

	
	/** Use selectively when there is a need for bold text with the default font and not labels.
	 */
	public static Font createDefaultBoldFont()
	{
		return itsDefaultBoldLabelFont;
	}
	

	/** Use when a bold font is needed for buttons in the toolbar, and everything else in the toolbar.
	 */
	public static Font createToolbarBoldFont()
	{
		return itsToolbarBoldButtonFont;
	}


	/**
	 * The large, bold, Arial font.
	 */
	public static Font createWebShareWebsitePacifierFont()
	{
		return itsWebShareWebsitePacifierFont;
	}



	public static String createDefaultColourHtmlString(String aStringToUse, int aFontSize)
	{
		// The text goes into the markup unescaped; the result is "<html><font
		// style=\"...\">text</font></html>".
		return new StringBuffer().append("<html><font style=\"").append(FontFactory.createDefaultColourFontStyle(aFontSize)).append("\">")
				.append(aStringToUse).append("</font></html>").toString();
	}
	
	/** Turn the string into a bold font html string for html use
	 * @param aStringToUse
	 * @param aFontSize
	 */
	public static String createDefaultBoldColourHtmlString(String aStringToUse, int aFontSize)
	{
		return new StringBuffer().append("<html><b><font style=\"").append(FontFactory.createDefaultColourFontStyle(aFontSize)).append("\">")
				.append(aStringToUse).append("</font></b></html>").toString();
	}

	
	public static String createHtmlString(String aStringToUse, int aFontSize, Color aColour)
	{
		return new StringBuffer().append("<html><font style=\"").append(FontFactory.createFontStyle(aFontSize, aColour)).append("\">")
				.append(aStringToUse).append("</font></html>").toString();
	}

	
	
	/** Returns a non-editable, word-wrapping JTextArea using the default toolbar font with the default foreground colour.
	 * @param aText The text to display in the text area label
	 * @return A multiline label in which the caret has been removed
	 */
	public static JTextArea createToolbarTextArea(String aText)
	{
		JTextArea textArea = new JTextArea();
		textArea.setText(aText);
		textArea.setFont(FontFactory.createToolbarFont());
		textArea.setForeground(StyleGuide.kDefaultFontColour);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		// DummyCaret takes the place of the normal caret, so the non-editable area behaves like a
		// label.
		textArea.setCaret( new DummyCaret() );
		return textArea;
	}
	
	/** Returns a non-editable JTextArea using the default font
	 * @param aText The text to display in the text area label
	 * @return A multiline label in which the caret has been removed
	 */
	public static JTextArea createDefaultLabelMultiline(String aText)
	{
		JTextArea textArea = new JTextArea();
		textArea.setText(aText);
		textArea.setFont(FontFactory.createDefaultFont());
		textArea.setForeground(StyleGuide.kDefaultFontColour);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		textArea.setCaret( new DummyCaret() );
		return textArea;
	}
	
	public static JTextArea createBlurbText(String aText)
	{
		JTextArea blurb=createDefaultLabelMultiline(aText);
		blurb.setBackground(StyleGuide.kWebsiteGrey);
		//leave a 10 px space on all sides of the blurb text within its own rect
		blurb.setMargin(new Insets(10, 10, 10, 10));
		return blurb;
	}
	

	

	
	public static JLabel createDefaultHtmlLabelBoldUnderlined(String aText)
	{
		//ensure html is used for label
		return FontFactory.createDefaultLabel("<html><u><b>" + aText + "</b></u></html>");
	}

	
	public static JLabel createDefaultHtmlLabelUnderlined(String aText)
	{
		//ensure html is used for label
		return FontFactory.createDefaultLabel("<html><u>" + aText + "</u></html>");
	}
	
}
