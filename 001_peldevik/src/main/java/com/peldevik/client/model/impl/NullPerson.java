/*
 * A Person placeholder that equals only itself, hashes by identity, and reports an "unknown"
 * conversation id.
 */
package com.peldevik.client.model.impl;

public class NullPerson extends Person {
	public boolean equals(Object anObject){
		return this == anObject;
	}

	public String getConversationUniqueId(boolean prefixServer) {
		return "unknown";
	}
	
	public int hashCode(){
		return System.identityHashCode(this);
	}
}
