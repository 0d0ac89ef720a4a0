/*
 * Listens for changes to the current user and forwards nickname, presence and feature-package
 * changes to the Gui, ignoring email verification and location changes; setGui must be called
 * before any event arrives.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.ICurrentUserChangeListener;

public class CurrentUserStatusView implements ICurrentUserChangeListener 
{
    private Gui      itsGui;

    public void setGui( Gui gui )
    {
        itsGui = gui;
    }

    public void emailVerified( ICurrentUser currentUser )
    {
    }

    public void nicknameChanged( ICurrentUser currentUser )
    {
        // Only the nickname string is passed on, not the user object.
        itsGui.updateCurrentUser( currentUser.getNickname() );
    }

    public void presenceChanged( ICurrentUser currentUser )
    {
        itsGui.presenceChanged( currentUser );
    }

    public void locationChanged( ICurrentUser currentUser )
    {
    }

    public void featurePackageChanged()
    {
        itsGui.featurePackageChanged();
    }
}
