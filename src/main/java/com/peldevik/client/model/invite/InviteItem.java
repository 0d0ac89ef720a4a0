/*
 * Plain holder for one invitation entry: name, email, JID string and time, each set on its own and
 * possibly null. toString joins all four with ", " separators and prints null for any field that
 * is unset. getUserId derives a UserId from the stored JID.
 */
package com.peldevik.client.model.invite;

import com.peldevik.common.model.UserId;
import com.peldevik.common.stringmanipulators.JidUtil;

import java.util.Date;

public class InviteItem {

    private String itsName;
    private String itsEmail;
    private String itsJid;
    private Date itsTime;

    public String toString() {
        return new StringBuffer().append(getName()).append(", ").append(
                getEmail()).append(", ").append(getJid()).append(", ").append(
                getTime()).toString();
    }

    public String getName() {
        return itsName;
    }

    public void setName(String aName) {
        itsName = aName;
    }

    public String getEmail() {
        return itsEmail;
    }

    public void setEmail(String aEmail) {
        itsEmail = aEmail;
    }

    public Date getTime() {
        return itsTime;
    }

    public void setTime(Date aTime) {
        itsTime = aTime;
    }

    public String getJid() {
        return itsJid;
    }

    public void setJid(String aJid) {
        itsJid = aJid;
    }

    public UserId getUserId() {
    	// Returns null when no JID is set, so JidUtil is never called with null.
    	if(itsJid == null){
    		return null;
    	}
        return JidUtil.getUserIdFromJidString(itsJid);
    }
}
