/*
 * Builds a Swing look and feel on top of BasicLookAndFeel by filling the UIDefaults table that
 * UIManager reads when delegates and components are created. BasicLookAndFeel.getDefaults runs the
 * three overridden init methods in order: class defaults, then system colours, then component
 * defaults. The class defaults map each UI class ID, standard or custom, to a delegate class name.
 * The component defaults set fonts, colours, borders and icons, then derive the rounded and search
 * field variants by copying every key of a base prefix with copyDefaults before overriding a few
 * of them. Last, they install keyboard input maps chosen for the current platform, replacing any
 * map copied with the base keys.
 */
package com.peldevik.client.gui.lnf;

import com.peldevik.client.gui.lnf.borders.RoundedShadowFieldBorder;
import com.peldevik.client.gui.lnf.borders.TextFieldBorder;
import com.peldevik.client.gui.lnf.components.buttons.dropdown.DropDownButtonUI;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButtonUI;
import com.peldevik.client.gui.lnf.components.buttons.transparent.TransparentButtonUI;
import com.peldevik.client.gui.lnf.components.buttons.transparent.TransparentDirectionalButtonUI;
import com.peldevik.client.gui.lnf.components.search.SearchFieldUI;
import com.peldevik.client.gui.lnf.components.search.rounded.RoundedSearchFieldUI;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedPasswordFieldUI;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedTextAreaUI;
import com.peldevik.client.gui.lnf.components.text.rounded.RoundedTextFieldUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikButtonUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikCheckBoxUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikComboBoxUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikLabelUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikOptionPaneUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikPasswordFieldUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikProgressBarUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikRadioButtonUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikScrollBarUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikSliderUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikTabbedPaneUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikTextFieldUI;
import com.peldevik.client.gui.lnf.inputmaps.IInputMap;
import com.peldevik.client.gui.lnf.inputmaps.MacInputMap;
import com.peldevik.client.gui.lnf.inputmaps.NormalInputMap;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.resources.Resources;

import java.awt.Color;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * The look and feel that Peldevik uses.
 *
 */
public class PeldevikLookAndFeel extends BasicLookAndFeel { 
	/**
	 * Used only in initComponentDefaults to load the three option pane icons, so it must exist
	 * before the defaults table is built.
	 */
	private IResources itsResources = new Resources(this);
	
	@Override
	public String getDescription() {
		return "The Peldevik Look and Feel";
	}

	@Override
	public String getID() {
		return "Peldevik";
	}

	@Override
	public String getName() {
		return "Peldevik";
	}

