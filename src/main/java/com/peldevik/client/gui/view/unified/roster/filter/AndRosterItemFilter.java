/*
 * Shows an item only when both wrapped filters accept it. The && short-circuits, so the second
 * filter is not consulted once the first rejects.
 */
package com.peldevik.client.gui.view.unified.roster.filter;

import com.peldevik.client.gui.view.unified.roster.IRosterItem;

public class AndRosterItemFilter implements IRosterItemFilter {

    private IRosterItemFilter itsFilter1;
    private IRosterItemFilter itsFilter2;

    /**
     * Neither filter is null-checked here, so a null only fails later, when displayRosterItem
     * runs.
     */
    public AndRosterItemFilter(IRosterItemFilter filter1, IRosterItemFilter filter2) {
        itsFilter1 = filter1;
        itsFilter2 = filter2;
    }

    @Override
    public boolean displayRosterItem(IRosterItem rosterItem) {
        return itsFilter1.displayRosterItem(rosterItem) && itsFilter2.displayRosterItem(rosterItem);
    }


}
