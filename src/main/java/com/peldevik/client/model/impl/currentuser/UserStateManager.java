package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.common.model.IConnectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Class holding the user's state holders.
 */

public class UserStateManager implements IConnectionListener
{
    /**
     * A list of classes which all implement IUserStateHolder
     */
    private List<IUserStateHolder> itsStateHolders;

    /**
     * Default constructor.
     */
    public UserStateManager()
    {
        itsStateHolders = new ArrayList<IUserStateHolder>();
    }

    /**
     * Add a state holder.
     * @param theStateHolder the state holder to register.
     */
    public void register(final IUserStateHolder theStateHolder)
    {
        // No duplicate check is made, so registering the same holder twice makes it notified twice
        // per logout.
        itsStateHolders.add(theStateHolder);
    }

    /**
     * Notifies all registered state holders that the current user is logged out.
     */
    private void loggedOut()
    {
        // Holders are notified in registration order; an exception from one stops notification of
        // the rest.
        for (IUserStateHolder theStateHolder : itsStateHolders)
        {
            theStateHolder.currentUserLoggedOut();
        }
    }

    /**
     * This function is not used by this class.
     */
    public void connectedAndLoggedIn()
    {

    }

    /**
     * Called when the connection fails.
     */
    public void connectionFailed()
    {
        // A connection failure is treated the same as a logout for the state holders.
        loggedOut();
    }

    /**
     * Called when the user is forcibly logged out.
     */
    public void forciblyLoggedOut()
    {
        loggedOut();
    }

    /**
     * This function is not used by this class.
     */
    public void loginFailed(final int theReason)
    {

    }
}
