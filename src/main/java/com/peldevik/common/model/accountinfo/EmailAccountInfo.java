/*
 * Holds an email address with its verified flag; both are fixed by the constructor, since no
 * setters exist.
 */
package com.peldevik.common.model.accountinfo;

public class EmailAccountInfo
{
    private String itsAddress;
    private boolean itsIsVerified = false;
    
    public EmailAccountInfo(String email, boolean isVerified) {
        itsAddress = email;
        itsIsVerified = isVerified;
    }

    public String getAddress() {
        return itsAddress;
    }

    public boolean isVerified() {
        return itsIsVerified;
    }
}
