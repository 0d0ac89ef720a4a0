package com.peldevik.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParticipantHashTest {

    private static ParticipantHash of(String... aIds) {
        UserId[] ids = new UserId[aIds.length];
        for (int i = 0; i < aIds.length; i++) {
            ids[i] = new UserId(aIds[i]);
        }
        return new ParticipantHash(ids);
    }

    @Test
    public void theGroupAfterAChangeHashesAsTheSameGroupBuiltDirectly() {
        ParticipantHash current = of("carol", "alice", "bob");
        ParticipantHash changed = current.subtract(of("carol")).add(of("dave"));

        assertEquals("alice bob dave", changed.toSpaceSeparatedSortedList());
        assertEquals(of("dave", "bob", "alice").getParticipantsHash(), changed.getParticipantsHash());
        assertEquals(current.getParticipantsHash(), current.subtract(new ParticipantHash()).getParticipantsHash());
    }
}
