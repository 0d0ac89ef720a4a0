/*
 * Listener that is handed an invitation to a team when one is received.
 */
package com.peldevik.client.model.teaminvite;

public interface ITeamInviteListener {
    void teamInviteReceived(IInviteToTeam invite);
}
