package com.peldevik.client.gui.view.unified.roster.filter;

import com.peldevik.client.gui.view.unified.roster.IRosterItem;
import com.peldevik.client.model.IPerson;

import java.util.regex.Pattern;

public class ParticipantRosterItemFilter implements IRosterItemFilter {

    private Pattern itsSearchPattern;

    public ParticipantRosterItemFilter(String searchPhrase) {
        // Wrapping in ".*" turns matches() into a case-insensitive substring test. The phrase is
        // matched literally, so "j.s" matches "J.Smith" but not "Jas".
        itsSearchPattern = Pattern.compile(".*" + Pattern.quote(searchPhrase) + ".*",
                Pattern.CASE_INSENSITIVE);
    }

    @Override
    public boolean displayRosterItem(IRosterItem rosterItem) {
        // The first matching nickname wins. An item with no persons is never shown.
        for (IPerson person : rosterItem.getPersons()) {
            if (itsSearchPattern.matcher(person.getNickname()).matches()) {
                return true;
            }
        }

        return false;
    }



}
