/*
 * Builds the client's styled Swing text components (labels, wrapping text areas, selectable fields
 * and HTML panes) and gradient background panels. Fonts are derived once at class load from the
 * default label font, changing only weight and size, and colours come from NewStyleConstants.
 * Static methods only apply styling. Instance overloads take a resource key and fill in the text
 * through the injected IResources, so setResources must run before them; the toolbar field and
 * selectable pane methods likewise need setTextComponentFactory. The gradient helpers map a colour
 * scheme to matching colour, fraction and top-colour constants, either for a new panel or to
 * restyle an existing one.
 */
package com.peldevik.client.gui.lookandfeel;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lnf.components.panels.gradient.GradientPanel;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Only the resources, text component factory and gradient scheme are per instance; every font and
 * most factories are static.
 */
public class NewLabelFactory {
	
	// Must be initialised before the derived fonts below
	private static final Font kDefaultFont = PeldevikLookAndFeelConstants.kDefaultLabelFont;
	
	/**
	 * Each derived font copies kDefaultFont and overrides only the weight and, where given, the
	 * point size; this one is the default face at regular weight and 16 points.
	 */
	private static final Font kCurrentUserNameFont = deriveFromDefault(TextAttribute.WEIGHT_REGULAR, 16f);
	private static final Font kContactNameFont = deriveFromDefault(TextAttribute.WEIGHT_REGULAR, 15f);
	private static final Font kContactStatusFont = deriveFromDefault(TextAttribute.WEIGHT_REGULAR, 12f);
	private static final Font kConversationParticipantFont = deriveFromDefault(TextAttribute.WEIGHT_REGULAR, 24f);
	/**
	 * A null size keeps the default font's size, so this header font differs from the default only
	 * in its bold weight.
	 */
	private static final Font kHeaderLabelFont = deriveFromDefault(TextAttribute.WEIGHT_BOLD, null);
	private static final Font kMediumHeaderLabelFont = deriveFromDefault(TextAttribute.WEIGHT_BOLD, 14f);
	private static final Font kLargeHeaderLabelFont = deriveFromDefault(TextAttribute.WEIGHT_BOLD, 22f);
	
	private static final Font kScreenViewerPacifierFont = deriveFromDefault(TextAttribute.WEIGHT_BOLD, 18f);

	private static Font deriveFromDefault(Float weight, Float size) {
		return derive(kDefaultFont, weight, size);
	}

	/**
	 * The map holds only the non-null overrides, and Font.deriveFont(Map) replaces just those
	 * attributes; with both arguments null the map is empty and the result matches the source
	 * font.
	 */
	private static Font derive(Font font, Float weight, Float size) {
		Map attributes = new HashMap();
		if (weight != null) attributes.put(TextAttribute.WEIGHT, weight);
		if (size != null) attributes.put(TextAttribute.SIZE, size);
		return font.deriveFont(attributes);
	}
	
	/**
	 * itsResources starts null, so setResources must have been called first or this throws
	 * NullPointerException.
	 */
	private JLabel addText(JLabel label, String resourceKey) {
		label.setText(itsResources.getString(resourceKey));
		return label;
	}
	
	private IResources itsResources;
	public void setResources(IResources resources) {
		itsResources = resources;
	}
	
	/**
	 * Stays null until setTextComponentFactory is called, which the selectable toolbar fields and
	 * the selectable HTML pane require.
	 */
	private TextComponentFactory itsTextComponentFactory;
	public void setTextComponentFactory(TextComponentFactory factory) {
		itsTextComponentFactory = factory;
	}
	
	/**
	 * Read only when a panel is built or the top colour is requested, so changing it later does
	 * not restyle existing panels; those need updateGradientPanel or updateSolidPanel.
	 */
	private GradientBackgroundColourScheme itsGradientBackgroundColourScheme = GradientBackgroundColourScheme.kDefault;
	public void setGradientBackgroundColourScheme(GradientBackgroundColourScheme aColourScheme) {
		itsGradientBackgroundColourScheme	= aColourScheme;
	}

	public static JLabel createCurrentUserNameLabel() {
		// Built as an HTML label so its setText override wraps the name in html tags, then
		// restyled with the user-name font and contact colour.
		JLabel toReturn = createMultilineLabelUsingHtml();
		toReturn.setFont(kCurrentUserNameFont);
		toReturn.setForeground(NewStyleConstants.kContactNameColour);
		return toReturn;
	}
	
