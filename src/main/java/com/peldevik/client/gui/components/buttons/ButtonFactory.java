package com.peldevik.client.gui.components.buttons;

import com.peldevik.client.gui.lnf.components.buttons.dropdown.DropDownButton;
import com.peldevik.client.gui.lnf.components.buttons.icon.IconButton;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lnf.components.buttons.transparent.TransparentButton;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * This class provides convenience methods for creating and configuring buttons
 * of different types (push, icon, dropdown or link). All button text and tooltips
 * etc. are loaded from resources, with the resource keys being generated from
 * another supplied resource key.
 *
 */
public class ButtonFactory {
    /**
     * All collaborators are set through setters and must be set before any create method is
     * called.
     */
    private ActionFactory itsActionFactory;
    private IResources itsResources;
    private IBrowserLauncher itsBrowserLauncher;
    /**
     * This brand is stamped on every styled button that is created after it is set. Buttons that
     * already exist keep their value.
     */
    private ButtonBrand itsButtonBrand = ButtonBrand.Default;

    /** What brand of buttons should this generate - i.e. should these be Peldevik (the default), PlusPlus or PowwowNow
     * Peldevik buttons? */
    public static enum ButtonBrand {

        Default("default"),
        PowwownowPlus("powwownow.plus"),
        PowwownowDefault("powwownow.default");

        private String itsClientPropertyValue;

        ButtonBrand(String aClientPropertyValue) {
            itsClientPropertyValue = aClientPropertyValue;
        }

        public String getClientPropertyValue() {
            return itsClientPropertyValue;
        }
    }

    /**
     * Each constant carries the string stored as the "peldevik.type" client property.
     */
    public static enum ButtonType {
        Normal("normal"),
        Important("important"),
        Halt("halt"),
        Start("start");

        private String itsClientPropertyValue;

        ButtonType(String aClientPropertyValue) {
            itsClientPropertyValue = aClientPropertyValue;
        }

        public String getClientPropertyValue() {
            return itsClientPropertyValue;
        }


    }

    /**
     * Normal maps to the client property value "small", not "normal".
     */
    public static enum ButtonSize {
        Normal("small"),
        Large("large");

        private String itsClientPropertyValue;

        ButtonSize(String aClientPropertyValue) {
            itsClientPropertyValue = aClientPropertyValue;
        }

        public String getClientPropertyValue() {
            return itsClientPropertyValue;
        }
    }

    public void setActionFactory(ActionFactory anActionFactory) {
        itsActionFactory = anActionFactory;
    }

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    public void setBrowserLauncher(IBrowserLauncher aBrowserLauncher) {
        itsBrowserLauncher = aBrowserLauncher;
    }

    /**
     * This affects only buttons created after the call.
     */
    public void setButtonBrand(ButtonBrand aButtonBrand) {
        itsButtonBrand = aButtonBrand;
    }

    /** Create a basic button for the given action, using the text provided by the given resource key */
    public JButton createButton(String anI18nKey, Action anAction) {
        return createButton(anI18nKey, anAction, ButtonType.Normal, ButtonSize.Normal);
    }


    /**
     * This is the same as createButton, but styled as Important.
     */
    public JButton createImportantButton(String anI18nKey, Action anAction) {
        return createButton(anI18nKey, anAction, ButtonType.Important, ButtonSize.Normal);
    }

    /** Create a transparent button for the given action, using the text provided by the given resource key */
    public JButton createTransparentButton(String anI18nKey, Action anAction) {
        // Transparent buttons default to the Important type, unlike createButton, which defaults
        // to Normal.
        return createTransparentButton(anI18nKey, anAction, ButtonFactory.ButtonType.Important, ButtonFactory.ButtonSize.Normal);
    }

    /**
     * A null key leaves the action's existing name and tooltip untouched. This lets a
     * pre-configured action be reused.
     */
    public JButton createTransparentButton(String anI18nKey, Action anAction, ButtonType aType, ButtonSize aSize) {
        if (anI18nKey != null) 
            itsActionFactory.addProperties(anI18nKey, anAction);
        JButton button = new TransparentButton(anAction);
        // These three client properties are read by the look and feel to choose the button
        // styling. The same three are set by createButton and the styled createDropDownButton.
        button.putClientProperty("peldevik.type", aType.getClientPropertyValue());
        button.putClientProperty("peldevik.size", aSize.getClientPropertyValue());
        button.putClientProperty("peldevik.brand", itsButtonBrand.getClientPropertyValue());
        return button;
    }

