/*
 * Holds a user's identity and sign-up details as plain mutable fields, plus a free-form string map
 * for extra entries. Each getter returns the stored reference, and each setter replaces it without
 * checks or copies. Unset fields therefore read as null, and stored objects are shared with
 * callers.
 */
package com.peldevik.common.model.accountinfo;

import com.peldevik.common.model.UserId;

import java.util.Date;

public class UserAccountInfo
{
    private EmailAccountInfo itsEmail;
    private String itsNickname;
    private UserId itsUserId;
    private String itsPassword;
    private String itsSignupSource;
    /**
     * Kept as a plain string, unlike itsUserId, which uses the UserId type.
     */
    private String itsPartnerUserId;

    /**
     * Empty subclass that gives the abstract NoddyTypedMap a concrete type for extra user entries.
     */
    public static class Stuff extends NoddyTypedMap
    {
    }

    private Stuff itsStuff;
    /**
     * The Date is stored as given, so a caller that later changes that Date also changes this
     * field.
     */
    private Date itsCreatedOnDate;

    public EmailAccountInfo getEmail()
    {
        return itsEmail;
    }

    public void setEmail(EmailAccountInfo email)
    {
        itsEmail = email;
    }

    public String getNickname()
    {
        return itsNickname;
    }

    public void setNickname(String nickname)
    {
        itsNickname = nickname;
    }

    public UserId getUserId()
    {
        return itsUserId;
    }

    public void setUserId(UserId userId)
    {
        itsUserId = userId;
    }

    public String getPassword()
    {
        return itsPassword;
    }

    public void setPassword(String password)
    {
        itsPassword = password;
    }

    public String getSignupSource()
    {
        return itsSignupSource;
    }

    public void setSignupSource(String signupSource)
    {
        itsSignupSource = signupSource;
    }

    public String getPartnerUserId()
    {
        return itsPartnerUserId;
    }

    public void setPartnerUserId(String partnerUserId)
    {
        itsPartnerUserId = partnerUserId;
    }

    public void setStuff(Stuff stuff)
    {
        itsStuff = stuff;
    }

    public Stuff getStuff()
    {
        return itsStuff;
    }

    public void setCreatedOnDate(Date createdOnDate)
    {
        itsCreatedOnDate = createdOnDate;
    }

    public Date getCreatedOnDate()
    {
        return itsCreatedOnDate;
    }
}
