/*
 * Renders a LinkButton as flat text in one of three state colours, underlined according to its
 * mode, with an optional icon placed left of the text. installDefaults clears opacity and border,
 * sets a hand cursor and loads the rollover and disabled colours from UIManager under the
 * LinkButton prefix. paint first calls updateLayout, which fills the inherited view, text and icon
 * rectangles, then draws at the positions stored there. Those rectangles are therefore shared
 * state that is rewritten on each paint.
 */
package com.peldevik.client.gui.lnf.components.buttons.link;

import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton.UnderlineMode;
import com.peldevik.client.gui.lnf.componentui.PeldevikButtonUI;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class LinkButtonUI extends PeldevikButtonUI
    {
    /**
     * Factory that UIManager calls reflectively when this class is registered as a component's
     * delegate.
     */
    public static ComponentUI createUI(JComponent c)
        {
        return new LinkButtonUI();
        }

    @Override
    protected String getPropertyPrefix()
        {
        return "LinkButton.";
        }

    @Override
    protected void installDefaults(AbstractButton a)
        {
        super.installDefaults(a);
        LinkButton b = (LinkButton)a;
        b.setOpaque(false);
        b.setRolloverEnabled(true);
        b.setBorder(null);
        b.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Keys are the prefix plus a suffix, such as LinkButton.foregroundRollover. A missing key
        // makes UIManager.getColor return null.
        b.setForegroundRollover(UIManager.getColor(getPropertyPrefix() + "foregroundRollover"));
        b.setForegroundDisabled(UIManager.getColor(getPropertyPrefix() + "foregroundDisabled"));
        }

    @Override
    public Dimension getPreferredSize(JComponent c)
        {
        LinkButton b = (LinkButton)c;
        FontMetrics fm = b.getFontMetrics(b.getFont());

        int height = fm.getAscent() + fm.getDescent();
        // One extra pixel leaves room for the one-pixel low underline drawn in Always mode.
        // HoverOnly gets no extra height.
        if (b.getUnderlineMode() == UnderlineMode.Always)
            {
            height++;
            }

        int width = 0;
        if (b.getText() != null)
            {
            width += fm.stringWidth(b.getText());
            }

        Icon icon = b.getIcon();
        // An icon adds its width plus the icon-text gap, and the height becomes the taller of text
        // and icon. For example, text 50 wide, a 16-pixel icon and a gap of 4 give a width of 70
        // before insets.
        if (b.getIcon() != null)
            {
            width += b.getIconTextGap() + icon.getIconWidth();
            if (height < icon.getIconHeight())
                height = icon.getIconHeight();
            }
        Insets insets = b.getInsets();
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;
        return new Dimension(width, height);
        }

    @Override
    public void paint(Graphics g, JComponent c)
        {
        LinkButton b = (LinkButton)c;
        ButtonModel m = b.getModel();

        Graphics2D g2d = (Graphics2D)g;
        PeldevikLookAndFeelUtils.setRenderingHits(g2d);

        // Recomputes the text and icon rectangles for the current size before anything below reads
        // them.
        updateLayout(b);

        Font f = b.getFont();
        FontMetrics fm = b.getFontMetrics(f);
        // A null or empty text makes AttributedString throw, so the text is drawn only when present.
        String label = b.getText();
        AttributedString text = null;
        if (label != null && !label.isEmpty())
            {
            text = new AttributedString(label);
            text.addAttribute(TextAttribute.FONT, f);
            UnderlineMode underlineMode = b.getUnderlineMode();
            // HoverOnly underlines only while the model reports rollover, so the underline follows
            // the mouse in and out.
            if (underlineMode == UnderlineMode.Always
                    || (underlineMode == UnderlineMode.HoverOnly && m.isRollover()))
                {
                text.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
                }
            }

        // Disabled takes precedence over rollover. The chosen colour applies only to the text,
        // because the icon paints itself.
        if (!m.isEnabled())
            {
            g2d.setColor(b.getForegroundDisabled());
            }
        else if (m.isRollover())
            {
            g2d.setColor(b.getForegroundRollover());
            }
        else
            {
            g2d.setColor(b.getForeground());
            }

        // The baseline sits one ascent below the top of the text area, and both coordinates add
        // the inherited text shift offset.
        int x = itsTextArea.x + getTextShiftOffset();
        int y = itsTextArea.y + fm.getAscent() + getTextShiftOffset();
        if (text != null)
            {
            g2d.drawString(text.getIterator(), x, y);
            }

        Icon icon = b.getIcon();
        if (icon != null)
            {
            // While hovered, the rollover icon replaces the default icon if one is set. Either
            // icon is drawn at the icon area's top-left corner.
            if (m.isRollover() && b.getRolloverIcon() != null)
                {
                icon = b.getRolloverIcon();
                }
            icon.paintIcon(b, g, itsIconArea.x, itsIconArea.y);
            }
        }

    @Override
    protected String updateLayout(JButton b)
        {
        Insets insets = b.getInsets();
        itsViewArea.x = insets.left;
        itsViewArea.y = insets.top;
        // The view area is the button bounds minus insets. A 100x20 button with insets of 2 on
        // every side gives a 96x16 area at (2,2).
        itsViewArea.width = b.getWidth() - (insets.right + itsViewArea.x);
        itsViewArea.height = b.getHeight() - (insets.bottom + itsViewArea.y);

        // Both rectangles are reused from the previous paint, so they are zeroed before being
        // refilled.
        itsTextArea.x = itsTextArea.y = itsTextArea.height = itsTextArea.width = 0;
        itsIconArea.x = itsIconArea.y = itsIconArea.height = itsIconArea.width = 0;

        itsTextArea.x = itsViewArea.x;
        itsTextArea.y = itsViewArea.y;
        itsTextArea.height = itsViewArea.height;
        itsTextArea.width = itsViewArea.width;

        Icon icon = b.getIcon();
        if (icon != null)
            {
            // With an icon, the text area moves right by the icon width plus gap but keeps the
            // full view width, and the icon sits at the view's top-left corner. A 16-pixel icon, a
            // gap of 4 and a left inset of 2 put the text at x=22.
            itsTextArea.x += icon.getIconWidth();
            itsTextArea.x += b.getIconTextGap();
            itsIconArea.x = itsViewArea.x;
            itsIconArea.y = itsViewArea.y;
            itsIconArea.width = icon.getIconWidth();
            itsIconArea.height = icon.getIconHeight();
            }

        // The text is returned unclipped, and paint ignores the return value.
        return b.getText();
        }
    }
