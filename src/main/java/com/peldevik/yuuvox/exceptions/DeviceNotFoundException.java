/*
 * Checked subtype of YuuvoxException that carries only a message.
 */
package com.peldevik.yuuvox.exceptions;

public class DeviceNotFoundException extends YuuvoxException
{
	public DeviceNotFoundException(String aMessage)
	{
		super(aMessage);
	}
}
