/*
 * Adapts a Skype bridge user into the client's Contact model. Its user id pairs the Skype id with
 * the "skype" service name. Nickname and presence are read live from the wrapped user on each
 * call. The preference hooks decide how it ranks against other kinds of contact. Only the user id
 * is computed up front, in the constructor.
 */
package com.peldevik.client.model.impl.skype;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.common.model.UserId;
import com.peldevik.skype.types.SkypeBridgeUser;

import org.jivesoftware.smack.packet.Presence;

public class SkypeContact extends Contact 
{
	private static final String kSkypeServiceName="skype"; //$NON-NLS-1$
	private SkypeBridgeUser itsSkypeUser;

	public SkypeContact(SkypeBridgeUser aSkypeUser) 
	{
		itsSkypeUser = aSkypeUser;
		// Uses the same static helper that other code can call to build a matching id from a bare
		// Skype id.
		itsUserId = getUserIdForSkypeId(itsSkypeUser.getSkypeId());
	}

	public SkypeBridgeUser getSkypeUser() 
	{
		return itsSkypeUser;
	}
	
	public boolean isMe() 
	{
		return itsSkypeUser.isCurrentUser();
	}
	
	public boolean isValid() 
	{
		return true;
	}
		
	/*
	 * Falls back from display name to full name to the Skype id.
	 */	
	public String getNickname() 
	{
		String displayName = itsSkypeUser.getDisplayName();
		if (displayName!=null&&!displayName.equals("")) //$NON-NLS-1$
			return displayName;
		
		String fullName = itsSkypeUser.getFullName();
		if (fullName!=null&&!fullName.equals("")) //$NON-NLS-1$
			return fullName;
		
		return itsSkypeUser.getSkypeId();
	}
	
	/**
	 * Online and SkypeMe map to available, away and not-available map to away mode, and
	 * do-not-disturb keeps that mode. Every other status, including null, is reported as
	 * unavailable with no mode.
	 */
	public Presence getPresence()
	{
		SkypeBridgeUser.SkypeUserStatus onlineStatus = itsSkypeUser.getStatus();
		
		if(onlineStatus == SkypeBridgeUser.SkypeUserStatus.kOnline
		   || onlineStatus == SkypeBridgeUser.SkypeUserStatus.kSkypeMe)
		{
			return new Presence(Presence.Type.AVAILABLE, "", 0, Presence.Mode.AVAILABLE);
		}
		if(onlineStatus == SkypeBridgeUser.SkypeUserStatus.kAway
		   || onlineStatus == SkypeBridgeUser.SkypeUserStatus.kNotAvailable)
		{
			return new Presence(Presence.Type.AVAILABLE, "", 0, Presence.Mode.AWAY);
		}
		if(onlineStatus == SkypeBridgeUser.SkypeUserStatus.kDoNotDisturb)
		{
			return new Presence(Presence.Type.AVAILABLE, "", 0, Presence.Mode.DO_NOT_DISTURB);
		}
		
		return new Presence(Presence.Type.UNAVAILABLE, "", 0, null);
	}
	
	public static UserId getUserIdForSkypeId(String aSkypeId)
	{
		return new UserId(aSkypeId, kSkypeServiceName);
	}
	
	/**
	 * Delegates to the other contact's isPreferredOverSkypeContact; when the other contact is also
	 * a SkypeContact this returns true.
	 */
	protected boolean isPreferredByTypeOver(Contact aContact) 
	{
		return aContact.isPreferredOverSkypeContact();
	}

	public boolean isPreferredOverExternalContact(IExternalAccountType aAccountType) 
	{
		return false;
	}

	public boolean isPreferredOverSkypeContact() 
	{
		return true;
	}

	public boolean isPreferredOverPeldevikContact() 
	{
		return false;
	}
}
