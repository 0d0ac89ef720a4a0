/*
 * Derives a gateway host name and a JID origin test from the type name. Equality, hash and string
 * form depend on the name alone, so two types with the same name act as equal.
 */
package com.peldevik.client.model.impl.externalaccounts.types;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;

public abstract class AbstractAccountType implements IExternalAccountType {

	public String getGatewayName(String aDomain) {
		return getName() + "." + aDomain;
	}
	
	public boolean isOriginOfJid(String aJid) {
		if (aJid == null) {
			return false;
		}
		String searchTerm = "@" + getName() + ".";
		int index = aJid.indexOf(searchTerm);		
		return index != -1;
	}
	
	@Override public boolean equals(Object obj) {
		if (!(obj instanceof IExternalAccountType)) return false;
		IExternalAccountType o = (IExternalAccountType)obj;
		return getName().equals(o.getName());
	}
	
	@Override public int hashCode() {
		return getName().hashCode();
	}
	
	@Override public String toString() {
		return getName();
	}
}
