/*
 * Mutable holder for one external account's type, username, password and error flag. Fields stay
 * null, or false for the flag, until set, and nothing is validated here.
 */
package com.peldevik.client.model.impl.externalaccounts;

import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;

public class ExternalAccount implements IExternalAccount {
    
    private IExternalAccountType itsType;
    private String itsUsername;
    private String itsPassword;
    /**
     * Read through isInErrorState. It starts false and changes only through setInErrorState.
     */
    private boolean itsErrorFlag;

    public IExternalAccountType getType() {
        return itsType;
    }

    public void setType(IExternalAccountType type) {
        itsType = type;
    }

    public String getUsername() {
        return itsUsername;
    }

    public void setUsername(String username) {
        itsUsername = username;
    }

    public String getPassword() {
        return itsPassword;
    }

    public void setPassword(String password) {
        itsPassword = password;
    }

    public boolean isInErrorState() {
        return itsErrorFlag;
    }

    public void setInErrorState(boolean errorState) {
        itsErrorFlag = errorState;
    }

}
