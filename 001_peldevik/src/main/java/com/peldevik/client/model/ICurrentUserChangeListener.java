/*
 * Events about the logged-in user's changes; featurePackageChanged alone carries no user argument.
 */
package com.peldevik.client.model;

public interface ICurrentUserChangeListener {
    void presenceChanged(ICurrentUser currentUser);
    void nicknameChanged(ICurrentUser currentUser);
    void emailVerified(ICurrentUser currentUser);
    void locationChanged(ICurrentUser currentUser);
    void featurePackageChanged();   
}
