/*
 * Describes Yahoo: it maps JIDs to Yahoo ids, never flags system messages, and normalises typed
 * usernames by removing a Yahoo email domain. In its rankings it returns true for AIM, ICQ and
 * itself, and false for Gtalk and MSN.
 */
package com.peldevik.client.model.impl.externalaccounts.types;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.InvalidUsernameException;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.smack304.StringUtils;

public class YahooAccountType extends AbstractAccountType {
    
    private static final String kProtocolName = "yahoo";
    
    private static final String kYahooEmailDomainStart = "@yahoo";
    
    /**
     * A letter followed by 3 to 31 letters, digits or dots, so 4 to 32 characters in total.
     */
    private static final String kYahooIdRegex = "^[A-Za-z][A-Za-z0-9\\.]{3,31}$";
    private static final String kEmailRegex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$";
    

    public String getName() {
        return kProtocolName;
    }

    /**
     * Unlike AIM and ICQ, the JID user part goes through StringUtils.unescapeNode before it is
     * returned.
     */
    public String convertJidToExternalId(Jid externalJid) {
        return StringUtils.unescapeNode(externalJid.getUserName());
    }

    public boolean isSystemMessage(Jid senderJid) {
        return false;
    }

    public String validateUsername(String plainUsername) throws InvalidUsernameException {
        int domainStartIndex = plainUsername.indexOf(kYahooEmailDomainStart);
        if (domainStartIndex != -1) {
            return plainUsername.substring(0, domainStartIndex);
        }
        if (!plainUsername.matches(kYahooIdRegex) && !plainUsername.matches(kEmailRegex)) {
            throw new InvalidUsernameException("Invalid Yahoo ID or email address");
        }
        return plainUsername;
    }

    /**
     * Asks the other type how it ranks against Yahoo. For example, the ICQ type answers false and
     * the AIM type answers false.
     */
    public boolean isPreferredOverByType(IExternalAccountType otherType) {
        return otherType.isPreferredOverYahoo();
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
        return true;
    }

    public boolean isPreferredOverAim() {
        return true;
    }
}