	/**
	 * False marks this as a cross-platform look and feel rather than one that wraps the host
	 * system's native widgets.
	 */
	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * UIManager.setLookAndFeel refuses a look and feel that reports false here, so returning true
	 * lets it be installed on every platform.
	 */
	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}
	
	@Override
	protected void initClassDefaults(UIDefaults defaults) {
		// The Basic mappings are installed first so that every key put below replaces the Basic
		// entry, and any component type not listed keeps its Basic delegate.
		super.initClassDefaults(defaults);
		
		// These keys are the IDs standard Swing components return from getUIClassID, so each such
		// component gets the Peldevik delegate instead of the Basic one.
		defaults.put("ButtonUI", PeldevikButtonUI.class.getName());
		defaults.put("CheckBoxUI", PeldevikCheckBoxUI.class.getName());
		defaults.put("ComboBoxUI", PeldevikComboBoxUI.class.getName());
		defaults.put("LabelUI", PeldevikLabelUI.class.getName());
		defaults.put("OptionPaneUI", PeldevikOptionPaneUI.class.getName());
		defaults.put("PasswordFieldUI", PeldevikPasswordFieldUI.class.getName());
		defaults.put("ProgressBarUI", PeldevikProgressBarUI.class.getName());
		defaults.put("RadioButtonUI", PeldevikRadioButtonUI.class.getName());
		defaults.put("ScrollBarUI", PeldevikScrollBarUI.class.getName());
		defaults.put("SliderUI", PeldevikSliderUI.class.getName());
		defaults.put("TabbedPaneUI", PeldevikTabbedPaneUI.class.getName());
		defaults.put("TextFieldUI", PeldevikTextFieldUI.class.getName());
		
		// These IDs are not standard Swing ones; a component reporting one of them has no delegate
		// unless it is registered here. initComponentDefaults later skips the UI keys in
		// copyDefaults so these entries are not overwritten.
		defaults.put("DropDownButtonUI", DropDownButtonUI.class.getName());
		defaults.put("LinkButtonUI", LinkButtonUI.class.getName());
		defaults.put("RoundedTextAreaUI", RoundedTextAreaUI.class.getName());
		defaults.put("RoundedTextFieldUI", RoundedTextFieldUI.class.getName());
		defaults.put("RoundedPasswordFieldUI", RoundedPasswordFieldUI.class.getName());
		defaults.put("RoundedSearchFieldUI", RoundedSearchFieldUI.class.getName());
		defaults.put("SearchFieldUI", SearchFieldUI.class.getName());
		defaults.put("TransparentButtonUI", TransparentButtonUI.class.getName());
		defaults.put("TransparentDirectionalButtonUI", TransparentDirectionalButtonUI.class.getName());
	}
	
	@Override
	protected void initSystemColorDefaults(UIDefaults defaults) {
		// Only the keys put below change; every other system colour keeps the value set by
		// BasicLookAndFeel.
		super.initSystemColorDefaults(defaults);
		
		// Window, menu and text backgrounds share the default background constant, and their text
		// keys share the default foreground constant, so Basic delegates that read system colours
		// match the custom ones.
		defaults.put("desktop", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults.put("activeCaption", Color.blue);
		defaults.put("activeCaptionText", Color.cyan); 
		defaults.put("activeCaptionBorder", Color.cyan); 
		defaults.put("inactiveCaption", Color.blue); 
		defaults.put("inactiveCaptionText", Color.cyan); 
		defaults.put("inactiveCaptionBorder", Color.cyan); 
		defaults.put("window", PeldevikLookAndFeelConstants.kDefaultBackgroundColour); 
		defaults.put("windowText", PeldevikLookAndFeelConstants.kDefaultForegroundColour); 
		defaults.put("windowBorder", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults.put("menu", PeldevikLookAndFeelConstants.kDefaultBackgroundColour); 
		defaults.put("menuText", PeldevikLookAndFeelConstants.kDefaultForegroundColour); 
		defaults.put("text", PeldevikLookAndFeelConstants.kDefaultBackgroundColour); 
		defaults.put("textText", PeldevikLookAndFeelConstants.kDefaultForegroundColour);
		// Selected text uses the selection background constant while its text stays the default
		// foreground colour.
		defaults.put("textHighlight", PeldevikLookAndFeelConstants.kSelectionBackgroundColour); 
		defaults.put("textHighlightText", PeldevikLookAndFeelConstants.kDefaultForegroundColour); 
		defaults.put("textInactiveText", Color.gray);
		defaults.put("control", Color.gray);
		defaults.put("controlText", PeldevikLookAndFeelConstants.kDefaultForegroundColour);
		defaults.put("controlHighlight", Color.decode("#C0C0C0")); 
		defaults.put("controlLtHighlight", Color.decode("#FFFFFF"));
		defaults.put("controlShadow", Color.decode("#808080"));
		defaults.put("controlDkShadow", Color.decode("#000000"));
		defaults.put("scrollbar", Color.decode("#E0E0E0"));
		defaults.put("scrollbar", Color.decode("#FFFFE1"));
		defaults.put("scrollbar", PeldevikLookAndFeelConstants.kDefaultForegroundColour);
	}
	
	@Override
	protected void initComponentDefaults(UIDefaults defaults_) {
		// The Basic component defaults come first so that the puts below override them and the
		// copies made later include both inherited and custom keys.
		super.initComponentDefaults(defaults_);
		
		// One instance of each border is shared by every key that uses it, so all plain fields use
		// one TextFieldBorder and all rounded variants use one RoundedShadowFieldBorder.
		TextFieldBorder border = new TextFieldBorder();
		RoundedShadowFieldBorder roundedBorder = new RoundedShadowFieldBorder();
		
		// A null border leaves buttons with no border from the defaults table; PeldevikButtonUI is
		// left to draw the button itself.
		defaults_.put("Button.border", null);
		defaults_.put("Button.rollover", true);

		// The check box and radio button icons come from nested classes of their delegates, so the
		// icon and the delegate are defined together.
		defaults_.put("CheckBox.icon", new PeldevikCheckBoxUI.PeldevikCheckBoxIcon());

		defaults_.put("ComboBox.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		defaults_.put("ComboBox.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults_.put("ComboBox.border", border);
		defaults_.put("ComboBox.foreground", PeldevikLookAndFeelConstants.kDefaultForegroundColour);
		defaults_.put("ComboBox.disabledBackground", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		
		defaults_.put("IconRadioButton.font", PeldevikLookAndFeelConstants.kLinkButtonFont);
		defaults_.put("IconRadioButton.foreground", PeldevikLookAndFeelConstants.kDefaultLabelColour);
		
		defaults_.put("Label.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		defaults_.put("Label.foreground", PeldevikLookAndFeelConstants.kDefaultLabelColour);
		
		defaults_.put("LinkButton.foreground", PeldevikLookAndFeelConstants.kLinkButtonColour);
		defaults_.put("LinkButton.foregroundDisabled", PeldevikLookAndFeelConstants.kLinkButtonDisabledColour);
		defaults_.put("LinkButton.foregroundRollover", PeldevikLookAndFeelConstants.kLinkButtonRolloverColour);
		defaults_.put("LinkButton.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		
		// The list focus border and the ScrollPane border below use the same RGB colour, so lists
		// inside scroll panes get matching outlines.
		defaults_.put("List.focusCellHighlightBorder", new LineBorder(new Color(217, 216, 215), 1));
				
		defaults_.put("PopupMenu.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		defaults_.put("PopupMenu.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults_.put("PopupMenu.foreground", PeldevikLookAndFeelConstants.kDefaultLabelColour);
		defaults_.put("PopupMenu.border", new LineBorder(PeldevikLookAndFeelConstants.kDefaultBorderColour, 1));
		
		defaults_.put("ProgressBar.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults_.put("ProgressBar.border", new LineBorder(PeldevikLookAndFeelConstants.kDefaultBorderColour, 1));
		defaults_.put("ProgressBar.selectionBackground", PeldevikLookAndFeelConstants.kDefaultLabelColour);
		defaults_.put("ProgressBar.selectionForeground", Color.white);
		
		defaults_.put("OptionPane.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		// Icons are loaded through itsResources at the moment the defaults are built, not when a
		// dialog first opens.
		defaults_.put("OptionPane.errorIcon", itsResources.getIcon("dialog/icon_error"));
		defaults_.put("OptionPane.informationIcon", itsResources.getIcon("dialog/icon_info"));
		defaults_.put("OptionPane.warningIcon", itsResources.getIcon("dialog/icon_warning"));
				
		defaults_.put("Panel.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults_.put("Panel.foreground", PeldevikLookAndFeelConstants.kDefaultForegroundColour);
		defaults_.put("Panel.font", PeldevikLookAndFeelConstants.kDialogFont);
		
		defaults_.put("PasswordField.border", border);
		defaults_.put("PasswordField.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		
		defaults_.put("RadioButton.icon", new PeldevikRadioButtonUI.PeldevikRadioButtonIcon());
		
		defaults_.put("ScrollPane.border", new LineBorder(new Color(217, 216, 215), 1));
		defaults_.put("ScrollPane.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		
		// Integer widths in pixels; the compact width is the narrower of the two values.
		defaults_.put("ScrollBar.width", 17);
		defaults_.put("ScrollBar.compactWidth", 12);
		defaults_.put("ScrollBar.squareButtons", true);
		
		// The background is a brightened copy of the same grey used as the foreground, which gives
		// the separator a two-tone line.
		defaults_.put("Separator.background", new Color(191, 191, 191).brighter());
		defaults_.put("Separator.foreground", new Color(191, 191, 191));
		
		defaults_.put("Slider.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults_.put("Slider.foreground", PeldevikLookAndFeelConstants.kDefaultForegroundColour);
		defaults_.put("Slider.tickColor", PeldevikLookAndFeelConstants.kDefaultBorderColour);
		
		// Tab colours come from constants on PeldevikTabbedPaneUI itself, so the delegate and
		// these defaults refer to one source.
		defaults_.put("TabbedPane.background", PeldevikTabbedPaneUI.kInactiveTabBackground);
		defaults_.put("TabbedPane.font", PeldevikLookAndFeelConstants.kDialogFont);
		defaults_.put("TabbedPane.foreground", NewStyleConstants.kContactNameColour);
		defaults_.put("TabbedPane.selected", PeldevikTabbedPaneUI.kActiveTabBackground);
		// Insets take top, left, bottom, right, so a selected tab pads 2 pixels left and 3 right,
		// and every tab gets 2 pixels vertically and 10 horizontally.
		defaults_.put("TabbedPane.selectedTabPadInsets", new Insets(0, 2, 0, 3));
		defaults_.put("TabbedPane.tabAreaInsets", new Insets(0, 0, 0, 0));
		defaults_.put("TabbedPane.tabInsets", new Insets(2, 10, 2, 10));
		defaults_.put("TabbedPane.tabsOverlapBorder", false);
		
		defaults_.put("TextArea.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		defaults_.put("TextArea.foreground", PeldevikLookAndFeelConstants.kDefaultLabelColour);
		
		defaults_.put("TextField.border", border);
		defaults_.put("TextField.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		
		defaults_.put("TextPane.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		defaults_.put("TextPane.foreground", PeldevikLookAndFeelConstants.kDefaultLabelColour);
		
		defaults_.put("ToolTip.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);
		defaults_.put("ToolTip.border", new LineBorder(PeldevikLookAndFeelConstants.kDefaultBorderColour, 1));
		defaults_.put("ToolTip.foreground", PeldevikLookAndFeelConstants.kDefaultForegroundColour);
		defaults_.put("ToolTip.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		
		defaults_.put("EditorPane.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		defaults_.put("EditorPane.foreground", PeldevikLookAndFeelConstants.kDefaultLabelColour);
		
		defaults_.put("MenuItem.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);

		defaults_.put("Viewport.background", PeldevikLookAndFeelConstants.kDefaultBackgroundColour);

		// Each copy must follow the puts for its base prefix, since copyDefaults takes whatever
		// the table holds at call time; the override lines follow the copy so that they win. For
		// example, PasswordField.font becomes RoundedPasswordField.font, then the border is
		// replaced with the rounded one.
		copyDefaults(defaults_, "PasswordField", "RoundedPasswordField");
		defaults_.put("RoundedPasswordField.border", roundedBorder);
		defaults_.put("RoundedPasswordField.opaque", false);

		// Opaque is set to false for each rounded variant so the area outside the rounded shadow
		// border is not filled with the background colour.
		copyDefaults(defaults_, "TextArea", "RoundedTextArea");
		defaults_.put("RoundedTextArea.border", roundedBorder);
		defaults_.put("RoundedTextArea.opaque", false);

		copyDefaults(defaults_, "TextField", "RoundedTextField");
		defaults_.put("RoundedTextField.border", roundedBorder);
		defaults_.put("RoundedTextField.opaque", false);

		// SearchField is built from the TextField keys, so it also gets TextField's Basic defaults
		// that are not set explicitly here.
		copyDefaults(defaults_, "TextField", "SearchField");
		defaults_.put("SearchField.border", border);
		defaults_.put("SearchField.font", PeldevikLookAndFeelConstants.kDefaultLabelFont);
		defaults_.put("SearchField.pacifierText", Color.decode("#a7adbc"));
		defaults_.put("SearchField.autoSearchDelay", 300);

		// This copy must run after the SearchField puts above, so that RoundedSearchField also
		// inherits pacifierText, autoSearchDelay and the font from SearchField.
		copyDefaults(defaults_, "SearchField", "RoundedSearchField");
		defaults_.put("RoundedSearchField.border", roundedBorder);
		defaults_.put("RoundedSearchField.opaque", false);
		
		//	Hook up our input maps
		IInputMap inputMap = getInputMap();
		// The input maps are put after all the copies; each copy had taken the base prefix's Basic
		// focusInputMap, and these lines replace it for every variant. One LazyInputMap is shared
		// by several keys and builds an InputMap only when a key is first looked up.
		UIDefaults.LazyInputMap textFieldInputMap = inputMap.getTextFieldInputMap();
		defaults_.put("RoundedTextField.focusInputMap", textFieldInputMap);
		defaults_.put("RoundedSearchField.focusInputMap", textFieldInputMap);
		defaults_.put("SearchField.focusInputMap", textFieldInputMap);
		defaults_.put("TextField.focusInputMap", textFieldInputMap);
		
		UIDefaults.LazyInputMap passwordFieldInputMap = inputMap.getPasswordFieldInputMap();
		defaults_.put("PasswordField.focusInputMap", passwordFieldInputMap);
		defaults_.put("RoundedPasswordField.focusInputMap", passwordFieldInputMap);

		UIDefaults.LazyInputMap multilineFieldInputMap = inputMap.getMultilineFieldInputMap();
		defaults_.put("RoundedTextArea.focusInputMap", multilineFieldInputMap);
		defaults_.put("TextArea.focusInputMap", multilineFieldInputMap);
		defaults_.put("TextPane.focusInputMap", multilineFieldInputMap);
		defaults_.put("EditorPane.focusInputMap", multilineFieldInputMap);

		// Buttons, check boxes, radio buttons and toggle buttons share one set of focus key
		// bindings.
		UIDefaults.LazyInputMap genericControlInputMap = inputMap.getGenericControlInputMap();
		defaults_.put("Button.focusInputMap", genericControlInputMap);
		defaults_.put("CheckBox.focusInputMap", genericControlInputMap);
		defaults_.put("RadioButton.focusInputMap", genericControlInputMap);
		defaults_.put("ToggleButton.focusInputMap", genericControlInputMap);
		
		// Focus maps apply while the component has focus; ancestor maps apply while focus is on a
		// descendant, which matters for tables, trees, scroll panes and combo boxes whose children
		// take focus.
		defaults_.put("TabbedPane.focusInputMap", inputMap.getTabbedPaneInputMap());
		defaults_.put("TabbedPane.ancestorInputMap", inputMap.getTabbedPaneAncestorInputMap());
		defaults_.put("List.focusInputMap", inputMap.getListInputMap());
		defaults_.put("Slider.focusInputMap", inputMap.getSliderInputMap());
		defaults_.put("Tree.focusInputMap", inputMap.getTreeInputMap());
		defaults_.put("Tree.ancestorInputMap", inputMap.getTreeAncestorInputMap());
		defaults_.put("ComboBox.ancestorInputMap", inputMap.getComboBoxAncestorInputMap());
		defaults_.put("ScrollBar.ancestorInputMap", inputMap.getScrollBarAncestorInputMap());
		defaults_.put("ScrollPane.ancestorInputMap", inputMap.getScrollPaneAncestorInputMap());
		defaults_.put("Table.ancestorInputMap", inputMap.getTableAncestorInputMap());
	}

	/**
	 * Get the input map class to use for the current platform.
	 */
	private IInputMap getInputMap() {
		// Called once per initComponentDefaults; a new map object is created each time, and the
		// platform is checked only then.
		if (PlatformInfo.isMac()) {
			return new MacInputMap();
		}
		else {
			return new NormalInputMap();
		}
	}
	
	/**
	 * A utility method to copy defaults from one prefix to another.
	 */
	private void copyDefaults(UIDefaults defaults_, String prefix, String newPrefix) {
		// New keys are gathered here and added after the loop; UIDefaults is a Hashtable, and
		// putting into it while iterating its entry set would make the iterator throw
		// ConcurrentModificationException.
		Map newEntries = new HashMap();
		
		for (Map.Entry entry : defaults_.entrySet()) {
			// UIDefaults can hold keys that are not strings; these are skipped and never copied.
			if (!(entry.getKey() instanceof String)) {
				continue;
			}
			
			String key = (String) entry.getKey();
			// The prefix UI key is skipped so that copying TextField to SearchField does not
			// overwrite SearchFieldUI with the TextField delegate. startsWith also matches longer
			// names such as TextFieldUI, which is why that check is needed.
			if (!key.startsWith(prefix) || key.equals(prefix + "UI")) {
				continue;
			}
			
			// replaceFirst takes the prefix as a regular expression; the prefixes passed here are
			// letters only, and the key starts with the prefix, so the match is the leading
			// prefix: TextField.border becomes SearchField.border. Values are shared with the
			// source key, not duplicated.
			newEntries.put(key.replaceFirst(prefix, newPrefix), entry.getValue());
		}
		
		// Existing entries under the new prefix are replaced, so any key the caller wants to
		// differ must be put after this call.
		defaults_.putAll(newEntries);
	}
}