    /**
     * A null key skips resource lookup, so the action keeps whatever properties it already has.
     */
    public JButton createButton(String anI18nKey, Action anAction, ButtonType aType, ButtonSize aSize) {
        if (anI18nKey != null) 
            itsActionFactory.addProperties(anI18nKey, anAction);
        JButton button = new JButton(anAction);
        button.putClientProperty("peldevik.type", aType.getClientPropertyValue());
        button.putClientProperty("peldevik.size", aSize.getClientPropertyValue());
        button.putClientProperty("peldevik.brand", itsButtonBrand.getClientPropertyValue());
        return button;
    }

    /** Create a link button with the given colour settings */
    public LinkButton createLinkButton(String anI18nKey, Action anAction, Color aNormalLinkColor, Color anActiveLinkColor, Color aVisitedLinkColor) {
        LinkButton theLinkButton = createLinkButton(anI18nKey, anAction);
        // The colours are applied after the action text is configured, and they override the
        // link's default scheme.
        theLinkButton.setColourScheme(aNormalLinkColor, anActiveLinkColor, aVisitedLinkColor);
        return theLinkButton;
    }

    /** Create a basic link button for the given action, using the text provided by the given resource key */
    public LinkButton createLinkButton(String anI18nKey, Action anAction) {
        // Unlike createButton, a null key is not skipped here. The key is always passed on to
        // addProperties.
        itsActionFactory.addProperties(anI18nKey, anAction);
        return new LinkButton(anAction);
    }

    /** Create a basic link button for the given action, using the icons and text provided by the given resource key.
     * The underline is always displayed. */
    public LinkButton createIconLinkButton(String anI18nKey, String anIconResoureKey, Action anAction) {
        return createIconLinkButton(anI18nKey, anIconResoureKey, anAction, LinkButton.UnderlineMode.Always);
    }

    /** Create a basic link button for the given action, using the icons and text provided by the given resource key */
    public LinkButton createIconLinkButton(String anI18nKey, String anIconResoureKey, Action anAction, LinkButton.UnderlineMode anUnderlineMode) {
        LinkButton theLinkButton = createLinkButton(anI18nKey, anAction);

        // The rollover icon key is derived by suffix, for example "help" and "help_rollover".
        theLinkButton.setIcon(itsResources.getIcon(anIconResoureKey));
        theLinkButton.setRolloverIcon(itsResources.getIcon(anIconResoureKey + "_rollover"));
        theLinkButton.setUnderlineMode(anUnderlineMode);

        return theLinkButton;
    }


    /** Create a link button that launches the browser when pressed, using the text provided by the given resource key */
    public LinkButton createHyperLinkButton(String theI18nKey, String theKeyForUrl) {
        // The text comes from theI18nKey. The URL is looked up only when the link is clicked, so
        // resource changes made in between are picked up.
        Action theAction = addBrowserLaunchAction(theI18nKey, theKeyForUrl);
        return new LinkButton(theAction);
    }

    /** Create a button that launches the browser when pressed, using the text provided by the given resource key */
    public JButton createBrowserLaunchButton(String anI18nKey, String aKeyForUrl) {
        return createBrowserLaunchButton(anI18nKey, aKeyForUrl, ButtonType.Normal, ButtonSize.Normal);
    }

    /** Create a button that launches the browser when pressed, using the text provided by the given resource key */
    public JButton createBrowserLaunchButton(String anI18nKey, String aKeyForUrl, ButtonType aType, ButtonSize aSize) {
        // addProperties runs twice on the new action, once inside addBrowserLaunchAction and once
        // in createButton, with the same key.
        return createButton(anI18nKey, addBrowserLaunchAction(anI18nKey, aKeyForUrl), aType, aSize);
    }

