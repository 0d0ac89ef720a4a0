/*
 * A JButton driven by an Action whose look comes from image icons for the normal, rollover,
 * pressed and disabled states. The shorter constructors pass null for the icons they omit to the
 * five-argument constructor, and updateUI installs an IconButtonUI, which chooses among these
 * icons when painting.
 */
package com.peldevik.client.gui.lnf.components.buttons.icon;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class IconButton extends JButton 
    {
    public IconButton(Action theAction,
            ImageIcon theIcon)
        {
        this(theAction, theIcon, null, null, null);
        }

    public IconButton(Action theAction,
            ImageIcon theIcon,
            ImageIcon theRolloverIcon)
        {
        this(theAction, theIcon, theRolloverIcon, null, null);
        }

    public IconButton(Action theAction,
            ImageIcon theIcon,
            ImageIcon theRolloverIcon,
            ImageIcon thePressedIcon)
        {
        this(theAction, theIcon, theRolloverIcon, thePressedIcon, null);
        }

    public IconButton(Action theAction,
            ImageIcon theIcon,
            ImageIcon theRolloverIcon,
            ImageIcon thePressedIcon,
            ImageIcon theDisabledIcon)
        {
        super(theAction);
        setIcon(theIcon);
        // Rollover is enabled here only when a rollover icon is given, while the pressed and
        // disabled icons are set even when null.
        if (theRolloverIcon != null)
            {
            setRolloverEnabled(true);
            setRolloverIcon(theRolloverIcon);
            }
        setPressedIcon(thePressedIcon);
        setDisabledIcon(theDisabledIcon);
        }

    @Override
	public void updateUI()
        {
        // Replaces whatever UI the current look and feel would supply, so a look-and-feel change
        // keeps the icon-only painting.
        setUI(new IconButtonUI());
        }
    }
