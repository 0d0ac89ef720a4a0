/*
 * A SkypeContact backed by a user reported by the Skype bridge. It takes identity, the
 * current-user flag, a display nickname and a presence from that user. The bridge user is fixed at
 * construction.
 */
package com.peldevik.client.model.impl.skype;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser.SkypeUserStatus;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.packet.Presence.Type;

public class SkypeContactImpl extends SkypeContact
{
	private final SkypeBridgeUser itsSkypeUser;

	public SkypeContactImpl(SkypeBridgeUser aSkypeUser)
	{
		super(aSkypeUser.getSkypeId());
		itsSkypeUser = aSkypeUser;
	}

	public SkypeBridgeUser getSkypeUser()
	{
		return itsSkypeUser;
	}
	
	@Override
	public boolean isMe()
	{
		return itsSkypeUser.isCurrentUser();
	}
	
	@Override
	public String getNickname()
	{
		String nickname = itsSkypeUser.getDisplayName();
		// Falls back from display name to full name to Skype id, skipping null or empty values.
		// For example, display name "" and full name null give the Skype id.
		if(nickname == null || nickname.equals(""))
		{
			nickname = itsSkypeUser.getFullName();
			if(nickname == null || nickname.equals(""))
			{
				nickname = itsSkypeUser.getSkypeId();
			}
		}
		return nickname;
	}
	
	@Override
	public Presence getPresence()
	{
		SkypeUserStatus status = itsSkypeUser.getStatus();
		// Online and SkypeMe map to available; Away and NotAvailable map to away; DoNotDisturb
		// maps to do-not-disturb. Any other status gives an unavailable presence with a null mode.
		if(status == SkypeUserStatus.kOnline || status == SkypeUserStatus.kSkypeMe)
		{
			return new Presence(Type.AVAILABLE, "", 0, Mode.AVAILABLE);
		}
		else if(status == SkypeUserStatus.kAway || status == SkypeUserStatus.kNotAvailable)
		{
			return new Presence(Type.AVAILABLE, "", 0, Mode.AWAY);
		}
		else if(status == SkypeUserStatus.kDoNotDisturb)
		{
			return new Presence(Type.AVAILABLE, "", 0, Mode.DO_NOT_DISTURB);
		}
		else
		{
			return new Presence(Type.UNAVAILABLE, "", 0, null);
		}
	}
}
