/*
 * A contact request from an external user that can be accepted or declined.
 */
package com.peldevik.client.model.externalaccounts;

import com.peldevik.client.model.impl.Jid;

public interface IExternalRequestToBeContact
{
	/**
	 * Identifies the requester as a Jid.
	 */
	Jid getRequestingUser();

	void accept();

	void decline();
}
