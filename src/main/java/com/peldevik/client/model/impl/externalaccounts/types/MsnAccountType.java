package com.peldevik.client.model.impl.externalaccounts.types;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.InvalidUsernameException;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.smack304.StringUtils;

public class MsnAccountType extends AbstractAccountType {

    private static final String kProtocolName = "msn";

    private static final String kEmailRegex = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$";


    public String getName() {
        return kProtocolName;
    }

    /**
     * MSN ids are Windows Live addresses, whose @ is escaped in the JID node.
     */
    public String convertJidToExternalId(Jid externalJid) {
        return StringUtils.unescapeNode(externalJid.getUserName());
    }

    public boolean isSystemMessage(Jid senderJid) {
        return false;
    }

    /**
     * Spaces are removed; the name must be a whole address.
     */
    public String validateUsername(String plainUsername) throws InvalidUsernameException {
        String address = plainUsername.replaceAll(" ", "");
        if (!address.matches(kEmailRegex)) {
            throw new InvalidUsernameException("Invalid MSN address");
        }
        return address;
    }

    public boolean isPreferredOverByType(IExternalAccountType otherType) {
        return otherType.isPreferredOverMsn();
    }

    /**
     * MSN wins over every type but Google Talk.
     */
    public boolean isPreferredOverGtalk() {
        return false;
    }

    public boolean isPreferredOverIcq() {
        return true;
    }

    public boolean isPreferredOverMsn() {
        return true;
    }

    public boolean isPreferredOverYahoo() {
        return true;
    }

    public boolean isPreferredOverAim() {
        return true;
    }
}
