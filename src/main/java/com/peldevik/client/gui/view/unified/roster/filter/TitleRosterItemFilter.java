/*
 * Shows a roster item when its title contains the search phrase, matched literally and ignoring
 * case. For example, the phrase "dev" matches the title "MyDevTeam".
 */
package com.peldevik.client.gui.view.unified.roster.filter;

import com.peldevik.client.gui.view.unified.roster.IRosterItem;

import java.util.regex.Pattern;

public class TitleRosterItemFilter implements IRosterItemFilter {

    private Pattern itsSearchPattern;

    public TitleRosterItemFilter(String searchPhrase) {
        // The surrounding ".*" makes matches() test for a substring anywhere in the title.
        itsSearchPattern = Pattern.compile(".*" + Pattern.quote(searchPhrase) + ".*",
                Pattern.CASE_INSENSITIVE);
    }

    @Override
    public boolean displayRosterItem(IRosterItem rosterItem) {
        return itsSearchPattern.matcher(rosterItem.getTitle()).matches();
    }

}
