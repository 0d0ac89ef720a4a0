/*
 * Paints a transparent button with an arrow beside its label that points in the button's
 * orientation. updateLayout splits the inner view area into a main area, where SwingUtilities lays
 * out text and icon, and a strip at the right for the arrow. paint lets the superclass draw the
 * button and then draws the arrow into that strip. The arrow size is taken from itsViewArea as
 * last set by updateLayout, and the preferred width grows by the arrow strip's width.
 */
package com.peldevik.client.gui.lnf.components.buttons.transparent;

import com.peldevik.client.gui.lnf.components.buttons.arrow.ArrowIcon;
import com.peldevik.client.gui.lnf.utils.PeldevikButtonColours;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

public class TransparentDirectionalButtonUI extends TransparentButtonUI
    {
    /**
     * A single ArrowIcon is reused and reconfigured with size, orientation and colour on every
     * paint.
     */
    private ArrowIcon itsArrowIcon = new ArrowIcon();
    private Rectangle itsMainButtonViewArea = new Rectangle();
    private Rectangle itsArrowArea = new Rectangle();

    public static ComponentUI createUI(JComponent c)
        {
        return new TransparentDirectionalButtonUI();
        }

    @Override
    public void paint(Graphics g, JComponent c)
        {
        // The arrow is drawn last, over whatever the superclass painted.
        super.paint(g, c);

        TransparentDirectionalButton b = (TransparentDirectionalButton)c;
        PeldevikButtonColours colours = getButtonColours(b);
        paintArrow((Graphics2D)g, colours, b.getOrientation(), b.getModel());
        }

    private void paintArrow(Graphics2D g2d,
            PeldevikButtonColours theColours,
            int theOrientation,
            ButtonModel m)
        {
        int arrowSize = getArrowSize();
        // x sits a quarter of the spare strip width in, and y one arrow size below the strip top.
        // With a view height of 30 the size is 11, so a 20-wide strip starting at 80 gives x=82
        // and y equal to the strip's y plus 11.
        int x = itsArrowArea.x + (itsArrowArea.width - arrowSize) / 4;
        int y = itsArrowArea.y + arrowSize;
        Color fg = null;

        // Uses the same disabled, then rollover, then normal precedence for the colour set's text
        // colours.
        if (!m.isEnabled())
            {
            fg = theColours.getDisabledText();
            }
        else if (m.isRollover())
            {
            fg = theColours.getRolloverText();
            }
        else
            {
            fg = theColours.getNormalText();
            }

        // Antialiasing is switched on for the arrow, and the hint is left set on the Graphics
        // afterwards.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        itsArrowIcon.setSize(arrowSize);
        itsArrowIcon.setOrientation(theOrientation);
        itsArrowIcon.setColour(fg);
        itsArrowIcon.paintIcon(null, g2d, x, y);
        }

    @Override
    public Dimension getPreferredSize(JComponent c)
        {
        Dimension preferredSize = super.getPreferredSize(c);
        // getArrowAreaWidth reads the view height from the last updateLayout, so the result
        // depends on the layout that ran before it.
        preferredSize.width += getArrowAreaWidth(c);
        return preferredSize;
        }

    @Override
    protected String updateLayout(JButton b)
        {
        Insets insets = b.getInsets();
        itsViewArea.x = insets.left;
        itsViewArea.y = insets.top;
        itsViewArea.width = b.getWidth() - (insets.right + itsViewArea.x);
        itsViewArea.height = b.getHeight() - (insets.bottom + itsViewArea.y);

        itsMainButtonViewArea.x = itsViewArea.x;
        itsMainButtonViewArea.y = itsViewArea.y;
        // The main area gives up the arrow strip's width at its right end.
        itsMainButtonViewArea.width = itsViewArea.width - getArrowAreaWidth(b);
        itsMainButtonViewArea.height = itsViewArea.height;

        // The strip starts an eighth of the padding left of the main area's end, and its width
        // runs to the view width measured from x=0. For example, a 100-wide button with insets of
        // 2, a height of 30 and a padding of 8 gives a main width of 83, a strip x of 84 and a
        // strip width of 12.
        itsArrowArea.x = itsMainButtonViewArea.x + itsMainButtonViewArea.width
                - getButtonPadding(b) / 8;
        itsArrowArea.y = itsViewArea.y;
        itsArrowArea.width = itsViewArea.width - itsArrowArea.x;
        itsArrowArea.height = itsViewArea.height;

        // Cleared so that layoutCompoundLabel fills them from scratch.
        itsTextArea.x = itsTextArea.y = itsTextArea.height = itsTextArea.width = 0;
        itsIconArea.x = itsIconArea.y = itsIconArea.height = itsIconArea.width = 0;

        // Text and icon are laid out only within the main area, following the button's alignments
        // and text positions. The gap is zero when there is no text, and the possibly clipped text
        // is returned.
        return SwingUtilities.layoutCompoundLabel(b, b.getFontMetrics(getButtonFont(b)),
                b.getText(), b.getIcon(), b.getVerticalAlignment(), b.getHorizontalAlignment(), b
                        .getVerticalTextPosition(), b.getHorizontalTextPosition(),
                itsMainButtonViewArea, itsIconArea, itsTextArea,
                b.getText() == null ? 0 : b.getIconTextGap());
        }

    protected int getArrowSize()
        {
        // Integer division, so a 30-pixel view height gives 11 and a 2-pixel height gives 1.
        return (itsViewArea.height / 3) + 1;
        }

    protected int getArrowAreaWidth(JComponent c)
        {
        // Arrow size plus a quarter of the button padding. For example, a size of 11 and a padding
        // of 8 give 13.
        return getArrowSize() + getButtonPadding(c) / 4;
        }
    }
