package com.peldevik.client.gui.lnf.components.search;

/**
 * A listener for SearchFields.
 *
 * @see SearchField
 */
public interface ISearchListener
{
    /**
     * Begin a search, using the given search text.
     *
     * @param text the non-null search text.
     */
    void startSearch(String text);

    /**
     * The search has been cancelled.
     */
    void clearSearch();
}
