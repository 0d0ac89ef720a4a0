/*
 * Mutable value object describing one user found by an email search, filled by setters and read
 * through the IUserSearchResult getters. Email and nickname default to empty strings and the flags
 * default to false, so any field left unset reads as one of those values.
 */
package com.peldevik.client.model.impl.usernetwork;

import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.common.model.UserId;

public class UserSearchResult implements IUserSearchResult {

	private String itsEmail = "";
	private String itsNickname = "";
	private UserId itsUserId;
	private Jid itsJid;
	private boolean itsIsOnMyRoster = false;
	private boolean itsIsMe = false;
	
	
	public void setUserId(UserId aUserId) {
		itsUserId = aUserId;
	}
	
	public void setEmail(String aEmail) {
		itsEmail = aEmail;
	}
	
	
	public void setJid(Jid aJid) {
		itsJid = aJid;
	}
	
	public void setNickname(String aNick) {
		itsNickname = aNick;
	}
	
	public void setOnMyRoster(boolean aIsOnMyRoster) {
		itsIsOnMyRoster = aIsOnMyRoster;
	}
	
	public void setMe(boolean aIsMe) {
		itsIsMe = aIsMe;
	}
	
	
	public String getEmail() {
		return itsEmail;
	}
	
	
	public Jid getJid() {
		return itsJid;
	}
	
	
	public String getNickname() {
		return itsNickname;
	}
	
	
	public UserId getUserId() {
		return itsUserId;
	}
	
	
	public boolean isOnMyRoster() {
		return itsIsOnMyRoster;
	}
	
	
	public boolean isMe() {
		return itsIsMe ;
	}
	
	
	/**
	 * True only when a user id was set; createUserSearchResult leaves it null for an email with no
	 * matching user.
	 */
	public boolean isInNetwork() {
		return (itsUserId != null);
	}
	
	
}
