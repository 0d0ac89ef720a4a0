package com.peldevik.client.model.externalaccounts;

/**
 * Supports notification for errors on external accounts on server. For example, if the username
 * and password are not accepted by the external service. 
 */
public interface IExternalAccountErrorListener {
	/**
	 * Error has been received for external account of given type. 
	 */
	void accountErrorReceived(IExternalAccountType aAccountType);

	/**
	 * Error flag has been cleared for external account of given type. 
	 */
	void accountErrorCleared(IExternalAccountType aAccountType);
}
