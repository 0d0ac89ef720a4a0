/*
 * Listener that receives each incoming contact request from an external user.
 */
package com.peldevik.client.model.externalaccounts;

public interface IRequestToBeExternalContactListener
{
	void requestToBeExternalContact(IExternalRequestToBeContact theRequest );
}
