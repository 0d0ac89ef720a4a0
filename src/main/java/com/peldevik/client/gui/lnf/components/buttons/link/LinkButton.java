/*
 * A text-and-icon button styled as a hyperlink. It holds an underline mode and separate foreground
 * colours for the rollover and disabled states alongside the normal foreground, and it repaints
 * when either extra colour changes. Its UI class ID names LinkButtonUI and updateUI installs that
 * delegate directly. The delegate reads these fields when measuring and painting.
 */
package com.peldevik.client.gui.lnf.components.buttons.link;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class LinkButton extends JButton
    {
    /**
     * Controls when the label is underlined: on every paint, only while the mouse is over the
     * button, or never.
     */
    public static enum UnderlineMode
        {
        Always,
        HoverOnly,
        Never,
        }

    /**
     * Returned by getUIClassID as the key under which UIManager looks up this component's
     * delegate.
     */
    private static final String kUiClassID = "LinkButtonUI";

    /**
     * Defaults to Always, but every constructor overwrites it with its argument.
     */
    private UnderlineMode itsUnderlineMode = UnderlineMode.Always;
    /**
     * The two state colours stay null until set here or by LinkButtonUI.installDefaults from
     * UIManager.
     */
    private Color itsForegroundDisabled;
    private Color itsForegroundRollover;

    public LinkButton()
        {
        this(null, null, UnderlineMode.Always);
        }

    public LinkButton(String theText)
        {
        this(theText, null, UnderlineMode.Always);
        }

    public LinkButton(String theText,
            Icon theIcon)
        {
        this(theText, theIcon, UnderlineMode.Always);
        }

    public LinkButton(String theText,
            Icon theIcon,
            UnderlineMode theUnderlineMode)
        {
        super(theText, theIcon);
        itsUnderlineMode = theUnderlineMode;
        }

    public LinkButton(Action theAction)
        {
        this(theAction, UnderlineMode.Always);
        }

    public LinkButton(Action theAction,
            UnderlineMode theUnderlineMode)
        {
        super(theAction);
        itsUnderlineMode = theUnderlineMode;
        }

    @Override
    public String getUIClassID()
        {
        return kUiClassID;
        }

    /**
     * Sets all three state colours at once. The normal colour goes through JComponent's own
     * foreground property.
     */
    public void setColourScheme(Color theForeground,
            Color theForegroundRollover,
            Color theForegroundDisabled)
        {
        setForeground(theForeground);
        setForegroundRollover(theForegroundRollover);
        setForegroundDisabled(theForegroundDisabled);
        }

    public Color getForegroundDisabled()
        {
        return itsForegroundDisabled;
        }

    public void setForegroundDisabled(Color theForegroundDisabled)
        {
        itsForegroundDisabled = theForegroundDisabled;
        repaint();
        }

    public Color getForegroundRollover()
        {
        return itsForegroundRollover;
        }

    public void setForegroundRollover(Color theForegroundRollover)
        {
        itsForegroundRollover = theForegroundRollover;
        repaint();
        }

    /**
     * Installs LinkButtonUI directly, so the delegate does not rely on a UIManager entry for the
     * class ID.
     */
    @Override
    public void updateUI()
        {
        setUI(new LinkButtonUI());
        }

    public UnderlineMode getUnderlineMode()
        {
        return itsUnderlineMode;
        }

    /**
     * Unlike the colour setters this does not call repaint, so a new mode takes effect on the next
     * paint.
     */
    public void setUnderlineMode(UnderlineMode theUnderlineMode)
        {
        itsUnderlineMode = theUnderlineMode;
        }
    }
