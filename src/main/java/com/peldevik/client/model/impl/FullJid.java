/*
 * Extends Jid with the resource part. The resource is stored lowercased for toString and equality,
 * while the nickname keeps the resource's original case with node escaping undone. Equality needs
 * the base Jid check to pass and the resources to match ignoring case. hashCode hashes the
 * lowercased bare/resource text, so equal FullJids hash equally.
 */
package com.peldevik.client.model.impl;

import org.jivesoftware.smack.util.StringUtils;

public class FullJid extends Jid {

	private String itsResourceId;
	private String itsNickname;

	public FullJid(String anId) {
		super(anId);
		String originalCaseFullJid =  StringUtils.parseResource(anId);
		itsResourceId = originalCaseFullJid.toLowerCase();
		itsNickname = com.peldevik.common.smack304.StringUtils.unescapeNode(originalCaseFullJid);
	}

	public String getResource() {
		return itsResourceId;
	}
	
	public String getNickname() {
		return itsNickname;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append("/");
		buffer.append(itsResourceId);
		return buffer.toString();
	}

	public boolean hasResource(){
		return (itsResourceId.length() != 0);
	}
	
	public boolean equals(Object anObj){
		if(!super.equals(anObj)){
			return false;
		}

		if(!(anObj instanceof FullJid)){
			return false;
		}
		
		FullJid otherFullJid = (FullJid) anObj;
		return (itsResourceId.equalsIgnoreCase(otherFullJid.itsResourceId));
	}

	public int hashCode(){
		return toString().hashCode();
	}
}
