package com.peldevik.client.gui.lnf.components.search.rounded;

import com.peldevik.client.gui.lnf.components.search.SearchField;

public class RoundedSearchField extends SearchField
{
    /**
     * The unique ID for this widget in the UI defaults table.
     */
    private static final String kUiClassID = "RoundedSearchFieldUI";

    /**
     * Swing looks up the UI delegate class in the UI defaults table under this ID, so it must
     * match the key registered for RoundedSearchFieldUI.
     */
    @Override
    public String getUIClassID()
    {
        return kUiClassID;
    }
}
