/*
 * Acts as a connection listener that decides when to show the getting-started wizard after login.
 * It shows the single wizard dialog it owns only if no connection failure or forced logout has
 * been seen and the preference allows it. If the contacts roster frame is hidden at that moment,
 * it marks the wizard as deferred instead. showGettingStartedWizardIfMinimised later shows a
 * deferred wizard, unless the user has closed it through the window control.
 */
package com.peldevik.client.gui.view.gettingstartedwizard;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.IConnectionListener;
import com.peldevik.client.util.prefs.LocalPreferences;

public class GettingStartedWizardView implements IConnectionListener
{
    private Gui itsGui;
    private LocalPreferences itsPreferences;
    /**
     * Latched to true by connectionFailed or forciblyLoggedOut and never reset here, so later
     * logins during this view's lifetime show no wizard.
     */
    private boolean itsConnectionFailed = false;
    private GettingStartedWizardDialog itsWizardDialog = new GettingStartedWizardDialog();
    private boolean itsMinimised;

    public void connectedAndLoggedIn()
    {
        if(!itsConnectionFailed)
        {
            if(itsPreferences.getIsToShowGettingStartedWizard())
            {
                if(itsGui.isContactsRosterFrameVisible())
                {
                    itsGui.showGettingStartedWizard(itsWizardDialog);
                    itsMinimised = false;
                }
                else
                {
                    itsMinimised = true;
                }
            }
        }
    }

    @Override
    public void connectionFailed()
    {
        // Also hides any open wizard, whereas a forced logout only latches the flag.
        itsWizardDialog.makeFrameInvisible();
        itsConnectionFailed = true;
    }

    @Override
    public void forciblyLoggedOut()
    {
        itsConnectionFailed = true;
    }

    @Override
    public void loginFailed(int theReason)
    {

    }

    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void setPreferences(LocalPreferences preferences)
    {
        itsPreferences = preferences;
    }

    public void showGettingStartedWizardIfMinimised()
    {
        if (itsMinimised && !itsWizardDialog.getHasBeenClosed())
        {
            itsGui.showGettingStartedWizard(itsWizardDialog);
            // Cleared once shown, so later calls do nothing until another login defers the wizard
            // again.
            itsMinimised = false;
        }
    }
}
