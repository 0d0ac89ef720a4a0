/*
 * Callbacks for selecting, adding to a selection and closing roster items. rosterItemSelected is
 * overloaded with a multiple-select flag.
 */
package com.peldevik.client.gui.view.unified.roster;

public interface IRosterViewListener {


    public void rosterItemSelected(IRosterItem rosterItem);

    public void rosterItemAddedToSelection(IRosterItem rosterItem);

    public void rosterItemClosed(IRosterItem rosterItem);

    public void rosterItemSelected(IRosterItem rosterItem, boolean multipleSelect);

}
