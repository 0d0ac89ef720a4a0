package com.peldevik.client.gui.skype;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.skype.ISkype;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.model.IConnectionListener;

/**
 * Connects to Skype once the client has logged in, and disconnects from it when the connection is lost or the user is
 * forcibly logged out.
 */
public class SkypeStarter
{
    private ISkype itsSkype;
    private ILocalPreferences itsLocalPreferences;

    public void setLocalPreferences(ILocalPreferences itsLocalPreferences)
    {
        this.itsLocalPreferences = itsLocalPreferences;
    }

    /**
     * Reads Skype from the application once and registers for connection events; the application
     * must be non-null and must supply Skype before any event arrives.
     */
    public void setApplication(IApplication application)
    {
        itsSkype = application.getSkype();
        application.addConnectionListener(new XmppConnectionListener());
    }

    /**
     * Should only be called once the client is logged in. Connects only if Skype is supported, installed and linked; whether
     * Skype is launched and whether it is hidden come from the local preferences.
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

        boolean skypeToBeLaunchedOnPeldevikStartupIfLinked = itsLocalPreferences.isSkypeToBeLaunchedOnPeldevikStartupIfLinked();
        // Boolean.getBoolean is true only when the system property is set to "true"; an unset
        // property gives false.
        boolean runFromSkype = Boolean.getBoolean("peldevik.run.from.skype");
        // A client run from Skype never hides it, whatever the hidden preference says.
        boolean hideSkype = itsLocalPreferences.isSkypeAppHidden() && !runFromSkype;
        // The hide flag and the launch-on-startup flag are passed through unchanged; this class
        // does not start Skype itself.
        itsSkype.connect(hideSkype, skypeToBeLaunchedOnPeldevikStartupIfLinked);
    }

    private class XmppConnectionListener implements IConnectionListener
    {
        @Override
        public void connectedAndLoggedIn()
        {
            connectIfDesired();
        }

        /**
         * Disconnects whether or not a connection was ever made, so a failure before login still
         * reaches disconnect.
         */
        @Override
        public void connectionFailed()
        {
            itsSkype.disconnect();
        }

        @Override
        public void forciblyLoggedOut()
        {
            itsSkype.disconnect();
        }

        /**
         * A failed login leaves Skype as it is; only a lost connection or a forced logout
         * disconnects it.
         */
        @Override
        public void loginFailed(int errorCode)
        {
        }
    }
}
