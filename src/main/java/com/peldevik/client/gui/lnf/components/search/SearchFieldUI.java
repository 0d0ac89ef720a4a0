package com.peldevik.client.gui.lnf.components.search;

import com.peldevik.client.gui.lnf.componentui.PeldevikTextFieldUI;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The SearchFieldUI is concerned with providing custom rendering for SearchFields
 * in general painting the current pacifier text and any required icons. This also
 * includes placement of the caret over the icons so as to not obscure the icon
 * with the text.
 */
public class SearchFieldUI extends PeldevikTextFieldUI
{
    private SearchFieldMouseListener itsMouseListener;
    private SearchFieldMouseMotionListener itsMouseMotionListener;
    private boolean itsClearButtonHover;

    public SearchFieldUI()
    {
        itsMouseListener = new SearchFieldMouseListener();
        itsMouseMotionListener = new SearchFieldMouseMotionListener();
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new SearchFieldUI();
    }

    protected String getPropertyPrefix()
    {
        // No trailing dot, so UIManager keys read as "SearchField.pacifierText".
        return "SearchField";
    }

    protected void installDefaults()
    {
        super.installDefaults();

        SearchField textField = (SearchField) getComponent();
        textField.setPacifierColour(UIManager.getColor(getPropertyPrefix() + ".pacifierText"));
        // UIManager.getInt returns 0 when the key is missing, which makes auto-search fire
        // straight away.
        textField.setAutoSearchDelay(UIManager.getInt(getPropertyPrefix() + ".autoSearchDelay"));
    }

    protected void installListeners()
    {
        super.installListeners();
        getComponent().addMouseListener(itsMouseListener);
        getComponent().addMouseMotionListener(itsMouseMotionListener);
    }

    protected void uninstallListeners()
    {
        super.uninstallListeners();
        getComponent().removeMouseListener(itsMouseListener);
        getComponent().removeMouseMotionListener(itsMouseMotionListener);
    }

    /**
     * Shifts the editable area right by the icon width plus 2, so the text and caret never overlap
     * the leading icon. A null result means the field has no size yet.
     */
    protected Rectangle getVisibleEditorRect()
    {
        SearchField field = (SearchField) getComponent();
        Rectangle rect = field.getBounds();
        if (rect.width > 0 && rect.height > 0)
        {
            rect.x = rect.y = 0;
            Insets insets = field.getInsets();
            rect.x += insets.left;
            rect.y += insets.top;
            rect.width -= insets.left + insets.right;
            rect.height -= insets.top + insets.bottom;

            Icon icon = field.getIcon();
            if (icon != null)
            {
                int offset = icon.getIconWidth() + 2;
                rect.x += offset;
                rect.width -= offset;
            }
        }
        else
        {
            rect = null;
        }
        return rect;
    }

    protected void paintSafely(Graphics g)
    {
        // The parent paints on a copy so that its colour and clip changes do not reach the icons
        // and pacifier drawn after it.
        super.paintSafely(g.create());

        SearchField field = (SearchField) getComponent();
        Icon icon = field.getIcon();
        if (icon != null)
        {
            paintIcon(g, field, icon);
        }

        Icon clearIcon = field.getClearIcon();
        Icon clearHoverIcon = field.getClearHoverIcon();

        if (clearIcon != null && hasSearchText(field))
        {
            if (itsClearButtonHover && clearHoverIcon != null)
                paintClearIcon(g, field, clearHoverIcon);
            else
                paintClearIcon(g, field, clearIcon);
        }

        // The pacifier shows only when the field is unfocused and its trimmed text is empty.
        if (!field.hasFocus() &&
            field.getPacifierText() != null && !hasSearchText(field))
        {
            paintPacifier(g, field);
        }
    }

    private boolean hasSearchText(SearchField field)
    {
        return field.getText().trim().length() != 0;
    }

    protected void paintIcon(Graphics g, SearchField field, Icon icon)
    {
        Insets insets = field.getInsets();
        int y = insets.top +
                (field.getHeight() - (insets.top + insets.bottom + icon.getIconHeight())) / 2;

        icon.paintIcon(field, g, insets.left, y);
    }

    protected void paintClearIcon(Graphics g, SearchField field, Icon icon)
    {
        Insets insets = field.getInsets();
        int x = field.getWidth() - (insets.right + icon.getIconWidth());
        int y = insets.top +
                (field.getHeight() - (insets.top + insets.bottom + icon.getIconHeight())) / 2;

        icon.paintIcon(field, g, x, y);
    }

    /**
     * Paint the pacifier text, to the right of the icon if there is one.
     */
    private void paintPacifier(Graphics g, SearchField field)
    {
        FontMetrics metrics = field.getFontMetrics(field.getFont());
        Insets insets = field.getInsets();

        int x = insets.left;
        // Uses the ascent as the baseline, so the pacifier text sits at the top inset and is not
        // vertically centred.
        int y = insets.top + metrics.getAscent();

        Icon icon = field.getIcon();
        if (icon != null)
            x += icon.getIconWidth() + 2;

        g.setColor(field.getPacifierColour());
        g.drawString(field.getPacifierText(), x, y);
    }

    /**
     * Work out where the clear icon would be painted, so that mouse events
     * over it can be detected.
     *
     * @return the area that the icon would paint into.
     */
    protected Rectangle getClearIconRect()
    {
        Rectangle rect = new Rectangle();
        SearchField field = (SearchField) getComponent();
        Icon icon = field.getClearIcon();

        if (icon == null)
            return rect;

        Insets insets = field.getInsets();
        rect.x = field.getWidth() - (insets.right + icon.getIconWidth());
        rect.y = insets.top +
                 (field.getHeight() - (insets.top + insets.bottom + icon.getIconHeight())) / 2;
        rect.width = icon.getIconWidth();
        rect.height = icon.getIconHeight();
        return rect;
    }

    private void changeClearButtonState(boolean clearButtonHover)
    {
        if (itsClearButtonHover == clearButtonHover)
        {
            // no change
            return;
        }

        itsClearButtonHover = clearButtonHover;
        getComponent().repaint();

        // Uses the arrow cursor over the clear icon to show it can be clicked, and the text cursor
        // elsewhere.
        if (itsClearButtonHover)
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        else
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    /**
     * The mouse listener resets the clear icon's hover state when the mouse
     * leaves the field, and clears the search when the clear icon is clicked.
     */
    private class SearchFieldMouseListener extends MouseAdapter
    {
        /**
         * Invoked when the mouse exits a component.
         */
        public void mouseExited(MouseEvent event)
        {
            changeClearButtonState(false);
        }

        public void mouseClicked(MouseEvent e)
        {
            Rectangle clearRect = getClearIconRect();
            // Clicking the hit area clears the search even when the icon is not painted because
            // the field is empty; clearSearch then does nothing.
            if (clearRect.contains(e.getPoint()))
                ((SearchField) getComponent()).clearSearch();
        }
    }

    /**
     * The mouse motion listener keep an eye on where the mouse is hovering over
     * because if the mouse is hovering over the clear icon, the search field
     * needs to know so that it can paint the clear icon with the appropriate
     * hover colour.
     */
    private class SearchFieldMouseMotionListener extends MouseMotionAdapter
    {
        /**
         * Invoked when the mouse has been moved without a button being held down.
         */
        public void mouseMoved(MouseEvent event)
        {
            Rectangle clearRect = getClearIconRect();
            if (clearRect.contains(event.getPoint()))
            {
                changeClearButtonState(true);
            }
            else
            {
                changeClearButtonState(false);
            }
        }
    }
}
