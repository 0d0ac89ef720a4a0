/*
 * Checked subtype of YuuvoxException that carries only a message.
 */
package com.peldevik.yuuvox.exceptions;

public class CallInProgressException extends YuuvoxException
{
	public CallInProgressException(String aMessage)
	{
		super(aMessage);
	}
}
