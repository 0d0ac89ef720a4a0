/*
 * Keeps a map from Skype id to SkypeBridgeUser so that each Skype user has a single bridge object.
 * The constructor fills the map from the full friend list. Roster callbacks add or remove entries
 * and forward the change to BridgeImpl's fire methods, while getBridgeUser creates entries on
 * demand for users met elsewhere.
 */
package com.peldevik.client.comms.skype.bridge.impl;

import com.peldevik.client.comms.skype.bridge.ISkypeBridgeRosterManager;
import com.peldevik.client.comms.skype.bridge.SkypeBridgeException;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.skype.Skype;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.roster.SkypeRoster;
import com.peldevik.skype.roster.SkypeRosterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the ISkypeBridgeRosterManager interface.
 */
class BridgeRosterManager implements SkypeRosterListener, ISkypeBridgeRosterManager
{    
    /* Fields */
    private SkypeRoster itsRoster;
    private BridgeImpl itsBridgeImpl;
    /**
     * Keyed by getSkypeId; holds friends from the initial load, users from userAdded, and any user
     * looked up through getBridgeUser.
     */
    private Map<String, SkypeBridgeUser> itsBridgeUsers;

    /* Constructors */    
    BridgeRosterManager(BridgeImpl aBridgeImpl, Skype aSkype) throws SkypeException
    {
        itsBridgeUsers = new HashMap<String, SkypeBridgeUser>();
        itsBridgeImpl = aBridgeImpl;
        itsRoster = aSkype.getRoster();
        // This runs inside the constructor, so a SkypeException from the roster aborts
        // construction and propagates to BridgeImpl.skypeSynchronised.
        fetchInitialRoster();
    }
    
    /* Implementation of SkypeRosterListener */
    
    public void userUpdated(SkypeUser aUser)
    {
        SkypeBridgeUser bridgeUser = itsBridgeUsers.get(aUser.getSkypeId());
        itsBridgeImpl.fireUserUpdated(bridgeUser);
    }
    
    public void userAdded(SkypeUser aUser)
    {
        // Ids already in the map, whether from the initial load or from getBridgeUser, are ignored
        // and fire nothing.
        if (!itsBridgeUsers.containsKey(aUser.getSkypeId()))
        {
            SkypeBridgeUser bridgeUser = new SkypeBridgeUser(aUser);
            itsBridgeUsers.put(aUser.getSkypeId(), bridgeUser);
            itsBridgeImpl.fireUserAdded(bridgeUser);
        }
    }

    
    public void userDeleted(SkypeUser aUser)
    {
        if (itsBridgeUsers.containsKey(aUser.getSkypeId())) {
            // Listeners are told before the entry is removed, because the user to report is read
            // from the map.
            itsBridgeImpl.fireUserDeleted(itsBridgeUsers.get(aUser.getSkypeId()));
            itsBridgeUsers.remove(aUser.getSkypeId());
        }
    }
    
    /* Implementation of ISkypeBridgeRosterManager */
    
    public SkypeBridgeUser getCurrentUser() throws SkypeBridgeException
    {
        try {
            return getBridgeUser(itsRoster.getCurrentUser());
        } catch (SkypeException e) {
            throw new SkypeBridgeException("Failed to get Skype current user", e);
        }
    }
    
    public List<SkypeBridgeUser> getFriends()
    {
        // Returns a new list of every mapped user in HashMap order, which can include the current
        // user once getCurrentUser has run.
        return new ArrayList<SkypeBridgeUser>(itsBridgeUsers.values());
    }
    
    /* Other */
    
    /**
     * Gets the SkypeBridgeUser instance for the given SkypeUser instance.
     * SkypeBridgeUser instances are created if necessary.
     * @param aSkypeUser the SkypeUser instance which the SkypeBridgeUser represents.
     * @return the SkypeBridgeUser instance for the given SkypeUser instance.
     */
    public SkypeBridgeUser getBridgeUser(SkypeUser aSkypeUser)
    {
        String id = aSkypeUser.getSkypeId(); 
        // Create-if-absent keeps one instance per id: a later call with a different SkypeUser for
        // the same id returns the first bridge object.
        if (!itsBridgeUsers.containsKey(id))
        {
            SkypeBridgeUser bridgeUser = new SkypeBridgeUser(aSkypeUser);
            itsBridgeUsers.put(id, bridgeUser);
        }
        return itsBridgeUsers.get(id);
    }
    
    /* Private Helper Methods */
    
    private void fetchInitialRoster() throws SkypeException
    {
        for (SkypeUser skypeUser : itsRoster.listAllFriends())
        {
            SkypeBridgeUser bridgeUser = new SkypeBridgeUser(skypeUser);
            // If the friend list repeats an id, the later entry overwrites the earlier one.
            itsBridgeUsers.put(skypeUser.getSkypeId(), bridgeUser);
        }
    }
    
}
