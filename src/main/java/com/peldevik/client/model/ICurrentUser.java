/*
 * The current user as an IPerson. It can change presence (idle, not idle, do not disturb,
 * available with a status message), give access to profiles and the email and its verification
 * state, change the avatar hash, and read and write back modifiable client features.
 */
package com.peldevik.client.model;

import com.peldevik.client.model.clientfeatures.IModifiableClientFeatures;
import com.peldevik.common.model.UserId;

public interface ICurrentUser extends IPerson {

    void changePresenceToIdle();
    void changePresenceToNotIdle();
    void changePresenceToDoNotDisturb(String statusMessage);
    void changePresenceToAvailable(String statusMessage);

    IUserProfile getProfile();
    IUserScreenSharingProfile getScreenSharingProfile();

    boolean isEmailAddressVerified();
    String getEmailAddress();
    UserId getUserId();

    void changeAvatarHash(String avatarHash);

    IModifiableClientFeatures getModifiableClientFeatures();
    void changeClientFeatures(IModifiableClientFeatures modifiableClientFeatures);
}
