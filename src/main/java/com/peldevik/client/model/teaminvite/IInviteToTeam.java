/*
 * An invitation to join a team, with nickname, email, personal message, and accept or decline
 * actions.
 */
package com.peldevik.client.model.teaminvite;

public interface IInviteToTeam {
    String getNickname();
    String getEmail();
    String getPersonalMessage();
    void accept();
    void decline();
}
