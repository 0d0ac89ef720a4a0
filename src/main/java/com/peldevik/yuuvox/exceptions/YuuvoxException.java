/*
 * Checked base exception for this code's errors, carrying a message and optionally an underlying
 * cause.
 */
package com.peldevik.yuuvox.exceptions;

public class YuuvoxException extends Exception
{
	public YuuvoxException(String aMessage)
	{
		super(aMessage);
	}
	
	public YuuvoxException(String aMessage, Throwable aThrowable)
	{
		super(aMessage, aThrowable);
	}

	private static final long serialVersionUID = 809261462946724124L;
}
