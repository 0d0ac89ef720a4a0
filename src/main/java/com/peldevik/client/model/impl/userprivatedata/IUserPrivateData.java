package com.peldevik.client.model.impl.userprivatedata;

import com.peldevik.client.comms.xmpp.packet.userprivatedata.IUserPrivateDataCallback;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;

/**
 * Holds the signed-in user's private data, loaded from the server and written back through store.
 */
public interface IUserPrivateData
{

	/**
	 * Load the private data if it hasn't already been. 
	 * 
	 * @param aUserJid
	 * @param aCallback The callback for asynchronous reporting
	 */
	public abstract void load(Jid aUserJid, IUserPrivateDataCallback aCallback);

	/**
	 * Store the private data
	 */
	public abstract void store();

	/**
	 * Get access to the contact connections data
	 */
	public abstract IContactConnectionsStore getContactConnectionsStore();

}
