/*
 * Editable external account record holding a type, a username, a password and an error flag; every
 * property is a paired getter and setter.
 */
package com.peldevik.client.model.externalaccounts;

public interface IExternalAccount
{
	IExternalAccountType getType();
	void setType( IExternalAccountType newType );
	String getUsername();
	void setUsername( String newUsername );
	String getPassword();
	void setPassword( String newPassword );

	/**
	 * Error state is separate from the credentials and is set explicitly through setInErrorState.
	 */
	boolean isInErrorState();
	void setInErrorState( boolean newIsInErrorState );
}
