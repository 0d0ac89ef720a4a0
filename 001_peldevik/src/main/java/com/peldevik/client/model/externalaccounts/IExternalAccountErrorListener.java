/*
 * Listener told which external account type has gone into an error state.
 */
package com.peldevik.client.model.externalaccounts;

public interface IExternalAccountErrorListener
{
	void accountErrorReceived(IExternalAccountType theType);
}
