/*
 * Describes ICQ, whose ids are plain numbers. JIDs map to ids unchanged, no sender is a system
 * message, and only digit strings pass validation. ICQ gives true only for isPreferredOverIcq.
 */
package com.peldevik.client.model.impl.externalaccounts.types;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.InvalidUsernameException;
import com.peldevik.client.model.impl.Jid;

public class IcqAccountType extends AbstractAccountType {
    
    private static final String kProtocolName = "icq";
    
    /**
     * Between 1 and 20 digits, with nothing else allowed.
     */
    private static final String kIcqIdRegex = "^\\d{1,20}$";

    public String getName() {
        return kProtocolName;
    }

    public String convertJidToExternalId(Jid externalJid) {
        return externalJid.getUserName();
    }

    public boolean isSystemMessage(Jid senderJid) {
        return false;
    }

    /**
     * Unlike AIM, nothing is trimmed first. "123 456" fails because of the space, while "123456"
     * is returned unchanged. A null argument throws NullPointerException.
     */
    public String validateUsername(String plainUsername) throws InvalidUsernameException {
        if (!plainUsername.matches(kIcqIdRegex)) {
            throw new InvalidUsernameException("Invalid ICQ number");
        }
        return plainUsername;
    }

    /**
     * Asks the other type how it ranks against ICQ. For example, the AIM type answers true.
     */
    public boolean isPreferredOverByType(IExternalAccountType otherType) {
        return otherType.isPreferredOverIcq();
    }

    public boolean isPreferredOverGtalk() {
        return false;
    }

    public boolean isPreferredOverIcq() {
        return true;
    }

    public boolean isPreferredOverMsn() {
        return false;
    }
    
    public boolean isPreferredOverYahoo() {
        return false;
    }

    public boolean isPreferredOverAim() {
        return false;
    }

}
