package com.peldevik.common.proxy;

import java.net.Proxy;

/**
 * Interface to save and retrieve the details of a found proxy
 */
public interface ILocalProxyPreferences
{
	// save the details of the proxy currently in use
	public abstract void setCurrentProxyDetails(Proxy.Type type, String host, int port);

	// retrieve the stored details from the last time a proxy was used
	public abstract Proxy.Type getLastKnownProxyType();
	/**
	 * Only meaningful when hasLastKnownProxy returns true.
	 */
	public abstract String getLastKnownProxyHost();
    public abstract int getLastKnownProxyPort();

    // returns true if a previous proxy has been stored
	boolean hasLastKnownProxy();
}
