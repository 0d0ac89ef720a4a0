/*
 * Fallback connector that getInstance returns when no platform class is chosen or when loading one
 * fails. Every capability check answers false, and every action except platform_tearDown throws
 * SkypeException 'Unsupported platform', so initialise always fails and leaves the connector
 * uninitialised.
 */
package com.peldevik.skype.connector;

import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.impl.SkypeImpl;

class UnsupportedPlatformConnector extends SkypeConnector {

	UnsupportedPlatformConnector(SkypeImpl skypeImpl) {
		super(skypeImpl);
	}
	
	@Override
	protected boolean platform_isSkypeSupported() {
		return false;
	}
	
	@Override
	protected boolean platform_isSkypeInstalled() {
		return false;
	}

	@Override
	protected boolean platform_isSkypeAvailable() {
	    return false;
	}
	
	@Override
	protected boolean platform_isSkypeRunning() {
		return false;
	}
	
	@Override
	protected void platform_initialise() throws SkypeException {
		throw new SkypeException("Unsupported platform");
	}

	/**
	 * Tear-down is the one action that succeeds, doing nothing since nothing was set up.
	 */
	@Override
	protected void platform_tearDown() throws SkypeException {		
	}

	@Override
	protected String platform_sendCommand(int skypeCommand, String command)
			throws SkypeException {
		throw new SkypeException("Unsupported platform");
	}

	@Override
	protected void platform_connect() throws SkypeException {
		throw new SkypeException("Unsupported platform");
	}

	@Override
	protected void platform_disconnect() throws SkypeException {
		throw new SkypeException("Unsupported platform");
	}

	@Override
	protected void platform_launchSkype() throws SkypeException {
	    throw new SkypeException("Unsupported platform");
	}
}
