/*
 * Holds the invite being resent, optional replacement contact details, and the code that performs
 * the reinvite on Send. When itsIsNoChangeToDetails is true, the invite item's own name and email
 * are used and the reinvite goes through the current user's profile. When it is false, the changed
 * name, email and in-network flag are used and the reinvite goes through the application. The
 * callback is notified after either path.
 */
package com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.invite.InviteItem;

public class ReinviteCustomMessageInfo 
{
	private InviteItem itsInviteItem;
	/**
	 * Defaults to false, so unless setIsNoChangeToDetails(true) is called the changed fields are
	 * used, even if they were never set.
	 */
	private boolean itsIsNoChangeToDetails;
	private IApplication itsApplication;
	private IReinviteGuiCallback itsReinviteGuiCallback;
	//These details are used when itsIsNoChangeToDetails is false.
	private String itsChangedEmail;
	private String itsChangedName;
	private boolean itsIsInNetwork;
	
	public ReinviteCustomMessageInfo()
	{
		super();
	}
	
	public void setChangedEmail(String theChangedEmail)
	{
		itsChangedEmail = theChangedEmail;
	}

	public void setChangedName(String theChangedName) 
	{
		itsChangedName = theChangedName;
	}

	public void setIsInNetwork(boolean theIsInNetwork)
	{
		itsIsInNetwork = theIsInNetwork;
	}

	public void setInviteItem(InviteItem theInviteItem) 
	{
		itsInviteItem = theInviteItem;
	}

	public void setIsNoChangeToDetails(boolean theIsNoChangeToDetails) 
	{
		itsIsNoChangeToDetails = theIsNoChangeToDetails;
	}

	public void setApplication(IApplication theApplication) 
	{
		itsApplication = theApplication;
	}

	public void onSend(String theMessage) 
	{
		if(itsIsNoChangeToDetails)
		{
			itsApplication.getCurrentUser().getProfile().reinviteContact(itsInviteItem, theMessage);
		}
		else
		{
			itsApplication.reinviteContact(itsInviteItem, itsChangedEmail, itsChangedName, itsIsInNetwork, theMessage);		
		}
		// Runs after either reinvite call, so setCallBack must be called before Send.
		itsReinviteGuiCallback.onResult();
	}

	public void setCallBack(
			IReinviteGuiCallback theClearMessageCallback) 
	{
		itsReinviteGuiCallback = theClearMessageCallback;
	}

	/**
	 * For example, with the flag false this returns the changed email and ignores the invite
	 * item's own.
	 */
	public String getEmail() 
	{
		if(itsIsNoChangeToDetails)
		{
			return itsInviteItem.getEmail();
		}
		return itsChangedEmail;
	}

	public String getName() 
	{
		if(itsIsNoChangeToDetails)
		{
			return itsInviteItem.getName();
		}
		
		return itsChangedName;
	}
}