	public static JLabel createContactNameLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setFont(kContactNameFont);
		toReturn.setForeground(NewStyleConstants.kContactNameColour);
		return toReturn;
	}
	
	public static JLabel createContactStatusLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setFont(kContactStatusFont);
		toReturn.setForeground(NewStyleConstants.kContactStatusColour);
		return toReturn;
	}
	
	public static JLabel createConversationParticipantLabel() {
		// Starts from the default label but replaces its font, so only the contact colour and the
		// 24 point font take effect.
		JLabel toReturn = createDefaultLabel();
		toReturn.setFont(kConversationParticipantFont);
		toReturn.setForeground(NewStyleConstants.kContactNameColour);
		return toReturn;
	}
	
	public static Font getScreenViewerPacifierFont() {
		return kScreenViewerPacifierFont;
	}
	
	/**
	 * The static factories style an empty label and the resource-key overloads add the looked-up
	 * text; header and header-two variants share a font and differ only in colour.
	 */
	public static JLabel createHeaderLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setForeground(NewStyleConstants.kHeaderLabelColour);
		toReturn.setFont(kHeaderLabelFont);
		return toReturn;
	}

	public JLabel createHeaderLabel(String resourceKey) {
		return addText(createHeaderLabel(), resourceKey);
	}
	
	public static JLabel createHeaderTwoLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setForeground(NewStyleConstants.kHeaderTwoLabelColour);
		toReturn.setFont(kHeaderLabelFont);
		return toReturn;
	}

	public JLabel createHeaderTwoLabel(String resourceKey) {
		return addText(createHeaderTwoLabel(), resourceKey);
	}
	
	public static JLabel createMediumHeaderLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setForeground(NewStyleConstants.kHeaderLabelColour);
		toReturn.setFont(kMediumHeaderLabelFont);
		return toReturn;
	}

	public JLabel createMediumHeaderLabel(String resourceKey) {
		return addText(createMediumHeaderLabel(), resourceKey);
	}
	
	public static JLabel createMediumHeaderTwoLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setForeground(NewStyleConstants.kHeaderTwoLabelColour);
		toReturn.setFont(kMediumHeaderLabelFont);
		return toReturn;
	}

	public JLabel createMediumHeaderTwoLabel(String resourceKey) {
		return addText(createMediumHeaderTwoLabel(), resourceKey);
	}
	
	public static JLabel createLargeHeaderLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setForeground(NewStyleConstants.kHeaderLabelColour);
		toReturn.setFont(kLargeHeaderLabelFont);
		return toReturn;
	}

	public JLabel createLargeHeaderLabel(String resourceKey) {
		return addText(createLargeHeaderLabel(), resourceKey);
	}
	
	public static JLabel createLargeHeaderTwoLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setForeground(NewStyleConstants.kHeaderTwoLabelColour);
		toReturn.setFont(kLargeHeaderLabelFont);
		return toReturn;
	}

	public JLabel createLargeHeaderTwoLabel(String resourceKey) {
		return addText(createLargeHeaderTwoLabel(), resourceKey);
	}

	public static JLabel createDefaultLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setFont(kDefaultFont);
		return toReturn;
	}

	public JLabel createDefaultLabel(String resourceKey) {
		return addText(createDefaultLabel(), resourceKey);
	}

	/**
	 * Unlike the other labels this uses the look-and-feel small font directly rather than one
	 * derived here.
	 */
	public static JLabel createSmallLabel() {
		JLabel toReturn = new JLabel();
		toReturn.setFont(PeldevikLookAndFeelConstants.kSmallLabelFont);
		return toReturn;
	}

	public JLabel createSmallLabel(String resourceKey) {
		return addText(createSmallLabel(), resourceKey);
	}
	
	/**
	 * A read-only, word-wrapping JTextArea made to look like a label: no border, not opaque, a
	 * DummyCaret in place of the normal caret, and colour and font from the UIManager Label
	 * defaults rather than kDefaultFont.
	 */
	public static JTextArea createDefaultMultilineLabel() {
		JTextArea toReturn = new JTextArea();
		toReturn.setLineWrap(true);
		toReturn.setWrapStyleWord(true);
		toReturn.setEditable(false);
		toReturn.setCaret(new DummyCaret());
		toReturn.setBorder(null);
		toReturn.setOpaque(false);
		toReturn.setForeground(UIManager.getColor("Label.foreground"));
		toReturn.setFont(UIManager.getFont("Label.font"));
		return toReturn;
	}
	
	public JTextArea createDefaultMultilineLabel(String resourceKey) {
		JTextArea toReturn = createDefaultMultilineLabel();
		toReturn.setText(itsResources.getString(resourceKey));
		return toReturn;
	}
	
	public JLabel createMultilineLabelUsingHtml(String resourceKey) {
		JLabel toReturn = createMultilineLabelUsingHtml();
		toReturn.setText(itsResources.getString(resourceKey));
		return toReturn;
	}

	public static JLabel createMultilineLabelUsingHtml() {
		return createMultilineLabelUsingHtml(SwingConstants.LEFT);
	}

	/**
	 * Anonymous JLabel whose setText wraps any text not already in html tags, so Swing renders it
	 * as HTML and it can span lines.
	 */
	public static JLabel createMultilineLabelUsingHtml(int horizontalAlignment) {
		JLabel toReturn = new JLabel() {
			@Override
			public void setText(String text) {
				// The regex must match the whole string and . does not match line breaks, so text
				// containing a newline is wrapped even if it already has html tags; null text is
				// appended as the word null.
				if (text == null || !text.matches("^<html>.*</html>$")) {
					StringBuilder sb = new StringBuilder();
					sb.append("<html>");
					// Alignment is read only here, when text is set, so CENTER must be set before
					// the text and later changes do not re-wrap existing text; with CENTER, Hi
					// becomes <html><center>Hi</center></html>.
					if (this.getHorizontalAlignment() == SwingConstants.CENTER) sb.append("<center>");
					sb.append(text);
					if (this.getHorizontalAlignment() == SwingConstants.CENTER) sb.append("</center>");
					sb.append("</html>");
					super.setText(sb.toString());
				} else {
					super.setText(text);
				}
			}
		};
		// The JLabel constructor has already passed empty text through the override; font and
		// alignment are set afterwards, so text set by callers sees the alignment.
		toReturn.setFont(kDefaultFont);
		toReturn.setHorizontalAlignment(horizontalAlignment);
		return toReturn;
	}

	/**
	 * Goes through the multiline factory so alignment is set before any text, then swaps in the
	 * header colour and bold header font.
	 */
	public static JLabel createMultilineHeaderLabelUsingHtml(int horizontalAlignment) {
		JLabel toReturn = createMultilineLabelUsingHtml(horizontalAlignment);
		toReturn.setForeground(NewStyleConstants.kHeaderLabelColour);
		toReturn.setFont(kHeaderLabelFont);
		return toReturn;
	}

	public static JLabel createMultilineHeaderLabelUsingHtml() {
		return createMultilineHeaderLabelUsingHtml(SwingConstants.LEFT);
	}

	/**
	 * A non-editable JTextField whose text can still be selected; the fully transparent background
	 * (alpha 0) and empty border let it pass for a label.
	 */
	public static JTextField createDefaultSelectableLabel() {
		JTextField toReturn = new JTextField();
		toReturn.setEditable(false);
		toReturn.setBackground(new Color(0,0,0,0)); 
		toReturn.setBorder(BorderFactory.createEmptyBorder());
		toReturn.setForeground(UIManager.getColor("Label.foreground"));
		toReturn.setFont(UIManager.getFont("Label.font"));
		return toReturn;
	}
	
	/**
	 * Needs setTextComponentFactory first; the text cursor shows that the header-coloured text can
	 * be selected and copied.
	 */
	public JTextComponent createToolbarSelectableField() {
		JTextField toReturn = createDefaultSelectableLabel();
		toReturn.setForeground(NewStyleConstants.kHeaderLabelColour);
		toReturn.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		itsTextComponentFactory.addCutPasteMenu(toReturn);
		return toReturn;
	}

	public JTextComponent createMediumToolbarSelectableField() {
		JTextComponent toReturn = createToolbarSelectableField();
		// deriveFont(float) keeps the family and style and only sets the size to 14.
		toReturn.setFont(toReturn.getFont().deriveFont(14f));
		return toReturn;
	}
	
	/**
	 * Static read-only HTML pane whose setText override wraps plain text in a font tag built from
	 * the pane's current font and foreground, so both must be set before the text.
	 */
	public static JTextPane createHtmlTextPane() {
		JTextPane p = new JTextPane() {
			@Override
			public void setText(String text) {
				if (text == null || !text.matches("^<html>.*</html>$")) {

					StringBuilder sb = new StringBuilder();
					Font f = getFont();

					// Wrap plain text in a font tag carrying the pane's font and colour
					sb.append("<html>");
					sb.append("<font style=\"font-family: ");
					sb.append(f.getFamily());
					sb.append("; font-size: ");
					sb.append(f.getSize());
					sb.append("; color: ");
					// getRGB packs alpha in the top byte; for an opaque colour toHexString gives
					// eight digits and substring(2) drops the alpha pair, e.g. Color(1,2,3) gives
					// ff010203, then 010203.
					sb.append(Integer.toHexString(getForeground().getRGB()).substring(2));
					sb.append(";\"");
					sb.append(">");
					sb.append(text);
					sb.append("</font>");
					sb.append("</html>");

					super.setText(sb.toString());
				} else {
					super.setText(text);
				}
			}
		};

		p.setCaret(new DummyCaret());
		p.setEditable(false);
		// Switches the pane to an HTML document so the wrapped markup is rendered rather than
		// shown literally.
		p.setContentType("text/html");
		p.setBorder(BorderFactory.createEmptyBorder());
		return p;
	}
	
	/**
	 * Styles HTML with a style sheet instead of a setText override, so text is used as given;
	 * selectable panes get the cut and paste menu and a text cursor, the others a DummyCaret.
	 */
	public JTextPane createHtmlTextPane(boolean selectable) {
		JTextPane toReturn = new JTextPane();

		// NOTE: if the default font or colour changes this is gonna get out of sync.
		StyleSheet css = new StyleSheet();
		StringBuilder sb = new StringBuilder();
		sb.append("html {");
		sb.append("padding-left: 10px;");
		sb.append("padding-top: 2px;");
		sb.append("font-family: ").append(kDefaultFont.getFamily()).append(";");
		sb.append("font-size: ").append(kDefaultFont.getSize()).append(";");
		// getHtmlColourFor gives a #rrggbb string with alpha dropped.
		sb.append("color: ").append(NewStyleConstants.getHtmlColourFor(PeldevikLookAndFeelConstants.kDefaultLabelColour)).append(";");
		sb.append("}");
		sb.append("h1 {");
		sb.append("padding-top: 8px;");
		sb.append("padding-bottom: 2px;");
		sb.append("font-weight: bold;");
		// Headings take the medium header size: kMediumHeaderLabelFont was derived at 14f, so this
		// writes font-size: 14;.
		sb.append("font-size: ").append(kMediumHeaderLabelFont.getSize()).append(";");
		sb.append("}");
		sb.append("ul {");
		sb.append("padding-left: 10px;");
		sb.append("list-style-type: none;");
		sb.append("}");
		css.addRule(sb.toString());
		HTMLEditorKit kit = new HTMLEditorKit();
		// HTMLEditorKit shares its style sheet across instances, so these rules also reach other
		// HTMLEditorKit users in the application, not only this pane.
		kit.setStyleSheet(css);	
		
		toReturn.setEditorKit(kit);
		toReturn.setEditable(false);
		toReturn.setBorder(BorderFactory.createEmptyBorder());
		if (selectable) {
			itsTextComponentFactory.addCutPasteMenu(toReturn);
			toReturn.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		} else {
			toReturn.setCaret(new DummyCaret());
		}
		return toReturn;
	}

	/**
	 * Fills the caller's attribute set in place for styled documents, taking family and size from
	 * the default label font but the foreground from the UIManager Label default.
	 */
	public static void applyDefaultLabelFontAttributes(SimpleAttributeSet attributes) {
		Font defaultFont = PeldevikLookAndFeelConstants.kDefaultLabelFont;
		StyleConstants.setFontFamily(attributes, defaultFont.getFamily());
		StyleConstants.setFontSize(attributes, defaultFont.getSize());
		StyleConstants.setForeground(attributes, UIManager.getColor("Label.foreground"));
	}

	/**
	 * The resource-key overload sets the text, then the font is replaced with a 48 point font
	 * derived on every call rather than cached.
	 */
	public JLabel createInitialHelperWizardHeadingLabel(String resourceKey) {
		JLabel toReturn = createDefaultLabel(resourceKey);
		toReturn.setForeground(Color.white);
		toReturn.setFont(deriveFromDefault(TextAttribute.WEIGHT_REGULAR, 48f));
		return toReturn;
	}

	public JLabel createInitalHelperWizardActionHeadingLabel(String resourceKey) {
		JLabel toReturn = createDefaultLabel(resourceKey);
		toReturn.setForeground(Color.white);
		toReturn.setFont(deriveFromDefault(TextAttribute.WEIGHT_BOLD, 24f));
		return toReturn;
	}
	
	public JLabel createInitalHelperWizardActionDescriptionLabel(String resourceKey) {
		JLabel toReturn = createDefaultLabel(resourceKey);
		toReturn.setForeground(Color.white);
		toReturn.setFont(deriveFromDefault(TextAttribute.WEIGHT_BOLD, 14f));
		return toReturn;
	}

	/**
	 * Colours and fractions come from the same scheme mapping, so their arrays stay paired; the
	 * MigLayout has no insets or gaps and a single column and row.
	 */
	public GradientPanel createGradientBackgroundPanel() {
		Color[] colours = getGradientBackgroundColours(itsGradientBackgroundColourScheme);
		float[] fractions = getGradientBackgroundFractions(itsGradientBackgroundColourScheme);
		GradientPanel toReturn = new GradientPanel(colours, fractions);
		toReturn.setLayout(new MigLayout("insets 0, gap 0",	// insets, gaps
                "[]",							// columns
                "[]"));							// rows
		return toReturn;
	}
	
	/**
	 * Any scheme other than the two Powwownow ones, including null, falls back to the Peldevik
	 * default; colours, fractions and top colour use the same mapping so they stay paired.
	 */
	private static float[] getGradientBackgroundFractions(GradientBackgroundColourScheme scheme) {
		if (GradientBackgroundColourScheme.kPowwownowDefault.equals(scheme)) {
			return PeldevikLookAndFeelConstants.kGradientFractionsPowwownowDefault;
		} else if (GradientBackgroundColourScheme.kPowwownowPlus.equals(scheme)) {
			return PeldevikLookAndFeelConstants.kGradientFractionsPowwownowPlus;
		} else {
			return PeldevikLookAndFeelConstants.kGradientFractionsPeldevikDefault;
		}		
	}

	private static Color[] getGradientBackgroundColours(GradientBackgroundColourScheme scheme) {
		if (GradientBackgroundColourScheme.kPowwownowDefault.equals(scheme)) {
			return PeldevikLookAndFeelConstants.kGradientColoursPowwownowDefault;
		} else if (GradientBackgroundColourScheme.kPowwownowPlus.equals(scheme)) {
			return PeldevikLookAndFeelConstants.kGradientColoursPowwownowPlus;
		} else {
			return PeldevikLookAndFeelConstants.kGradientColoursPeldevikDefault;
		}		
	}
	
	/**
	 * Reuses the large header styling and adds the logo icon from resources, so setResources is
	 * required.
	 */
	public JLabel createTransparentLogoLabel() {
		JLabel toReturn = createLargeHeaderLabel();
		toReturn.setIcon(itsResources.getIcon("blue_bg_lnf/white-transparent-logo"));
		return toReturn;
	}
	
	public static Color getGradientPanelTopColor(GradientBackgroundColourScheme scheme) {
		if (GradientBackgroundColourScheme.kPowwownowDefault.equals(scheme)) {
			return PeldevikLookAndFeelConstants.kGradientTopColourPowwownowDefault;
		} else if (GradientBackgroundColourScheme.kPowwownowPlus.equals(scheme)) {
			return PeldevikLookAndFeelConstants.kGradientTopColourPowwownowPlus;
		} else {
			return PeldevikLookAndFeelConstants.kGradientTopColourPeldevikDefault;
		}
	}

	/**
	 * Restyles an existing panel in place for a new scheme, using the same mapping as panel
	 * creation.
	 */
	public static void updateGradientPanel(GradientPanel panel, GradientBackgroundColourScheme scheme) {
		panel.setGradientColours(getGradientBackgroundColours(scheme),
				getGradientBackgroundFractions(scheme));
	}
	
	/**
	 * Fills the panel with the scheme's top colour only; repaint makes the change show straight
	 * away.
	 */
	public static void updateSolidPanel(JPanel panel, GradientBackgroundColourScheme scheme) {
		panel.setBackground(getGradientPanelTopColor(scheme));
		panel.repaint();
	}

	/**
	 * Uses this factory's scheme, which is kDefault unless setGradientBackgroundColourScheme
	 * changed it.
	 */
	public Color getGradientPanelTopColor() {
		return getGradientPanelTopColor(itsGradientBackgroundColourScheme);
	}
}
