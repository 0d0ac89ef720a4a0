/*
 * Holds the identity of an account's user: its UserId, nickname and email details. Each is set
 * separately and stays null until assigned, with no checks between them.
 */
package com.peldevik.common.model.accountinfo;

import com.peldevik.common.model.UserId;

public class UserAccountInfo
{
    private EmailAccountInfo itsEmail;
    private String itsNickname;
    private UserId itsUserId;
    
    public EmailAccountInfo getEmail() {
        return itsEmail;
    }
    public void setEmail(EmailAccountInfo email) {
        itsEmail = email;
    }
    public String getNickname() {
        return itsNickname;
    }
    public void setNickname(String nickname) {
        itsNickname = nickname;
    }
    public UserId getUserId() {
        return itsUserId;
    }
    public void setUserId(UserId id) {
        itsUserId = id;
    }
}
