/*
 * Paints an IconButton as one of its icons with no border or background, inset by a fixed
 * two-pixel margin on each side. installDefaults removes opacity and border, getPreferredSize
 * sizes the button to the default icon plus that margin, and paint picks the icon from the button
 * model's state.
 */
package com.peldevik.client.gui.lnf.components.buttons.icon;

import com.peldevik.client.gui.lnf.componentui.PeldevikButtonUI;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;

public class IconButtonUI extends PeldevikButtonUI
    {
    @Override
	protected void installDefaults(AbstractButton a)
        {
        super.installDefaults(a);
        a.setOpaque(false);
        a.setRolloverEnabled(true);
        a.setBorder(null);
        }

    @Override
	public Dimension getPreferredSize(JComponent c)
        {
        IconButton b = (IconButton)c;
        Icon icon = b.getIcon();
        Dimension d = new Dimension(icon.getIconWidth(), icon.getIconHeight());
        // Two pixels on each side, so a 16x16 icon gives a preferred size of 20x20. The default
        // icon has to be set, because its size is read directly.
        d.width += 2 * 2;
        d.height += 2 * 2;
        return d;
        }

    @Override
  public void paint(Graphics g, JComponent c)
        {
        IconButton b = (IconButton)c;
        ButtonModel m = b.getModel();

        Graphics2D g2d = (Graphics2D)g;
        PeldevikLookAndFeelUtils.setRenderingHits(g2d);

        Icon icon = null;
        // A disabled button shows its disabled icon. When enabled, the pressed icon takes
        // precedence over the rollover icon, and each one falls back to the default icon when
        // unset.
        if (!m.isEnabled())
            {
            icon = b.getDisabledIcon();
            }
        else
            {
            if (m.isPressed() && b.getPressedIcon() != null)
                {
                icon = b.getPressedIcon();
                }
            else if (m.isRollover() && b.getRolloverIcon() != null)
                {
                icon = b.getRolloverIcon();
                }
            else
                {
                icon = b.getIcon();
                }
            }
        // Drawn at the same two-pixel offset that getPreferredSize adds.
        icon.paintIcon(c, g2d, 2, 2);
        }
    }
