package com.peldevik.client.model.impl;

import com.peldevik.client.model.IPerson;

public class WebSession
{


	private Jid itsRoomJid;
	/**
	 * Stays "unknown" until setNicknameIJoinedAs runs.
	 */
	private String itsNickNameIJoinedAs = "unknown";
    private IPerson itsInitiator;
    private String itsPassword;
    private String itsLimitsStatus;
    private String itsLimitsMessage;

    public WebSession(Jid aRoomJid)
	{
		itsRoomJid = aRoomJid;
	}

	public Jid getRoomJid()
	{
		return itsRoomJid;
	}

    public boolean isInitiatedByMe()
    {
        // With no recorded initiator, the session counts as not started by me.
        return itsInitiator != null && itsInitiator.isMe();
    }
	

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		if (!(o instanceof WebSession))
		{
			return false;
		}

		WebSession rhs = (WebSession) o;
		// The room Jid must be non-null here and in hashCode, since both call methods on it.
		return this.itsRoomJid.equals(rhs.itsRoomJid);
	}


	public int hashCode()
	{
		return itsRoomJid.hashCode();
	}

	public String getNickNameIJoinedAs() {
		return itsNickNameIJoinedAs;
	}

	public void setNicknameIJoinedAs(String nickname) {
		itsNickNameIJoinedAs = nickname;
	}

	public boolean isMe(String nickname)
	{
		// Exact, case-sensitive match, unlike ParticipantList.findByNickName, which ignores case.
		return itsNickNameIJoinedAs.equals(nickname);
	}

    public void setInitiator(IPerson itsInitiator) {
        this.itsInitiator = itsInitiator;
    }

    public IPerson getInitiator() {
        return itsInitiator;
    }

    public void setPassword(String aPassword)
	{
        itsPassword = aPassword;
    }

    public String getPassword()
	{
        return itsPassword;
    }

    public void setLimits(String status, String message)
    {
        itsLimitsStatus = status;
        itsLimitsMessage = message;
    }

    public String getLimitsStatus()
    {
        return itsLimitsStatus;
    }

    public String getLimitsMessage()
    {
        return itsLimitsMessage;
    }

}
