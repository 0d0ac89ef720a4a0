package com.peldevik.client.gui.view.unified.roster.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.gui.view.unified.roster.IRosterItem;
import com.peldevik.client.model.IPerson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RosterSearchTest {

    /** A search typed up to an opening bracket, joined as RosterConvMediator joins it, finds titles and names literally. */
    @Test
    public void aSearchWithAnOpeningBracketMatchesTitlesAndNamesLiterally() {
        String typed = "team (lon";
        IRosterItemFilter search = new OrRosterItemFilter(new TitleRosterItemFilter(typed), new ParticipantRosterItemFilter(typed));

        assertTrue(search.displayRosterItem(item("Team (London)")));
        assertTrue(search.displayRosterItem(item("Chat", "Team (London) desk")));
        assertFalse(search.displayRosterItem(item("Team London", "Team London desk")));
    }

    private static IRosterItem item(String aTitle, String... aNicknames) {
        List<IPerson> persons = new ArrayList<IPerson>();
        for (String nickname : aNicknames) {
            IPerson person = mock(IPerson.class);
            when(person.getNickname()).thenReturn(nickname);
            persons.add(person);
        }
        IRosterItem item = mock(IRosterItem.class);
        when(item.getTitle()).thenReturn(aTitle);
        when(item.getPersons()).thenReturn(persons);
        return item;
    }
}
