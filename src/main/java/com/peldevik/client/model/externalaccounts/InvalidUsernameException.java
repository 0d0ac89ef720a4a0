/*
 * Checked exception for a rejected external username; the reason is kept as the exception message.
 */
package com.peldevik.client.model.externalaccounts;

public class InvalidUsernameException extends Exception
{
	public InvalidUsernameException(String reason)
	{
		super(reason);
	}
}
