package com.peldevik.client.gui.view.unified.roster.filter;

import com.peldevik.client.gui.view.unified.roster.IRosterItem;

/**
 * 
 * Checks an IRosterItem and determines whether it should be displayed in the list or not.
 *
 */
public interface IRosterItemFilter {

    /**
     * Returning true keeps the item in the list; false hides it.
     */
    boolean displayRosterItem(IRosterItem rosterItem);

}
