/*
 * Describes the AIM network: it maps JIDs to screen names, spots messages from the AOL system
 * user, and normalises typed usernames. Through the isPreferredOver methods it also gives its
 * ranking against every other built-in type.
 */
package com.peldevik.client.model.impl.externalaccounts.types;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.InvalidUsernameException;
import com.peldevik.client.model.impl.Jid;

public class AimAccountType extends AbstractAccountType {
    
    private static final String kProtocolName = "aim";
    /**
     * A sender whose JID user part equals this exactly (case-sensitive) is treated as a system
     * message.
     */
    private static final String kSystemMessageUserName = "aolsystemmsg";
    private static final String kAolEmailDomainStart = "@aol.";
    
    /**
     * A letter followed by 2 to 15 word characters, so 3 to 16 characters in total.
     */
    private static final String kScreenNameRegex = "^[a-zA-Z]\\w{2,15}$";
    private static final String kEmailRegex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$";
    

    public String getName() {
        return kProtocolName;
    }

    public String convertJidToExternalId(Jid externalJid) {
        return externalJid.getUserName();
    }

    public boolean isSystemMessage(Jid senderJid) {
        return convertJidToExternalId(senderJid).equals(kSystemMessageUserName);
    }
    
    public String validateUsername(String plainUsername) throws InvalidUsernameException {
        String asciiName = plainUsername.replaceAll(" ", "");
        int domainStartIndex = asciiName.indexOf(kAolEmailDomainStart);
        if (domainStartIndex != -1) {
            asciiName = asciiName.substring(0, domainStartIndex);
        }
        if (!asciiName.matches(kScreenNameRegex) && !asciiName.matches(kEmailRegex)) {
            throw new InvalidUsernameException("Invalid AOL screen name or email");
        }
        return asciiName;
    }

    /**
     * Asks the other type how it ranks against AIM. For example, passing the ICQ type returns
     * false.
     */
    public boolean isPreferredOverByType(IExternalAccountType otherType) {
        return otherType.isPreferredOverAim();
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
        return true;
    }

}