    private Action addBrowserLaunchAction(String theI18nKey, final String theKeyForUrl) {
        AbstractAction theAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The resource lookup happens on every click, not when the button is created.
                String theUrlString = itsResources.getString(theKeyForUrl);
                //Sometimes there is no key for the url so just use the url key given.
                if (theKeyForUrl.indexOf("://") > 0) {
                    theUrlString = theKeyForUrl;
                }
                itsBrowserLauncher.openUrl(theUrlString);
            }
        };

        itsActionFactory.addProperties(theI18nKey, theAction);
        return theAction;
    }

    /**
     * This overload sets no type, size or brand client properties.
     */
    public DropDownButton createDropDownButton(String anI18nKey, Action anAction) {
        itsActionFactory.addProperties(anI18nKey, anAction);
        return new DropDownButton(anAction);
    }

    public DropDownButton createDropDownButton(String anI18nKey, Action anAction, ButtonType aType, ButtonSize aSize) {
        itsActionFactory.addProperties(anI18nKey, anAction);
        DropDownButton button = new DropDownButton(anAction);
        button.putClientProperty("peldevik.type", aType.getClientPropertyValue());
        button.putClientProperty("peldevik.size", aSize.getClientPropertyValue());
        button.putClientProperty("peldevik.brand", itsButtonBrand.getClientPropertyValue());
        return button;
    }

    public JMenuItem createMenuItem(String anI18nKey, Action anAction) {
        itsActionFactory.addProperties(anI18nKey, anAction);
        return new JMenuItem(anAction);
    }

    /**
     * Four icons are derived from one key, for example "close", "close_rollover", "close_pressed"
     * and "close_disabled". A null tooltip key leaves the tooltip unset.
     */
    public IconButton createIconButton(String anIconKey, String aToolTipKey, Action anAction) {
        ImageIcon normal = itsResources.getIcon(anIconKey);
        ImageIcon rollover = itsResources.getIcon(anIconKey + "_rollover");
        ImageIcon pressed = itsResources.getIcon(anIconKey + "_pressed");
        ImageIcon disabled = itsResources.getIcon(anIconKey + "_disabled");
        IconButton button = new IconButton(anAction, normal, rollover, pressed, disabled);
        if (aToolTipKey != null) {
            button.setToolTipText(itsResources.getString(aToolTipKey));
        }
        return button;
    }

    public JButton createDialogButton(String anI18nKey, Action anAction) {
        return createButton(anI18nKey, anAction);
    }

    /** The button of a form, such as its OK or Cancel: a normal button. */
    public JButton createFormButton(String anI18nKey, Action anAction) {
        return createButton(anI18nKey, anAction);
    }

    /** The button a form gives the Enter key: styled as Important. */
    public JButton createDefaultButton(String anI18nKey, Action anAction) {
        return createImportantButton(anI18nKey, anAction);
    }

    /**
     * An icon link in the toolbar font, for toolbars. The icon keys are as for
     * createIconLinkButton, and the arguments come in the order of the older screens.
     */
    public IconLinkButton createSmallIconLinkButton(String anI18nKey, Action anAction, String anIconResourceKey) {
        IconLinkButton button = createIconLinkButtonForKey(anI18nKey, anAction, anIconResourceKey);
        button.setFont(FontFactory.createToolbarFont());
        return button;
    }

    /**
     * An icon link for a row that acts on a double-click: a double-click on the link reaches the
     * row as well. An empty key leaves the text to be set later.
     */
    public IconLinkButton createIconLinkButtonRedirectDoubleClickToParent(String anI18nKey, Action anAction, String anIconResourceKey) {
        final IconLinkButton button = createIconLinkButtonForKey(anI18nKey, anAction, anIconResourceKey);
        button.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Container parent = button.getParent();
                if (e.getClickCount() == 2 && parent != null) {
                    parent.dispatchEvent(SwingUtilities.convertMouseEvent(button, e, parent));
                }
            }
        });
        return button;
    }

    private IconLinkButton createIconLinkButtonForKey(String anI18nKey, Action anAction, String anIconResourceKey) {
        if (anI18nKey != null && anI18nKey.length() > 0) {
            itsActionFactory.addProperties(anI18nKey, anAction);
        }
        IconLinkButton button = new IconLinkButton(anAction);
        button.setIcon(itsResources.getIcon(anIconResourceKey));
        button.setRolloverIcon(itsResources.getIcon(anIconResourceKey + "_rollover"));
        return button;
    }

    /**
     * The button must have an Action. The action is updated in place, so every component sharing
     * it changes too.
     */
    public void updateButtonI18nKey(JButton aButton, String anI18nKey) {
        updateActionI18nKey(aButton.getAction(), anI18nKey);
    }

    public void updateActionI18nKey(Action anAction, String anI18nKey) {
        itsActionFactory.addProperties(anI18nKey, anAction);
    }
}
