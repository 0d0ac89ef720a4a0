/*
 * Wraps a UserPrivateDataManager together with the contact connections private data object it
 * registers with that manager. initialise must be called first: it hands the comms manager over,
 * then creates and installs the contact connections object. getContactConnectionsStore reads that
 * object, so calling it before initialise dereferences null. load sets the user JID, then asks the
 * manager to load from the server and report through the callback. store asks the manager to store
 * everything.
 */
package com.peldevik.client.model.impl.userprivatedata;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.userprivatedata.IUserPrivateDataCallback;
import com.peldevik.client.comms.xmpp.packet.userprivatedata.UserPrivateDataManager;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.contactconnections.ContactConnectionsPrivateData;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;

public class UserPrivateData
implements IUserPrivateData
{

	
	/**
	 * Package-private, so classes in this package can reach the manager directly.
	 */
	UserPrivateDataManager itsManager;
	
	/**
	 * Null until initialise runs installUserPrivateDataObjects.
	 */
	ContactConnectionsPrivateData itsContactConnectionsPrivateData;
	
	public UserPrivateData(UserPrivateDataManager aUserPrivateDataManager)
	{
		itsManager = aUserPrivateDataManager;
	}

	/**
	 * @param aCommsManager
	 */
	public void initialise(XmppCommsManager aCommsManager) 
	{
		itsManager.setCommsManager(aCommsManager);
		installUserPrivateDataObjects();
	}

	private void installUserPrivateDataObjects() 
	{
		itsContactConnectionsPrivateData = new ContactConnectionsPrivateData();
		itsManager.install(itsContactConnectionsPrivateData);
	}

	/* (non-Javadoc)
	 * @see com.peldevik.client.model.impl.userprivatedata.IUserPrivateData#load(Jid, IUserPrivateDataCallback)
	 */
	public void load(Jid aUserJid, IUserPrivateDataCallback aCallback) 
	{
		// The JID is set first because loadFromServer takes only the callback and relies on the
		// manager already knowing the user.
		itsManager.setUserJid(aUserJid);
		itsManager.loadFromServer(aCallback);
	}

	/* (non-Javadoc)
	 * @see com.peldevik.client.model.impl.userprivatedata.IUserPrivateData#store()
	 */
	public void store() 
	{
		itsManager.storeAll();
	}

	/* (non-Javadoc)
	 * @see com.peldevik.client.model.impl.userprivatedata.IUserPrivateData#getContactConnectionsStore()
	 */
	public IContactConnectionsStore getContactConnectionsStore() 
	{
		return itsContactConnectionsPrivateData.getContactConnectionsStore();
	}

	public UserPrivateDataManager getManager() 
	{
		return itsManager;
	}
	

}
