package com.peldevik.client.model;

/**
 * Used to listen for events regarding the user's peldevik connection
 */
public interface IConnectionListener {
    /**
     * The failure codes match HTTP status numbers: 500 unknown, 403 already logged in, 409 login
     * conflict.
     */
    public final static int kLoginFailureUnknown = 500;


    /**
     * User doesn't have permission on server
     */
    public final static int kLoginFailureNotAuthorised = 401;
    public final static int kLoginFailureAlreadyLoggedIn = 403;
    public final static int kLoginFailureLoginConflict = 409;

    public void connectedAndLoggedIn();
    
    public void connectionFailed();
    /**
     * failureCode is one of the kLoginFailure constants above.
     */
    public void loginFailed(int failureCode);
    public void forciblyLoggedOut();
}
