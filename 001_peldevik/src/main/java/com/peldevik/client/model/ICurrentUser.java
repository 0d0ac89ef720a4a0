package com.peldevik.client.model;

import com.peldevik.common.model.UserId;

/**
 * This is the actual user that is currently logged in. It contains
 * functionality that is required when processing the data and should not
 * be visible to the user
 */
public interface ICurrentUser extends IPerson {
    public void changePresenceToIdle();
    public void changePresenceToNotIdle();
    public void changePresenceToDoNotDisturb(String statusMessage);
    public void changePresenceToAvailable(String statusMessage);

    public IUserProfile getProfile();

    public boolean isEmailAddressVerified();
    public String getEmailAddress();

    public UserId getUserId();
}
