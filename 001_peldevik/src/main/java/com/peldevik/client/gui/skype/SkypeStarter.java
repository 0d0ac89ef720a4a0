/*
 * Connects Skype after the XMPP session logs in, and disconnects it when the connection fails or
 * the user is forcibly logged out. setApplication takes the ISkype and registers the inner
 * listener, which calls connectIfDesired on login. connectIfDesired reads itsLocalPreferences once
 * the Skype checks pass, so setLocalPreferences must be called before login.
 */
package com.peldevik.client.gui.skype;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConnectionListener;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.util.prefs.ILocalPreferences;

/**
 * Controller class which is responsible for starting the Skype connection when appropriate
 * 
 */

public class SkypeStarter
{
    private ISkype itsSkype;
    private ILocalPreferences itsLocalPreferences;

    public void setLocalPreferences(ILocalPreferences theLocalPrefs)
    {
        itsLocalPreferences = theLocalPrefs;
    }

    public void setApplication(IApplication theApplication)
    {
        itsSkype = theApplication.getSkype();
        theApplication.addConnectionListener(new XmppConnectionListener());
    }
    
    /**
     * Returns without connecting at the first check that fails: platform support, then
     * installation, then the user's link preference.
     */
    private void connectIfDesired()
    {
        if (!itsSkype.isSupported())
        {
            return;
        }
        if (!itsSkype.isInstalled())
        {
            return;
        }
        if (!itsLocalPreferences.isLinkedWithSkype())
        {
            return;
        }
        boolean shouldStartLater = itsLocalPreferences.isSkypeToBeLaunchedOnPeldevikStartupIfLinked();
        boolean shouldAppBeHidden = itsLocalPreferences.isSkypeAppHidden();
        // Both arguments are booleans, so the hidden flag must stay first and the launch flag
        // second.
        itsSkype.connect(shouldAppBeHidden, shouldStartLater);
    }

    private class XmppConnectionListener implements IConnectionListener
    {
        public void connectedAndLoggedIn()
        {
            connectIfDesired();
        }

        public void connectionFailed()
        {
            itsSkype.disconnect();
        }

        /**
         * A failed login leaves Skype untouched, unlike a failed connection or a forced logout.
         */
        public void loginFailed(int theErrorCode)
        {
            // do nothing
        }

        public void forciblyLoggedOut()
        {
            itsSkype.disconnect();
        }
    }

}
