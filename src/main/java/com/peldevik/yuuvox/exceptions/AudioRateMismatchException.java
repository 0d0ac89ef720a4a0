/*
 * Checked subtype of YuuvoxException that carries only a message.
 */
package com.peldevik.yuuvox.exceptions;

public class AudioRateMismatchException extends YuuvoxException
{
	public AudioRateMismatchException(String aMessage)
	{
		super(aMessage );
	}
}
