package com.peldevik.client.model.usernetwork;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;

import java.util.List;

/**
 * Operations related to managing users (generally the current user)
 */
public interface IUserNetwork {
    
    /**
     * Initiates signup of the current user
     * @param password the password of the user
     * @param nickname the display name of the user
     */
    void signUp(String emailAddress, String password, String nickname, IVoidCallback onSuccess, IErrorCallback onError, String company);
    
    /**
     * Gets basic user details for the given contact
     */
    void getBasicDetails(Contact contact, IBasicUserDetailsCallback callback);
    
    /**
     * Gets the email address of the given contact
     */
    void getEmailAddress(Contact contact, IStringValueCallback callback);
    
    /**
     * Gets the last activity time for the given contact
     */
    void getLastActivityTime(Contact contact, ILastActivityValueCallback callback);
    
    /**
     * Looks up a user that might already exist on the system with the given 
     * email address.
     */
    void searchByEmailAddress(String emailAddress, IUserSearchResultValueCallback callbackOnResultAvailable, IErrorCallback callbackOnError);

    /**
     * Bulk form of searchByEmailAddress: all results come back together in one list callback, and
     * failures go to the error callback.
     */
    void searchByBulkEmailAddresses(List<String> emailAddresses, IBulkUserSearchResultValueCallback callbackOnResultAvailable,
            IErrorCallback callbackOnError);
    
    /**
     * Retrieves any pending invites for me to join 
     */
    void getPendingInvitesForMe(IPendingInvitesAvailableCallback callback);
    
    /**
     * Removes any pending invites with the given email addresses
     */
    void removePendingInvites(List<String> emailAddresses);

}
