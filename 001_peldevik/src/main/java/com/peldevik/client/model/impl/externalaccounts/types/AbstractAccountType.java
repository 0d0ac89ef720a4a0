/*
 * Gives every account type name-based behaviour. Gateway names, JID origin checks, equality,
 * hashing and the string form all come from getName(), so types with equal names count as the same
 * type.
 */
package com.peldevik.client.model.impl.externalaccounts.types;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;

abstract public class AbstractAccountType implements IExternalAccountType {
    
    /**
     * Builds the name, a dot, then the argument. For example, "aim" with "server" gives
     * "aim.server".
     */
    public String getGatewayName(String username) {
        StringBuffer result = new StringBuffer();
        result.append(getName()).append(".").append(username);
        return result.toString();
    }

    public boolean isOriginOfJid(String jid) {
        if (jid == null)
            return false;
        StringBuffer typeId = new StringBuffer();
        typeId.append("@").append(getName()).append(".");
        return (jid.indexOf(typeId.toString()) != -1);
    }
    
    /**
     * Accepts any IExternalAccountType, not only subclasses. hashCode uses the same name, so the
     * two stay consistent.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof IExternalAccountType))
            return false;
        IExternalAccountType other = (IExternalAccountType) obj;
        return this.getName().equals(other.getName());
    }

    public int hashCode() {
        return this.getName().hashCode();
    }
    
    public String toString() {
        return getName();
    }

}
