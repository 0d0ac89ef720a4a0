package com.peldevik.client.gui.lnf.components.search;

import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * A SearchField is a slightly-glorified JTextField that has the ability
 * to display an icon to the left of the text field, and a "pacifier" (or
 * prompt) when the JTextField has no text.
 * <p/>
 * To flesh out the search functionality side, the SearchField can automatically
 * start a search (or execute some code at least) as the user types if desired.
 * Alternatively, the enter key can be pressed to initiate the search.
 * <p/>
 * When the user hits the ESC key, a "clear search" event is generated and the
 * SearchField should clear itself and reset itself.
 * <p/>
 * Listeners for SearchField should implement the ISearchListener interface, and
 * will get callbacks for the start of a search and for a clearing of the search.
 *
 * @see ISearchListener
 */
public class SearchField extends JTextField
{
    private static final String kUiClassID = "SearchFieldUI";
    /**
     * Auto-search waits until the trimmed text has at least this many characters.
     */
    private static final int kDefaultMinimumAutoSearchLength = 3;

    private Icon itsIcon;
    private Icon itsClearIcon;
    private Icon itsClearHoverIcon;
    private Color itsPacifierColour;
    private String itsPacifierText;
    private boolean itsAutoSearch;
    private int itsMinimumAutoSearchLength = kDefaultMinimumAutoSearchLength;
    private SearchAction itsSearchAction;
    private Timer itsAutoSearchTimer;

    private Listeners<ISearchListener> itsListeners = new Listeners<ISearchListener>();
    private int itsAutoSearchDelay;

    /**
     * Create a default search field.
     */
    public SearchField()
    {
        this(null);
    }

    /**
     * Create a search field with a pacifier field to be displayed over the
     * text field when it has no contents.
     *
     * @param pacifierText the text to display in the text field when the
     *                     field has no focus and the field is empty.
     */
    public SearchField(String pacifierText)
    {
        super();
        itsPacifierText = pacifierText;
        addKeyListener(new SearchKeyListener());

        itsSearchAction = new SearchAction();
        // The delay is still 0 when this runs; the UI sets the real value later through
        // setAutoSearchDelay.
        itsAutoSearchTimer = new Timer(itsAutoSearchDelay, itsSearchAction);
        // Fires once after typing pauses; restart() on each key release pushes the search back.
        itsAutoSearchTimer.setRepeats(false);

        // The pacifier is painted by the UI while the text is empty; it is not placed into the
        // text itself.
    }

    public String getUIClassID()
    {
        return kUiClassID;
    }

    public Icon getIcon()
    {
        return itsIcon;
    }

    public void setIcon(Icon icon)
    {
        itsIcon = icon;
        repaint();
    }

    public Icon getClearIcon()
    {
        return itsClearIcon;
    }

    public void setClearIcon(Icon icon)
    {
        itsClearIcon = icon;
        repaint();
    }

    public Icon getClearHoverIcon()
    {
        return itsClearHoverIcon;
    }

    public void setClearHoverIcon(Icon icon)
    {
        itsClearHoverIcon = icon;
        repaint();
    }

    public Color getPacifierColour()
    {
        return itsPacifierColour;
    }

    public void setPacifierColour(Color colour)
    {
        itsPacifierColour = colour;
        repaint();
    }

    public String getPacifierText()
    {
        return itsPacifierText;
    }

    public void setPacifierText(String text)
    {
        itsPacifierText = text;
        repaint();
    }

    public int getAutoSearchDelay()
    {
        return itsAutoSearchDelay;
    }

    /**
     * Set the amount of time that will elapse between a user stoping typing
     * in this search field and the search action being triggered. Note that
     * this should only be used if auto-search is enabled for this field.
     *
     * @param delay the time (in milliseconds) that will elapse after a user
     *              stops typing before the search is executed.
     * @see #setAutoSearch(boolean)
     */
    public void setAutoSearchDelay(int delay)
    {
        itsAutoSearchDelay = delay;
        // The null check is needed because the UI can install during super() and call this before
        // the timer exists.
        if (itsAutoSearchTimer != null)
        {
            itsAutoSearchTimer.setInitialDelay(delay);
            itsAutoSearchTimer.setDelay(delay);
        }
    }

    /**
     * Turn on automatic searching.
     *
     * @param autoSearch a boolean indicating whether automatic searching
     *                   should be turned on (true) or turned off (false).
     */
    public void setAutoSearch(boolean autoSearch)
    {
        itsAutoSearch = autoSearch;
    }

    /**
     * Set the minimum amount of text that must be in the search field before
     * an automatic search action is initiated. This only applies when auto
     * search is enabled.
     *
     * @param length the minimum length of search text required to start a
     *               search.
     * @see #setAutoSearch(boolean)
     */
    public void setMinimumAutoSearchLength(int length)
    {
        itsMinimumAutoSearchLength = length;
    }

    /**
     * Add a new SearchListener to the SearchField.
     *
     * @param listener the non-null ISearchListener to add.
     */
    public void addSearchListener(ISearchListener listener)
    {
        itsListeners.addListener(listener);
    }

    /**
     * Remove a SearchListener from the SearchField.
     *
     * @param listener the ISearchListener to remove.
     */
    public void removeSearchListener(ISearchListener listener)
    {
        itsListeners.removeListener(listener);
    }

    /**
     * If there is some search text in the SearchField, then a
     * clear search event will be dispatched to all listeners.
     */
    public void clearSearch()
    {
        // Returns without notifying listeners when the text is already empty.
        if ("".equals(getText()))
            return;

        setText("");
        fireClearSearch();
    }

    /**
     * Broadcast searching started.
     */
    private void fireStartSearch()
    {
        itsListeners.notify(new IListenerCaller<ISearchListener>()
        {
            public void call(ISearchListener listener)
            {
                listener.startSearch(getText());
            }
        });
    }

    /**
     * Broadcast search cleared.
     */
    private void fireClearSearch()
    {
        // Clears the text even when the caller has already done so, so listeners always see an
        // empty field.
        setText("");
        itsListeners.notify(new IListenerCaller<ISearchListener>()
        {
            public void call(ISearchListener listener)
            {
                listener.clearSearch();
            }
        });
    }

    /**
     * The SearchKeyListener watches for key events on the text field, and activates the
     * appropriate behaviour.
     */
    private class SearchKeyListener extends KeyAdapter
    {
        public void keyReleased(KeyEvent e)
        {
            // should we start a search?
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                // Stops any pending auto-search so Enter starts only one search.
                itsAutoSearchTimer.stop();
                fireStartSearch();
                return;
            }

            // clear the search text, and tell the listeners to clear too
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                itsAutoSearchTimer.stop();
                fireClearSearch();
                return;
            }

            // if auto searching is off, there is nothing else to do.
            if (!itsAutoSearch)
                return;

            // auto search is turned on, so check if the search text is
            // long enough
            String text = getText().trim();
            // Text made only of spaces counts as empty: it clears the search rather than starting
            // one.
            if (text.length() == 0.0)
            {
                itsAutoSearchTimer.stop();
                fireClearSearch();
                return;
            }
            else if (text.length() < itsMinimumAutoSearchLength)
            {
                itsAutoSearchTimer.stop();
                return;
            }

            itsAutoSearchTimer.restart();
        }
    }


    /**
     * The SearchAction is the action that is fired by the swing timer that
     * actually performs the search.
     */
    private class SearchAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            fireStartSearch();
        }
    }
}
